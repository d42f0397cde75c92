/*
 * Lets the user crop a square out of an image file whose path arrives as the "path" extra, then
 * hands the crop back through shared AppState. onCreate resolves the path to a file URI, and
 * loadImage reads the EXIF rotation and decodes a down-sampled copy for display. setupCropView
 * then shows that copy and posts a centered 1:1 CropBox covering 80% of the shorter side. On Done,
 * finishCrop re-reads only the selected region from the file with BitmapRegionDecoder, rotates it
 * and caps it at screen size. The result goes into AppState.croppedBitmap, with result code 10 and
 * an Intent chosen by AppState.frameType. Back or home clears the crop boxes and returns
 * RESULT_CANCELED.
 */
package com.solvolor.villagephotoframes.Activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.villagephotoframes.Crop.CropImageView;
import com.solvolor.villagephotoframes.Crop.CropBox;
import com.solvolor.villagephotoframes.Crop.RotatedBitmap;
import com.solvolor.villagephotoframes.R;

import common.AppState;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends AppCompatActivity {

    // The loaded source image together with its EXIF rotation
    private RotatedBitmap sourceImage;
    // Aspect ratio controls; specifying 0 in either direction
    // allows the user to set it freely
    private int aspectX;
    private int aspectY;
    // The maximum dimensions for the output bitmap, if available
    private int maxWidth;
    private int maxHeight;
    /**
     * Set once in finishCrop and never cleared, so only the first Done tap after a box is selected
     * does any work.
     */
    private boolean cropInProgress;

    int screenHeight;
    int screenWidth;

    RelativeLayout cropLayout;

    /**
     * Set by CropTask only when the view holds exactly one crop box; while it is null, finishCrop
     * does nothing.
     */
    private CropBox selectedCrop;
    CropImageView cropImageView;
    // Crop by drawing onto a canvas instead of decoding the region from the file
    private final boolean useCanvasCrop = false;
    /**
     * Created during field initialisation on the UI thread, so posted runnables run there in
     * posting order, after the current layout work.
     */
    private final Handler handler = new Handler();
    int rotationDegrees;
    String fileScheme = "file";
    private int orientation;
    /**
     * Power-of-two factor from calculateSampleSize that the displayed bitmap was shrunk by;
     * finishCrop passes it to getScaledCropRect before decoding from the full-size file.
     */
    private int sampleSize;
    Uri imageUri;
    Menu optionsMenu;

    // The max bitmap size used when OpenGL reports no texture size.
    int defaultMaxSize = 2048;
    // The upper bound for the max bitmap size.
    int maxSize = 4096;
    MenuItem doneMenuItem;
    String contentScheme = "content";

    /**
     * Reads one integer into a one-element array; a result of zero is treated by getMaxBitmapSize
     * as no usable value.
     */
    private int getMaxTextureSize() {
        // Query the maximum OpenGL texture size
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    /**
     * Examples: a reported 8192 becomes 4096, 0 becomes 2048, and 2048 is kept as is.
     */
    private int getMaxBitmapSize() {
        // Get the max size OpenGL can draw
        int maxTextureSize = getMaxTextureSize();
        // If OpenGL is unavailable, fall back to the default maximum bitmap size
        if (maxTextureSize == 0) {
            maxTextureSize = defaultMaxSize;
        } else {
            // Cap the OpenGL value at the maximum bitmap size
            if (maxTextureSize > maxSize) {
                maxTextureSize = maxSize;
            }
        }

        return maxTextureSize;

    }

    @Override
    public void onBackPressed() {
        // Crop boxes are cleared and RESULT_CANCELED is returned with the incoming intent, so no
        // crop is reported on back or home.
        cropImageView.cropBoxes.clear();
        setResult(RESULT_CANCELED, getIntent());
        cropLayout.setVisibility(View.GONE);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        //************ Action Bar **************//
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Photo Crop");
        getSupportActionBar().setElevation(0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Fixed 1:1 ratio, so applyCropRect builds a square box and tells it the aspect ratio is
        // locked.
        aspectX = 1;
        aspectY = 1;

        // getExtras() must be non-null here; a missing "path" leaves imageUri null, so loadImage
        // decodes nothing and sourceImage stays null.
        String path = getIntent().getExtras().getString("path");

        Log.e("path", "" + path);

        if (path != null) {
            // Always a file: URI, so getFileFromUri takes its file-scheme branch for this screen.
            imageUri = Uri.fromFile(new File(path));
        }

        cropLayout = (RelativeLayout) findViewById(R.id.cropRel);
        cropImageView = (CropImageView) findViewById(R.id.crop_image);

        // Order matters: loadImage sets sampleSize, orientation and sourceImage, which
        // setupCropView and the posted CropTask both read.
        loadImage();
        setupCropView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_done_menu, menu);
        this.optionsMenu = menu;

        doneMenuItem = menu.findItem(R.id.done);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            finishCrop();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);


    }

    private void finishCrop() {

        if (selectedCrop != null) {
            if (!cropInProgress) {
                cropInProgress = true;

                // This rect is what decodeRegion reads from the original file; width and height
                // below are measured from it.
                Rect rect = selectedCrop.getScaledCropRect(sampleSize);
                int width = rect.width();
                int height = rect.height();

                // Scale the output down to the maximum dimensions, keeping the aspect ratio
                int outWidth = maxWidth;
                int outHeight = maxHeight;
                // Example: on a 1080 by 1920 screen, a 3000 by 3000 crop has ratio 1; 1080/1920 is
                // not above 1, so outHeight becomes 1080/1 + 0.5, truncated to 1080, giving 1080
                // by 1080. A crop that already fits keeps its own size.
                if (outWidth > 0 && outHeight > 0 && (width > outWidth || height > outHeight)) {
                    float ratio = (float) width / height;
                    if ((float) outWidth / outHeight > ratio) {
                        outWidth = (int) (outHeight * ratio + 0.5F);
                    } else {
                        outHeight = (int) (outWidth / ratio + 0.5F);
                    }
                } else {
                    outWidth = width;
                    outHeight = height;
                }

                Bitmap bitmap;
                if (useCanvasCrop && sourceImage != null) {
                    bitmap = cropToBitmap(sourceImage, null, rect, width, height, outWidth, outHeight);
                    if (bitmap != null) {
                        cropImageView.setBitmap(bitmap, true);
                        cropImageView.center(true, true);
                        cropImageView.cropBoxes.clear();
                    }
                } else {
                    try {
                        // decodeRegion recycles the displayed and source bitmaps first, so the
                        // view must be given the new bitmap afterwards.
                        bitmap = decodeRegion(null, rect);
                    } catch (IllegalArgumentException e) {
                        Log.e("dkjldkjflds", "1st fdjfjsldjfldk");
                        finish();
                        return;
                    }
                    if (bitmap != null) {
                        cropImageView.setRotatedBitmap(new RotatedBitmap(bitmap, orientation), true);
                        cropImageView.center(true, true);
                        cropImageView.cropBoxes.clear();
                    }
                }
                // Without a bitmap, for example when the file can no longer be read, the screen
                // closes without a result.
                if (bitmap == null) {
                    finish();
                    return;
                }

                // createBitmap moves the transformed image back to the origin, so the rotation
                // pivot only shifts it; e.g. a 2000 by 1000 region, rotated 90 and scaled by 0.5,
                // comes out 500 by 1000.
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation, bitmap.getWidth(), bitmap.getHeight());
                matrix.postScale((float) outWidth / width, (float) outHeight / height);
                AppState.croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // frameType 0, 1 and 2 select the Intent returned with code 10; any other value
                // sets no result and leaves the screen open.
                if (AppState.frameType == 0) {
                    setResult(10, new Intent(this, LandscapeActivity.class));
                    finish();
                }
                if (AppState.frameType == 1) {
                    setResult(10, new Intent(this, SquareActivity.class));
                    finish();
                }
                if (AppState.frameType == 2) {
                    setResult(10, new Intent(this, PortraitActivity.class));
                    finish();
                }
            }
        }

    }

    /**
     * The screen size becomes the output cap used by finishCrop; the image is opened twice because
     * the bounds pass in calculateSampleSize consumes its own stream.
     */
    private void loadImage() {
        maxWidth = screenWidth;
        maxHeight = screenHeight;
        if (imageUri != null) {
            // Get the orientation of the original image
            orientation = getExifRotation(getFileFromUri(getContentResolver(), imageUri));
            InputStream imageStream = null;
            try {
                // Get the image dimensions so we can calculate the sample size
                sampleSize = calculateSampleSize(imageUri);

                imageStream = getContentResolver().openInputStream(imageUri);

                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                sampleOptions.inSampleSize = sampleSize;

                // On IOException or OutOfMemoryError this assignment is skipped, and applyCropRect
                // later returns early on the null source.
                sourceImage = new RotatedBitmap(BitmapFactory.decodeStream(imageStream, null, sampleOptions), orientation);

            } catch (IOException e) {
                Log.e( "Error reading image: " + e.getMessage(), e + "");
            } catch (OutOfMemoryError e) {
                Log.e("OOM reading image: " + e.getMessage(), e + "");
            } finally {
                closeQuietly(imageStream);
            }
        }

    }

    /**
     * Both posted runnables run after onCreate returns and in order, so centering happens before
     * the crop box is built.
     */
    private void setupCropView() {

        if (isFinishing())
            return;

        cropImageView.setRotatedBitmap(sourceImage, true);


        // Center the image once it has been laid out if it is not scaled yet
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A scale of exactly 1 is taken to mean the view has not fitted the image yet.
                if (cropImageView.getScale() == 1f) {
                    cropImageView.center(true, true);
                }
            }
        });

        new CropTask().schedule();

    }

    /**
     * A bounds-only decode reads the dimensions without allocating pixels, then the factor doubles
     * until both sides fit: 6000 by 4000 with a 4096 cap gives 1, then 2 (3000 by 2000), so 2.
     */
    private int calculateSampleSize(Uri imageUri) throws FileNotFoundException {
        // Get the dimensions of the original bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            Log.e("sdhflsdhflksdhf", "caljdjfdjfjdsjl");
            closeQuietly(inputStream);
        }

        int maxSize = getMaxBitmapSize();

        int height = options.outHeight;
        int sampleSize = 1;
        while (height / sampleSize > maxSize || options.outWidth / sampleSize > maxSize) {
            sampleSize = sampleSize << 1;
        }
        return sampleSize;
    }


    /**
     * Frees both the displayed and the loaded bitmaps before a full-resolution decode; neither may
     * be drawn again until the view gets a new bitmap.
     */
    private void releaseMemory() {
        cropImageView.recycle();
        if (sourceImage != null) {
            sourceImage.recycle();
        }
        System.gc();
    }

    /**
     * Use BitmapRegionDecoder to create a cropped rotated-bitmap.
     */
    private Bitmap decodeRegion(Bitmap oldBitmap, Rect rect) {

        releaseMemory();

        InputStream is = null;
        BitmapRegionDecoder decoder = null;
        // Extract the visible region as a bitmap
        try {
            is = getContentResolver().openInputStream(imageUri);
            decoder = BitmapRegionDecoder.newInstance(is, false);
            int bw = decoder.getWidth();
            int bh = decoder.getHeight();
            if (orientation != 0) {
                // The display bitmap has been rotated; adjust the crop rect coordinates to match the original bitmap
                Matrix rotate = new Matrix();
                // Example at orientation 90: rotating by -90 maps (x, y) to (y, -x), so
                // (10,20,110,220) becomes (20,-110,220,-10); top is negative, so bh is added to
                // bring the rect back into range.
                rotate.setRotate(-orientation);
                RectF pureRotateRect = new RectF();
                rotate.mapRect(pureRotateRect, new RectF(rect));
                // Translate the rect back to the first quadrant
                float dx = pureRotateRect.left < 0 ? bw : 0;
                float dy = pureRotateRect.top < 0 ? bh : 0;
                pureRotateRect.offset(dx, dy);
                rect = new Rect(
                        (int) pureRotateRect.left,
                        (int) pureRotateRect.top,
                        (int) pureRotateRect.right,
                        (int) pureRotateRect.bottom);

            }
            // Retry with larger sample sizes when decoding fails
            String retryMessage;
            try {
                try {
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = 1;
                    return decoder.decodeRegion(rect, decodeOptions);
                } catch (Error e) {
                    try {
                        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                        decodeOptions.inSampleSize = 2;
                        return decoder.decodeRegion(rect, decodeOptions);
                    } catch (Error e1) {
                        retryMessage = "in side outof memory";
                    }
                }
            } catch (Exception e) {
                retryMessage = "outof exception";
            }
            String lastRetryMessage;
            try {
                Log.e("here out", retryMessage);
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = 3;
                return decoder.decodeRegion(rect, decodeOptions);
            } catch (Error e) {
                lastRetryMessage = "outof memory";
            } catch (Exception e) {
                lastRetryMessage = "outof exception";
            }
            Log.e("here out", lastRetryMessage);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = 4;
            // The last attempt has no local catch; an IOException or OutOfMemoryError here goes to
            // the outer handlers, and other exceptions propagate to the caller.
            return decoder.decodeRegion(rect, decodeOptions);
        } catch (IOException e) {
            Log.e("Error cropping image: " + e.getMessage(), e + "");
            finish();
        } catch (OutOfMemoryError e) {
            Log.e("OOM cropping image: " + e.getMessage(), e + "");
        } finally {
            // The stream and decoder are released on every path; a returned bitmap is its own
            // object and is not affected by recycling the decoder.
            closeQuietly(is);
            if (decoder != null) {
                decoder.recycle();
            }
        }
        return oldBitmap;
    }

    /**
     * Crops the rotated bitmap by drawing the selected region onto a canvas.
     */
    private Bitmap cropToBitmap(final RotatedBitmap rotatedBitmap,
                                final Bitmap oldBitmap,
                                final Rect srcRect,
                                final int imageMaxWidth,
                                final int imageMaxHeight,
                                final int width,
                                final int height) {
        System.gc();
        Bitmap bitmap = oldBitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            RectF dstRect = new RectF(0, 0, imageMaxWidth, imageMaxHeight);
            Matrix srcMatrix = new Matrix();
            srcMatrix.setRectToRect(new RectF(srcRect), dstRect, Matrix.ScaleToFit.FILL);
            srcMatrix.preConcat(rotatedBitmap.getRotationMatrix());
            canvas.drawBitmap(rotatedBitmap.getBitmap(), srcMatrix, null);
        } catch (OutOfMemoryError e) {
            Log.e("OOM cropping image: " + e.getMessage(), e + "");
            System.gc();
        }
        // Release the displayed and source bitmaps
        releaseMemory();
        return bitmap;
    }

    /**
     * Runs after setupCropView's centering runnable, so the box is placed against the view's final
     * matrix.
     */
    private class CropTask {

        void schedule() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyCropRect();
                    cropImageView.invalidate();
                    // Only a single box is auto-selected and focused; otherwise selectedCrop stays
                    // null and Done has no effect.
                    if (cropImageView.cropBoxes.size() == 1) {
                        selectedCrop = (CropBox) cropImageView.cropBoxes.get(0);
                        selectedCrop.setFocused(true);

                    }
                }
            });
        }

        /**
         * Builds the initial box in source-bitmap coordinates, with the full image bounds as its
         * limit. Example, 1000 by 800: 800*4/5 = 640, so the square is 640 by 640 at (180, 80,
         * 820, 720).
         */
        private void applyCropRect() {

            if (sourceImage == null)
                return;

            final CropBox cropBox = new CropBox(cropImageView);

            int sourceWidth = sourceImage.getWidth();
            int sourceHeight = sourceImage.getHeight();

            // Set the initial crop box size
            Rect crop = new Rect(0, 0, sourceWidth, sourceHeight);

            // Default to a crop box of 80% of the smallest dimension
            int cropBoxPercentage = 4;
            int cropDimension = Math.min(sourceWidth, sourceHeight) * cropBoxPercentage / 5;

            int targetWidth;
            int targetHeight;
            // With 0 on either axis the box is a free square; otherwise the longer side gets
            // cropDimension and the other is scaled by integer division.
            if (aspectX == 0 || aspectY == 0) {
                targetWidth = cropDimension;
                targetHeight = cropDimension;
            } else if (aspectX > aspectY) {
                targetWidth = cropDimension;
                targetHeight = targetWidth * aspectY / aspectX;
            } else {
                targetHeight = cropDimension;
                targetWidth = targetHeight * aspectX / aspectY;
            }

            // Center the crop box in the source space
            int tx = (sourceWidth - targetWidth) / 2;
            int ty = (sourceHeight - targetHeight) / 2;

            // And apply these coordinates in the image space of the source
            RectF cropRect = new RectF(tx, ty, tx + targetWidth, ty + targetHeight);
            cropBox.initialize(cropImageView.getUnrotatedMatrix(), crop, cropRect, aspectX != 0 && aspectY != 0);

            cropImageView.setCropBox(cropBox);

        }

    }

    /**
     * Swallows every Throwable from close, including Errors, so cleanup in finally blocks never
     * throws.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public void closeQuietly(final Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Only the three pure-rotation EXIF values map to degrees; flips, transposes, undefined, a
     * null file and read errors all give 0.
     */
    public int getExifRotation(File imageFile) {
        if (imageFile == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return  0;
            }

        } catch (IOException e) {
            Log.e("Error getting Exif data", e + "");
            return 0;
        }
    }

    /**
     * file: URIs map straight to their path, and content: URIs are resolved through a MediaStore
     * query on the first row. Returns null for other schemes, empty cursors, missing columns,
     * empty values or a SecurityException.
     */
    public File getFileFromUri(ContentResolver contentResolver, Uri uri) {
        if (uri == null)
            return null;
        if (fileScheme.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (contentScheme.equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};

            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {

                    final int columnIndex;
                    // URIs with this prefix read the DISPLAY_NAME column instead of DATA.
                    if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                        columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    } else {
                        columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    }
                    if (columnIndex != -1) {
                        String filePath = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(filePath)) {

                            return new File(filePath);
                        }
                    }
                }
            } catch (SecurityException ignored) {
                // Ignore
            } finally {
                // The cursor is closed on every path, including the early return from inside the
                // try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

}
