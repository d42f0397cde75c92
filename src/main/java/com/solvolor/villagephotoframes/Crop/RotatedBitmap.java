package com.solvolor.villagephotoframes.Crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the clockwise rotation (0, 90, 180 or 270) it must be shown at. Width and height
 * are the sides after rotation.
 */
public class RotatedBitmap {

    private Bitmap bitmap;
    private final int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Maps bitmap pixels into the rotated space, whose top left corner is at 0,0. With rotation
     * 90 and a 400x300 bitmap, the pixel 0,0 lands at 300,0.
     */
    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            // Rotate about the bitmap center, then move that center to the center of the rotated
            // sides
            matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return matrix;
    }

    private boolean isSideways() {
        return (rotation / 90) % 2 != 0;
    }

    // A missing bitmap has sides 0.
    public int getWidth() {
        if (bitmap == null)
            return 0;
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        if (bitmap == null)
            return 0;
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
