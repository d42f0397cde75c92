package com.solvolor.villagephotoframes.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a RotatedBitmap fitted and centered in the view, with its crop boxes drawn on top. Touch
 * moves a box from inside or resizes it from an edge.
 */
public class CropImageView extends ImageView {

    public final ArrayList<CropBox> cropBoxes = new ArrayList<>();

    private RotatedBitmap rotatedBitmap;
    // Fits the rotated image to the view
    private final Matrix baseMatrix = new Matrix();
    // Extra translation and scale on top of the fit
    private final Matrix suppMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    private CropBox motionBox;
    private int motionEdge;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * A null bitmap clears the view. resetSupp drops any extra scale and translation.
     */
    public void setRotatedBitmap(RotatedBitmap bitmap, boolean resetSupp) {
        rotatedBitmap = bitmap;
        setImageBitmap(bitmap == null ? null : bitmap.getBitmap());
        if (resetSupp) {
            suppMatrix.reset();
        }
        updateMatrix();
    }

    public void setBitmap(Bitmap bitmap, boolean resetSupp) {
        setRotatedBitmap(new RotatedBitmap(bitmap, 0), resetSupp);
    }

    private boolean hasBitmap() {
        return rotatedBitmap != null && rotatedBitmap.getBitmap() != null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    // Refits the image and hands the new mapping to the image and the boxes.
    private void updateMatrix() {
        baseMatrix.reset();
        if (hasBitmap() && getWidth() > 0 && getHeight() > 0) {
            float w = rotatedBitmap.getWidth();
            float h = rotatedBitmap.getHeight();
            float scale = Math.min(getWidth() / w, getHeight() / h);
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }

        Matrix unrotated = getUnrotatedMatrix();
        for (CropBox box : cropBoxes) {
            box.matrix.set(unrotated);
        }
        Matrix display = hasBitmap() ? rotatedBitmap.getRotationMatrix() : new Matrix();
        display.postConcat(unrotated);
        setImageMatrix(display);
        invalidate();
    }

    /**
     * Maps the rotated image space, where crop boxes live, to the view.
     */
    public Matrix getUnrotatedMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        return matrix;
    }

    // 1 until the image is zoomed beyond its fit.
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Centers the image on the chosen axes when it is smaller than the view, otherwise closes any
     * gap at its edges.
     */
    public void center(boolean horizontal, boolean vertical) {
        if (!hasBitmap())
            return;
        RectF rect = new RectF(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
        getUnrotatedMatrix().mapRect(rect);
        float dx = horizontal ? centerOffset(rect.left, rect.width(), getWidth()) : 0;
        float dy = vertical ? centerOffset(rect.top, rect.height(), getHeight()) : 0;
        suppMatrix.postTranslate(dx, dy);
        updateMatrix();
    }

    private static float centerOffset(float start, float size, int viewSize) {
        if (size < viewSize)
            return (viewSize - size) / 2 - start;
        if (start > 0)
            return -start;
        if (start + size < viewSize)
            return viewSize - start - size;
        return 0;
    }

    public void setCropBox(CropBox cropBox) {
        cropBoxes.clear();
        cropBoxes.add(cropBox);
        invalidate();
    }

    /**
     * Clears the view and recycles its bitmap.
     */
    public void recycle() {
        setImageBitmap(null);
        if (rotatedBitmap != null) {
            rotatedBitmap.recycle();
            rotatedBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropBox box : cropBoxes) {
            box.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionBox = null;
                for (CropBox box : cropBoxes) {
                    int edge = box.getHit(event.getX(), event.getY());
                    if (edge != CropBox.GROW_NONE) {
                        motionBox = box;
                        motionEdge = edge;
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionBox != null) {
                    motionBox.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionBox = null;
                break;
        }
        return true;
    }
}
