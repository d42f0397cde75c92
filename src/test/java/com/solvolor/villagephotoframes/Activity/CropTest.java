/*
 * Robolectric tests of CropActivity. It cuts a square from a photo given by file path, stores the
 * square in AppState.croppedBitmap and finishes with result code 10. The tests cover that square
 * for a plain and an EXIF-rotated JPEG, a file deleted before Done, and dragging the crop box with
 * touch events. writeImage, startCrop and isRed are package-visible so the other editor tests can
 * reuse them.
 */
package com.solvolor.villagephotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.MotionEvent;

import com.solvolor.villagephotoframes.Crop.CropBox;
import com.solvolor.villagephotoframes.Crop.CropImageView;
import com.solvolor.villagephotoframes.R;
import com.solvolor.villagephotoframes.TestViews;

import common.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode lets JPEG encoding, decoding and getPixel work on real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    /** A 400x300 image, left half red and right half blue, saved as JPEG with the EXIF rotation. */
    static File writeImage(String name, int exifOrientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // After the red fill, the clip limits the blue fill to x 200 to 400, which leaves the left
        // half red.
        canvas.clipRect(200, 0, 400, 300);
        canvas.drawColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95 changes colours slightly, which is why isRed uses thresholds instead
            // of exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Orientation 0 writes no EXIF tag, which leaves the file as encoded.
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return file;
    }

    static CropActivity startCrop(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("path", file.getAbsolutePath());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().visible().get();
        // Idling the main looper lets work posted during start finish before the test touches the
        // view or menu.
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    static boolean isRed(int pixel) {
        // Red above 200 and blue below 60 accept JPEG-shifted red and reject the blue half.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void doneCropsSquareAndReturns10() throws Exception {
        // With frame type 1, the expected crop is a 240x240 square.
        AppState.frameType = 1;
        CropActivity crop = startCrop(writeImage("plain.jpg", 0));
        assertTrue(shadowOf(crop).clickMenuItem(R.id.done));
        assertEquals(10, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        assertEquals(240, AppState.croppedBitmap.getWidth());
        assertEquals(240, AppState.croppedBitmap.getHeight());
        // Centered, so red on the left and blue on the right
        assertTrue(isRed(AppState.croppedBitmap.getPixel(10, 120)));
        assertTrue(!isRed(AppState.croppedBitmap.getPixel(230, 120)));

        // The file is gone by the time Done is tapped: the screen closes without a result
        File gone = writeImage("gone.jpg", 0);
        CropActivity failed = startCrop(gone);
        // Deleting the file after start makes Done fail. The screen still finishes, with
        // RESULT_CANCELED.
        assertTrue(gone.delete());
        shadowOf(failed).clickMenuItem(R.id.done);
        assertTrue(failed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
    }

    @Test
    public void rotatedSourceIsCroppedUpright() throws Exception {
        AppState.frameType = 0;
        // A 90 degree EXIF rotation turns the 400x300 image into an upright 300x400 one, so the
        // red left half ends up on top.
        CropActivity crop = startCrop(writeImage("rotated.jpg", ExifInterface.ORIENTATION_ROTATE_90));
        shadowOf(crop).clickMenuItem(R.id.done);
        assertEquals(10, shadowOf(crop).getResultCode());
        Bitmap result = AppState.croppedBitmap;
        assertEquals(result.getWidth(), result.getHeight());
        // Turned a quarter clockwise, the red left half is on top
        assertTrue(isRed(result.getPixel(10, 10)));
        assertTrue(!isRed(result.getPixel(10, result.getHeight() - 10)));
    }

    @Test
    public void draggingAnEdgeKeepsBoxSquareAndInsideImage() throws Exception {
        CropActivity crop = startCrop(writeImage("drag.jpg", 0));
        CropImageView view = crop.findViewById(R.id.crop_image);
        CropBox box = view.cropBoxes.get(0);
        // The crop rect is in image pixels at scale 1, and the unrotated matrix maps it to view
        // coordinates for the touch points.
        RectF shown = new RectF(box.getScaledCropRect(1));
        view.getUnrotatedMatrix().mapRect(shown);

        float y = shown.centerY();
        // Dragging the right edge 500 px outward grows the square until the 300 px image height
        // stops it. That gives 300x300, centred at (400 - 300) / 2 = 50.
        TestViews.touch(view, MotionEvent.ACTION_DOWN, shown.right, y);
        TestViews.touch(view, MotionEvent.ACTION_MOVE, shown.right + 500, y);
        TestViews.touch(view, MotionEvent.ACTION_UP, shown.right + 500, y);
        Rect grown = box.getScaledCropRect(1);
        assertEquals(new Rect(50, 0, 350, 300), grown);

        // Dragging from the centre moves the whole box. A 1000 px pull to the left stops at the
        // image edge, at x 0.
        TestViews.touch(view, MotionEvent.ACTION_DOWN, shown.centerX(), y);
        TestViews.touch(view, MotionEvent.ACTION_MOVE, shown.centerX() - 1000, y);
        assertEquals(new Rect(0, 0, 300, 300), box.getScaledCropRect(1));
    }
}
