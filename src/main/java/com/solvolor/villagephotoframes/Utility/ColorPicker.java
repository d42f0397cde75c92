/*
 * A square view that picks a color held as HSV in the hsv array. The left disc sets hue and
 * saturation, and the right half-ring sets value. onSizeChanged must run before drawing or touch
 * handling, because it derives every radius, rebuilds the cached wheel bitmap and builds the two
 * half-ring paths. onDraw repaints the wheel, the hue-filled left half, a black-to-bright sweep on
 * the right half, and markers for the current color. onTouchEvent writes into hsv and invalidates,
 * and getColor and setColor convert between hsv and RGB. The hsv array survives recreation through
 * a Bundle.
 */
package com.solvolor.villagephotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {
    private final int arcSteps = 2;
    private final int hueSegments = 5;
    private final int maxSegments = 10;
    private final int pointerSize = 4;
    private Bitmap wheelBitmap;
    private float[] hsv = new float[] {
            0, 0, 1
    };
    private Paint selectorPaint;
    private Paint trianglePaint;
    private Paint indicatorPaint;
    private Paint ringPaint;
    private Paint sweepPaint;
    private Paint hueFillPaint;
    private Path huePath;
    private Path innerPath;
    private Path trianglePath;
    private RectF ringBounds;
    private RectF innerBounds;
    private RectF selectorBounds;
    private Matrix rotationMatrix;
    private int outerMargin;
    private int ringWidth;
    private int largeInset;
    private int smallInset;
    private int innerRadius; // outer radius of the value ring
    private int triangleRadius;
    private int wheelRadius;

    public ColorPicker(Context context) {
        super(context);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }
/**
 * Creates a bitmap of the given size with the hue/saturation wheel.
 */
private Bitmap createWheelBitmap(final int width, final int height) {
    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        /*
		 * Hue sweep in 30 degree steps; the last stop repeats the first to close the circle
		 */
    final int[] colors = new int[13];
    final float[] hsv = new float[] {
            0, 1, 1
    };
    for (int i = 0; i < colors.length; i++) {
        // Starting at hue 180 means the color at angle 0 (the right side) is hue 180. onTouchEvent
        // maps a touch there to atan2 = 0, plus 180, which gives the same hue.
        hsv[0] = (((i * 30) + 180) % 360);
        colors[i] = Color.HSVToColor(hsv);
    }
    colors[colors.length - 1] = colors[0];
    float cx = width / 2;
    float cy = height / 2;
    final SweepGradient sweep = new SweepGradient(cx, cy, colors, null);
    final RadialGradient radial = new RadialGradient(cx, cy, wheelRadius, 0xFFFFFFFF,
            0x00FFFFFF, Shader.TileMode.CLAMP);
    final ComposeShader shader = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);
    ringPaint.setShader(shader);
    final Canvas c = new Canvas(bitmap);
    c.drawCircle(cx, cy, wheelRadius, ringPaint);

    return bitmap;
}

/**
 * Draws the value pointer as a thin wedge. Its tip sits on innerRadius and its base sits ringWidth
 * further out, spanning plus and minus PI/96 (about 1.9 degrees) around the value angle. It is
 * filled with the current color, then outlined in black.
 */
private void drawTriangle(final Canvas canvas) {
    final int cx = getWidth() / 2;
    final int cy = getHeight() / 2;
    final int centerR = innerRadius;
    final int length = ringWidth; // radial length of the triangle
    // Maps value 0..1 to -PI/2..PI/2. Because screen y grows downward, 0 points straight up, 0.5
    // points right and 1 points straight down.
    double angle = (hsv[2] - 0.5f) * Math.PI;
    double e = Math.PI / 96;
    final double angle1 = angle + e;
    final double angle2 = angle - e;
    final double xe = Math.cos(angle) * centerR;
    final double ye = Math.sin(angle) * centerR;
    final double x1 = Math.cos(angle1) * (centerR + length);
    final double y1 = Math.sin(angle1) * (centerR + length);
    final double x2 = Math.cos(angle2) * (centerR + length);
    final double y2 = Math.sin(angle2) * (centerR + length);
    trianglePath.reset();
    trianglePath.moveTo((float) xe + cx, (float) ye + cy);
    trianglePath.lineTo((float) x1 + cx, (float) y1 + cy);
    trianglePath.lineTo((float) x2 + cx, (float) y2 + cy);
    trianglePath.lineTo((float) xe + cx, (float) ye + cy);
    trianglePaint.setColor(Color.HSVToColor(hsv));
    trianglePaint.setStyle(Paint.Style.FILL);
    canvas.drawPath(trianglePath, trianglePaint);
    trianglePaint.setStyle(Paint.Style.STROKE);
    trianglePaint.setStrokeJoin(Paint.Join.ROUND);
    trianglePaint.setColor(Color.BLACK);
    canvas.drawPath(trianglePath, trianglePaint);
}

