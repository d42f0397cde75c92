package com.solvolor.villagephotoframes.Crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A crop rectangle kept in the rotated image space of a CropImageView. It draws itself through the
 * view's unrotated matrix and is moved or resized by touch, optionally keeping its aspect ratio.
 */
public class CropBox {

    static final int GROW_NONE = 1;
    static final int GROW_LEFT = 1 << 1;
    static final int GROW_RIGHT = 1 << 2;
    static final int GROW_TOP = 1 << 3;
    static final int GROW_BOTTOM = 1 << 4;
    static final int MOVE = 1 << 5;

    // Touch slop around the edges and the smallest box side, both in dp on screen.
    private static final float HIT_SLOP_DP = 24f;
    private static final float MIN_SIZE_DP = 25f;

    private final CropImageView view;
    // Maps the image space to the view; kept up to date by CropImageView.
    Matrix matrix;
    private RectF imageRect;
    private RectF cropRect;
    private boolean keepAspect;
    private float aspectRatio;
    private boolean focused;
    private final float density;
    private final Paint outsidePaint;
    private final Paint outlinePaint;
    private final Paint handlePaint;

    public CropBox(CropImageView view) {
        this.view = view;
        density = view.getResources().getDisplayMetrics().density;

        outsidePaint = new Paint();
        outsidePaint.setColor(0x88000000);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(2 * density);

        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(Color.WHITE);
    }

    /**
     * imageRect bounds the box and cropRect is its start, both in image space. With keepAspect the
     * ratio of cropRect is kept through every resize.
     */
    public void initialize(Matrix matrix, Rect imageRect, RectF cropRect, boolean keepAspect) {
        this.matrix = new Matrix(matrix);
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        this.keepAspect = keepAspect;
        aspectRatio = cropRect.width() / cropRect.height();
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * The box in pixels of the image before it was sampled down, still in rotated space. For
     * example, 100,50,300,250 with sampleSize 2 gives 200,100,600,500.
     */
    public Rect getScaledCropRect(int sampleSize) {
        return new Rect(Math.round(cropRect.left * sampleSize), Math.round(cropRect.top * sampleSize),
                Math.round(cropRect.right * sampleSize), Math.round(cropRect.bottom * sampleSize));
    }

    private RectF getDrawRect() {
        RectF drawRect = new RectF();
        matrix.mapRect(drawRect, cropRect);
        return drawRect;
    }

    void draw(Canvas canvas) {
        RectF r = getDrawRect();
        int width = view.getWidth();
        int height = view.getHeight();

        // Dim everything outside the box
        canvas.drawRect(0, 0, width, r.top, outsidePaint);
        canvas.drawRect(0, r.bottom, width, height, outsidePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, outsidePaint);
        canvas.drawRect(r.right, r.top, width, r.bottom, outsidePaint);

        canvas.drawRect(r, outlinePaint);
        if (focused) {
            float radius = 6 * density;
            canvas.drawCircle(r.left, r.centerY(), radius, handlePaint);
            canvas.drawCircle(r.right, r.centerY(), radius, handlePaint);
            canvas.drawCircle(r.centerX(), r.top, radius, handlePaint);
            canvas.drawCircle(r.centerX(), r.bottom, radius, handlePaint);
        }
    }

    /**
     * Which edges a touch at x,y in view coordinates grabs, MOVE inside the box, or GROW_NONE.
     */
    int getHit(float x, float y) {
        RectF r = getDrawRect();
        float slop = HIT_SLOP_DP * density;
        boolean vertical = y >= r.top - slop && y < r.bottom + slop;
        boolean horizontal = x >= r.left - slop && x < r.right + slop;

        int hit = 0;
        if (vertical && Math.abs(r.left - x) < slop)
            hit |= GROW_LEFT;
        if (vertical && Math.abs(r.right - x) < slop)
            hit |= GROW_RIGHT;
        if (horizontal && Math.abs(r.top - y) < slop)
            hit |= GROW_TOP;
        if (horizontal && Math.abs(r.bottom - y) < slop)
            hit |= GROW_BOTTOM;
        if (hit == 0 && r.contains(x, y))
            hit = MOVE;
        return hit == 0 ? GROW_NONE : hit;
    }

    /**
     * Applies a finger movement of dx,dy view pixels to the grabbed edges.
     */
    void handleMotion(int edge, float dx, float dy) {
        RectF r = getDrawRect();
        if (edge == GROW_NONE || r.width() <= 0 || r.height() <= 0)
            return;

        // View pixels to image pixels
        float perPixel = cropRect.width() / r.width();
        dx *= perPixel;
        dy *= cropRect.height() / r.height();

        if (edge == MOVE) {
            moveBy(dx, dy);
        } else {
            if ((edge & (GROW_LEFT | GROW_RIGHT)) == 0)
                dx = 0;
            if ((edge & (GROW_TOP | GROW_BOTTOM)) == 0)
                dy = 0;
            // Dragging the left or top edge outwards grows the box too
            growBy((edge & GROW_LEFT) != 0 ? -dx : dx, (edge & GROW_TOP) != 0 ? -dy : dy,
                    MIN_SIZE_DP * density * perPixel);
        }
        view.invalidate();
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // Push the box back inside the image
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
    }

    /**
     * Grows each side by dx and dy around the center, within the minimum size and the image.
     */
    private void growBy(float dx, float dy, float minSize) {
        float width = cropRect.width() + 2 * dx;
        float height = cropRect.height() + 2 * dy;

        if (keepAspect) {
            // One side drives the other
            if (dx == 0)
                width = height * aspectRatio;
            float maxWidth = Math.min(imageRect.width(), imageRect.height() * aspectRatio);
            float minWidth = Math.min(Math.max(minSize, minSize * aspectRatio), maxWidth);
            width = Math.max(minWidth, Math.min(width, maxWidth));
            height = width / aspectRatio;
        } else {
            width = Math.max(Math.min(minSize, imageRect.width()), Math.min(width, imageRect.width()));
            height = Math.max(Math.min(minSize, imageRect.height()), Math.min(height, imageRect.height()));
        }

        float cx = cropRect.centerX();
        float cy = cropRect.centerY();
        cropRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        moveBy(0, 0);
    }
}
