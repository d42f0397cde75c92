package model;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One erase or repair stroke, kept as copies so the caller may reuse its path, matrix and paint.
 */
public class EraseStroke {
    private final Path path;
    private final Matrix matrix;
    private final Paint paint;

    public EraseStroke(Path path, Matrix matrix, Paint paint) {
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }

    public Path getPath() {
        return path;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }
}