private void initPaints() {
        /*
		 * Paint used for drawing the selector circle on the color wheel
		 */
    selectorPaint = new Paint();
    selectorPaint.setStyle(Paint.Style.STROKE);
    selectorPaint.setStrokeWidth(2);
    selectorPaint.setARGB(128, 0, 0, 0);

    indicatorPaint = new Paint();
    indicatorPaint.setStyle(Paint.Style.STROKE);
    indicatorPaint.setStrokeWidth(2);

    trianglePaint = new Paint();

    ringPaint = new Paint();
    ringPaint.setAntiAlias(true);
    ringPaint.setDither(true);

    sweepPaint = new Paint();
    sweepPaint.setAntiAlias(true);
    sweepPaint.setDither(true);

    hueFillPaint = new Paint();
    hueFillPaint.setAntiAlias(true);

    /*
		 * Things we need to calculate only once
		 */
    huePath = new Path();
    innerPath = new Path();
    trianglePath = new Path();
    ringBounds = new RectF();
    innerBounds = new RectF();
    selectorBounds = new RectF();
}

/**
 * Returns the currently selected color.
 *
 * @return The currently selected color as an RGB value.
 */
public int getColor() {
    return Color.HSVToColor(hsv);
}

@Override
protected void onDraw(final Canvas canvas) {
    // Every shape is drawn relative to the view center, so the markers line up with the geometry
    // computed in onSizeChanged.
    final int cx = getWidth() / 2;
    final int cy = getHeight() / 2;

	/*
	 * Draw wheel bitmap
	 */
    canvas.drawBitmap(wheelBitmap, cx - wheelRadius, cy - wheelRadius, null);

	/*
	 * Draw wheel fill color
	 */
    hueFillPaint.setColor(Color.HSVToColor(hsv));
    canvas.drawPath(huePath, hueFillPaint);

	/*
	 * Draw value area
	 */
    final float[] tmp = new float[] {
            hsv[0], hsv[1], 1
    };
    final SweepGradient sweep = new SweepGradient(cx, cy, new int[] {
            Color.BLACK, Color.HSVToColor(tmp), Color.WHITE
    }, null);
    // rotationMatrix turns the sweep 270 degrees about the center so the gradient starts at the
    // top, where value 0 sits on the right half-ring.
    sweep.setLocalMatrix(rotationMatrix);
    sweepPaint.setShader(sweep);
    canvas.drawPath(innerPath, sweepPaint);

    /*
		 * Draw saturation/hue selector from color wheel
		 */
    float dx =
            (int) (-Math.cos((float) Math.toRadians(hsv[0])) * hsv[1] * wheelRadius);
    float dy =
            (int) (-Math.sin((float) Math.toRadians(hsv[0])) * hsv[1] * wheelRadius);
    // With wheelRadius 290, the selector circle is 21.75 px across.
    float selectorSize = wheelRadius * 0.075f;
    int left = (int) (cx + dx - selectorSize / 2);
    int top = (int) (cy + dy - selectorSize / 2);
    selectorBounds.set(left, top, left + selectorSize, top + selectorSize);
    canvas.drawOval(selectorBounds, selectorPaint);

    /*
		 * Draw value selector from inner area
		 */
    indicatorPaint.setColor(Color.HSVToColor(new float[] {
            0, 0, 1 - hsv[2]
    }));
    double angle = (hsv[2] - 0.5f) * Math.PI;
    float cosh = (float) Math.cos(angle);
    float sinh = (float) Math.sin(angle);
    final int radius = triangleRadius;
    dx = cosh * radius;
    dy = sinh * radius;

    // The value line runs radially from triangleRadius out to innerRadius, crossing the shaded
    // half-ring at the value angle.
    canvas.drawLine(cx + dx, cy + dy, cx + innerRadius * cosh, cy + innerRadius * sinh,
            indicatorPaint);
    if (ringWidth > 0) {
        drawTriangle(canvas);
    }
}

