/*
 * A freehand crop view. Finger movement over a bitmap drawn unscaled at the view origin is traced
 * into cropPath. While the finger is down, a 2x magnifier of the touched area appears in the
 * screen quadrant opposite the finger. cropBitmap closes the traced path, keeps only the bitmap
 * pixels inside it (optionally with blurred edges), trims to the path bounds and writes the result
 * as a PNG on external storage. setBitmap must be called before touch events, because those events
 * read sourceBitmap's size.
 */
package com.solvolor.villagephotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CropingView extends View {

    Bitmap sourceBitmap;
    Paint dashPaint;
    Path cropPath;
    float touchX;
    float touchY;
    /**
     * Chooses blurred crop edges in applyMask. It is false until setFeather is called.
     */
    boolean feather = false;
    private Paint handlePaint;
    private Paint handleOutlinePaint;
    private Shader bitmapShader;
    private Matrix zoomMatrix;
    private PointF handlePoint;
    /**
     * Taken from the display metrics, not the view size, so magnifier placement and size follow
     * the whole screen.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean isDrawing = false;
    float density;
    /**
     * Path of the last PNG written by saveBitmap, or null when that write failed.
     */
    String savedUrl;
    Context context;

    public CropingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CropingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        cropPath = new Path();
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 0));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(4);

        handleOutlinePaint = new Paint();
        handleOutlinePaint.setAntiAlias(true);
        handleOutlinePaint.setColor(Color.WHITE);
        handleOutlinePaint.setStyle(Paint.Style.STROKE);
        handleOutlinePaint.setStrokeWidth(2.0f);

        zoomMatrix = new Matrix();
        handlePoint = new PointF();
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;
    }

    public Bitmap cropBitmap() {
        cropPath.close();
        return applyMask(sourceBitmap);
    }

    public Bitmap applyMask(Bitmap src) {
        // The 60 extra pixels on each side leave room for the feather margin of 30 that is added
        // to the trimmed width and height below.
        Bitmap out = Bitmap.createBitmap(src.getWidth() + 60, src.getHeight() + 60,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff424242);

        Path mPath = new Path();

        int feather = 0;
        if (isFeather()) {
            mPath.moveTo(10, 10);
            paint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));
            feather = 30;
        }
        mPath.addPath(cropPath);

        RectF pathBoundF = new RectF();
        mPath.close();
        // Bounds come from cropPath itself, so they exclude the extra point that the feathered
        // path begins with.
        cropPath.computeBounds(pathBoundF, true);

        // The path is painted opaque, optionally blurred by 30 px. SRC_IN then draws the bitmap
        // only where that paint has alpha, so pixels outside the path stay transparent and
        // feathered edges fade out.
        canvas.drawPath(mPath, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);

        int width = (int) Math.abs(pathBoundF.left - pathBoundF.right);
        int height = (int) Math.abs(pathBoundF.top - pathBoundF.bottom);
        // Example: bounds (100,50)-(300,250) with feathering give a 230x230 bitmap taken from
        // (100,50). When the width is 0 or the height is 5 px or less, the untrimmed padded bitmap
        // is kept.
        if (width > 0 && height > 5) {
            out =
                    Bitmap.createBitmap(out, (int) pathBoundF.left, (int) pathBoundF.top,
                            width + feather, height + feather);
        }
        // Every crop also writes a PNG file; getUrl returns its path, or null when that fails.
        saveBitmap(out);
        return out;
    }

    public boolean isFeather() {
        return feather;
    }

    public void setFeather(boolean f) {
        this.feather = f;
    }

    public void saveBitmap(Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory + "/" + ".Photo Background Eraser");
        folder.mkdirs();

        Calendar c = Calendar.getInstance();
        // Names have one-second resolution, so two crops within the same second replace the same
        // file.
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        String nameWithTime = "Cut-" + formattedDate + ".png";
        File file = new File(folder, nameWithTime);
        if (file.exists())
            file.delete();

        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            // savedUrl is set as soon as compress returns, before the stream is flushed and
            // closed. An exception at any step resets it to null.
            savedUrl = file.getAbsolutePath();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            savedUrl = null;
        }
    }

    public void clearCrop() {
        cropPath.reset();
        invalidate();
    }

    public Bitmap getBitmap() {
        return sourceBitmap;
    }

    /**
     * Returns the live path object, so changes made by the caller affect what is drawn and
     * cropped.
     */
    public Path getPath() {
        return cropPath;
    }

    public void setPath(Path p) {
        // Replaces the reference that later touches extend and that cropBitmap closes.
        this.cropPath = p;
    }

    public String getUrl() {
        return savedUrl;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap != null) {

            canvas.drawBitmap(sourceBitmap, 0, 0, null);

            canvas.drawPath(cropPath, dashPaint);

            if (isDrawing) {

                // Scales the bitmap 2x around the touch point, then moves the touch point to the
                // handle center. The circle therefore shows the area under the finger, doubled,
                // with the small inner circle marking the exact point.
                zoomMatrix.reset();

                zoomMatrix.postScale(1f * 2, 1f * 2, touchX, touchY);
                zoomMatrix.postTranslate(handlePoint.x - touchX, handlePoint.y - touchY);
                handlePaint.setShader(bitmapShader);
                handlePaint.getShader().setLocalMatrix(zoomMatrix);

                // With a 1080 px wide screen, the magnifier radius is 216 px and the center marker
                // radius is 13 px.
                canvas.drawCircle(handlePoint.x, handlePoint.y, screenWidth / 5, handleOutlinePaint);
                canvas.drawCircle(handlePoint.x, handlePoint.y, screenWidth / 5, handlePaint);

                canvas.drawCircle(handlePoint.x, handlePoint.y, screenWidth / 80, handleOutlinePaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        touchX = e.getX();
        touchY = e.getY();

        // The magnifier goes to the horizontal half away from the finger. Its offset equals the
        // magnifier radius, so the circle stays on screen.
        if (e.getX() <= screenWidth / 2) {

            handlePoint.x = (screenWidth / 2) + (screenWidth / 5);
        } else if (e.getX() > screenWidth / 2) {
            handlePoint.x = (screenWidth / 5);
        }

        // The vertical split is at half of three fifths of the screen height. For a height of
        // 1920, touches at y <= 576 put the magnifier center at 576 + screenWidth / 5, and others
        // put it at screenWidth / 5.
        if (e.getY() <= (screenHeight * 3 / 5) / 2) {
            handlePoint.y = ((screenHeight * 3 / 5) / 2) + (screenWidth / 5);
        } else if (e.getY() > (screenHeight * 3 / 5) / 2) {
            handlePoint.y = (screenWidth / 5);
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_UP: {
                isDrawing = false;
                invalidate();
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                // Touches are accepted only strictly inside the bitmap's pixel area.
                if (touchX < sourceBitmap.getWidth() && touchY < sourceBitmap.getHeight()
                        && touchX > 0 && touchY > 0) {
                    isDrawing = true;
                    if (cropPath.isEmpty()) {
                        cropPath.moveTo(touchX, touchY);
                    } else {
                        // A new press after the first joins the previous trace with a straight
                        // segment, so several strokes form one path.
                        cropPath.lineTo(touchX, touchY);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (touchX < sourceBitmap.getWidth() && touchY < sourceBitmap.getHeight()
                        && touchX > 0 && touchY > 0) {
                    isDrawing = true;
                    if (cropPath.isEmpty()) {
                        cropPath.moveTo(touchX, touchY);
                    }
                    cropPath.lineTo(touchX, touchY);
                } else
                    isDrawing = false;

                invalidate();
            }
        }
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        if (sourceBitmap != null) {
            // CLAMP repeats edge pixels, so the magnifier shows stretched edges instead of empty
            // space near the bitmap border. Passing null keeps the previous shader.
            bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            Log.e("here....", "here.....");
        }
    }

}