@Override
protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final int width = MeasureSpec.getSize(widthMeasureSpec);
    final int height = MeasureSpec.getSize(heightMeasureSpec);
    // Forces a square of the smaller offered side, since all radii below are derived from the
    // width alone.
    final int size = Math.min(width, height);
    setMeasuredDimension(size, size);
}

@Override
protected void onRestoreInstanceState(final Parcelable state) {
    if (state instanceof Bundle) {
        final Bundle bundle = (Bundle) state;
        // Replaces hsv with the array saved under "color", so the state written by
        // onSaveInstanceState must use the same keys.
        hsv = bundle.getFloatArray("color");
        super.onRestoreInstanceState(bundle.getParcelable("super"));
    } else {
        super.onRestoreInstanceState(state);
    }
}

@Override
protected Parcelable onSaveInstanceState() {
    final Bundle state = new Bundle();
    state.putFloatArray("color", hsv);
    state.putParcelable("super", super.onSaveInstanceState());
    return state;
}

@Override
protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    final int cx = w / 2;
    final int cy = h / 2;
    // Worked example for w = 1000: largeInset = 50, smallInset = 20, ringWidth = 40 and
    // outerMargin = 100. That gives innerRadius = 440, triangleRadius = 340 and wheelRadius = 290.
    largeInset = w * 5 / 100;
    smallInset = w * 2 / 100;
    ringWidth = w * 4 / 100;
    outerMargin = w * 10 / 100; // 10%

    innerRadius = cx - smallInset - ringWidth;
    triangleRadius = innerRadius - outerMargin;
    int radius = triangleRadius - largeInset;
    wheelRadius = radius;
    ringBounds.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
    innerBounds.set(cx - triangleRadius, cy - triangleRadius, cx + triangleRadius, cy
            + triangleRadius);
    // The bitmap is regenerated on each size change because the radial fade depends on
    // wheelRadius.
    wheelBitmap = createWheelBitmap(wheelRadius * 2, wheelRadius * 2);
    rotationMatrix = new Matrix();
    rotationMatrix.preRotate(270, cx, cy);
    // huePath is the left half annulus between innerRadius and triangleRadius; innerPath is the
    // matching right half. Both are rebuilt for each size.
    huePath.reset();
    innerPath.reset();
    huePath.arcTo(ringBounds, 270, -180);
    huePath.arcTo(innerBounds, 90, 180);
    innerPath.arcTo(ringBounds, 270, 180);
    innerPath.arcTo(innerBounds, 90, -180);
}

@Override
public boolean onTouchEvent(final MotionEvent event) {
    final int action = event.getAction();
    if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE)) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int cx = x - getWidth() / 2;
        int cy = y - getHeight() / 2;
        // d is the touch's distance from the center, and it selects which region the touch edits.
        final double d = Math.sqrt(cx * cx + cy * cy);

        if (d <= wheelRadius) { // inside color wheel
            // atan2 returns -180..180 degrees, so adding 180 keeps hue within 0..360.
            hsv[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180f);
            hsv[1] = Math.max(0f, Math.min(1f, (float) (d / wheelRadius)));

            invalidate();
        } else if (x >= getWidth() / 2 && d >= triangleRadius) {
            // value ring, calculate value
            hsv[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2(cy, cx) / Math.PI + 0.5));
            invalidate();
        }

        // Returning true for down and move keeps the following move events coming to this view.
        return true;
    }
    return super.onTouchEvent(event);
}

/**
 * Set the color. Enter the color in rgb format.
 *
 * @param rgb
 *            The rgb value of the color.
 */
public void setColor(int rgb) {
    // Writes into the existing hsv array, then redraws.
    Color.colorToHSV(rgb, hsv);
    invalidate();
}

}
