/*
 * Lets the user erase or restore parts of the shared cropped bitmap with a finger brush, then
 * hands the result back and saves it as a PNG. A custom view copies the bitmap into a square mask
 * and shows it through a pan/zoom/rotate matrix. In draw mode it turns touches into paths, which
 * it draws onto the mask through the inverse of that matrix. Each finished path is kept with its
 * matrix and paint in a stroke list shared with the activity, so undo, redo and reset rebuild the
 * mask by replaying the list over the source. Tool buttons switch modes, seekbars tune brush size
 * and offset, and the menu's done item stores and writes out the mask.
 */
package com.solvolor.villagephotoframes.Activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.villagephotoframes.R;

import model.EraseStroke;

import common.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen for erasing parts of the bitmap held in AppState.croppedBitmap; on "done" the edited mask
 * goes to AppState.erasedBitmap and is also written as a PNG.
 */
public class EraseActivity extends AppCompatActivity {

    RelativeLayout optionsLayout;
    int screenWidth, screenHeight;
    EraseView eraseView;
    TextView eraseText, repairText, undoText, redoText, zoomText;
    Button eraseButton, repairButton, undoButton, redoButton, zoomButton;
    LinearLayout seekbarLayout;
    SeekBar spaceSeekBar, sizeSeekBar;
    String savedPath;

    /**
     * Strokes applied to the mask, oldest first; redrawStrokes replays them in this order, and
     * undo takes from the end.
     */
    ArrayList<EraseStroke> strokes = new ArrayList<EraseStroke>();
    /**
     * Strokes taken off by undo, most recent last, so redo restores them in reverse order of
     * undoing; starting a new stroke in draw mode empties it.
     */
    ArrayList<EraseStroke> undoneStrokes = new ArrayList<EraseStroke>();

    /**
     * True while the eraser or repair brush was the last tool chosen; a touch down then hides the
     * seekbars so they don't cover the image while drawing.
     */
    boolean isEraseTool = false;

    /**
     * Click handler for the five tool buttons, matched by view id; no tool switches until the view
     * has a source bitmap.
     */
    public void click(View view) {
        if (eraseView.sourceBitmap != null) {
            switch (view.getId()) {
                case R.id.earserlinear:
                    setSeekbarVisible(true);
                    isEraseTool = true;
                    eraseView.useEraser();
                    break;
                case R.id.repairlinear:
                    setSeekbarVisible(true);
                    isEraseTool = true;
                    eraseView.useRepairBrush();
                    break;
                case R.id.undolinear:
                    setSeekbarVisible(false);
                    isEraseTool = false;
                    eraseView.undo();
                    break;
                case R.id.redolinear:
                    setSeekbarVisible(false);
                    isEraseTool = false;
                    eraseView.redo();
                    break;
                case R.id.zoomlinear:
                    setSeekbarVisible(false);
                    isEraseTool = false;
                    eraseView.enableZoom();
                    break;
            }
        }
        // The user may have panned or zoomed since the last stroke, so the inverse is recomputed
        // here to map new touch points into mask coordinates under the current view matrix.
        if (eraseView.isDrawMode() && eraseView.maskBitmap != null) {
            eraseView.zoomMatrix.invert(eraseView.inverseMatrix);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the seekbar row's space in the layout, so the surrounding
     * views don't reflow when it toggles.
     */
    public void setSeekbarVisible(boolean visible) {
        if (visible)
            seekbarLayout.setVisibility(View.VISIBLE);
        else
            seekbarLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Eraser");

        getSupportActionBar().setElevation(0);
        // Screen size in pixels drives the sizes here: the seekbar row takes a tenth of the
        // height, each tool button is a square a tenth of the width (108 px on a 1080 px wide
        // screen), and the view's mask is screenWidth square.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        eraseText = (TextView) findViewById(R.id.erasetext);
        repairText = (TextView) findViewById(R.id.repairtext);
        undoText = (TextView) findViewById(R.id.undotext);
        redoText = (TextView) findViewById(R.id.redotext);
        zoomText = (TextView) findViewById(R.id.zoomtext);

        seekbarLayout = (LinearLayout) findViewById(R.id.seekbarLayout);
        ViewGroup.LayoutParams params = seekbarLayout.getLayoutParams();
        params.height = screenHeight / 10;

        eraseButton = (Button) findViewById(R.id.earse);
        params = eraseButton.getLayoutParams();
        params.width = screenWidth / 10;
        params.height = screenWidth / 10;

        repairButton = (Button) findViewById(R.id.repaint);
        params = repairButton.getLayoutParams();
        params.width = screenWidth / 10;
        params.height = screenWidth / 10;

        undoButton = (Button) findViewById(R.id.undo);
        params = undoButton.getLayoutParams();
        params.width = screenWidth / 10;
        params.height = screenWidth / 10;

        redoButton = (Button) findViewById(R.id.redo);
        params = redoButton.getLayoutParams();
        params.width = screenWidth / 10;
        params.height = screenWidth / 10;

        zoomButton = (Button) findViewById(R.id.zoom);
        params = zoomButton.getLayoutParams();
        params.width = screenWidth / 10;
        params.height = screenWidth / 10;

        optionsLayout = (RelativeLayout) findViewById(R.id.opt_lay);

        // The erase view is built in code and fills the options layout; its onSizeChanged, not
        // this method, loads the bitmap once layout gives it a size.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        eraseView = new EraseView(this);
        optionsLayout.addView(eraseView, params1);

        spaceSeekBar = (SeekBar) findViewById(R.id.seekBar_space);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekBar_size);
        // These values are set before the listener is attached, so they don't reach the view; it
        // keeps its own defaults (radius 60, offset 180) until the user moves a bar.
        sizeSeekBar.setProgress(60);
        spaceSeekBar.setProgress(180);

        setSeekbarVisible(false);

        spaceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * One listener for both seekbars, telling them apart by id; only progress changes matter.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {

                case R.id.seekBar_space:
                    // Sets how far above the finger the brush sits, at two pixels per step:
                    // progress 90 puts the brush 180 px above the touch.
                    eraseView.verticalOffset = progress * 2;
                    break;

                case R.id.seekBar_size:
                    // Sizes of 10 or below are ignored, so the brush never goes under 11 px wide;
                    // progress 60 gives a 60 px stroke and a 30 px cursor radius.
                    if (progress > 10) {
                        eraseView.strokePaint.setStrokeWidth(progress);
                        eraseView.brushRadius = progress * 1.0f / 2;
                    }
                    break;
            }
            // Redraw so the cursor shows the new size or offset at once.
            eraseView.invalidate();
        }
    };

    /**
     * View that owns the mask bitmap, the view matrix and the path in progress; it reads and
     * writes the activity's stroke lists and screen size.
     */
    public class EraseView extends View {

        private Paint handlePaint;
        /**
         * Paint for strokes on the mask; its mode, colour and shader are switched between eraser
         * and repair brush, and each finished stroke is recorded with it.
         */
        private Paint strokePaint;

        /**
         * True while the eraser or repair brush is active; single touches then draw instead of
         * panning.
         */
        boolean drawMode = false;

        private Bitmap handleIcon;

        /**
         * Last point added to the current path, used as the control point of the next curve
         * segment.
         */
        private float lastX;
        private float lastY;
        private int viewWidth;
        private int viewHeight;

        private Shader shader;

        /**
         * Unedited bitmap from AppState; the mask is rebuilt from it on undo, redo and reset, and
         * the repair brush samples it.
         */
        private Bitmap sourceBitmap;
        /**
         * Editable copy of the source in bitmap coordinates, screenWidth on each side; erasing
         * clears its pixels, and done hands it on.
         */
        Bitmap maskBitmap;
        Canvas maskCanvas;

        /**
         * Maps mask coordinates to screen for display; savedMatrix holds its value at the start of
         * a pan or pinch so each move is applied to that base instead of piling up.
         */
        public Matrix zoomMatrix = new Matrix();
        public Matrix savedMatrix = new Matrix();

        // "touch modes"
        final int NONE = 0, DRAW = 1, ZOOM = 2;
        /**
         * Here DRAW means a one-finger pan while draw mode is off, not brushing; ZOOM means a
         * two-finger pinch and rotate.
         */
        int touchMode = NONE;

        // used for scrolling
        PointF startPoint = new PointF();

        // used for zooming
        PointF midPoint = new PointF();
        float startDistance = 1f;
        /**
         * Only checked for null, as a sign that a second finger went down and rotation applies.
         */
        float[] pointerCoords = null;
        float startAngle = 0f, currentAngle = 0f;

        // vertical offset between brush and touched point
        int verticalOffset = 180;
        // brush radius
        float brushRadius = 60f;
        /**
         * Cursor centre in screen coordinates and the icon scale, recomputed on each draw.
         */
        float cursorX, cursorY, cursorScale = 0f;
        /**
         * Finger position; these starting values place the cursor before the first touch.
         */
        float handleX = 150, handleY = 250;
        private Matrix handleMatrix;
        private Path strokePath;
        /**
         * Inverse of zoomMatrix, mapping screen touch points back into mask coordinates when paths
         * are drawn.
         */
        Matrix inverseMatrix;

        /**
         * Starts with the eraser set up: a round-jointed stroke as wide as the brush diameter
         * whose CLEAR mode wipes pixels to transparent wherever the path runs.
         */
        public EraseView(Context context) {
            super(context);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.TRANSPARENT);
            strokePaint.setDither(true);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeWidth(brushRadius * 2);
            PorterDuffXfermode erase = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            strokePaint.setXfermode(erase);

            handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handlePaint.setStyle(Paint.Style.FILL);
            handlePaint.setColor(Color.parseColor("#ea083b"));
            handlePaint.setStrokeWidth(5f);

            strokePath = new Path();
            handleIcon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_add_circle_white_48dp);
            handleMatrix = new Matrix();
        }

        /**
         * Asks before dropping all history; the Material alert theme is used only on API levels
         * that have it.
         */
        private void showResetDialog() {
            AlertDialog.Builder alertDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog = new AlertDialog.Builder(EraseActivity.this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                alertDialog = new AlertDialog.Builder(EraseActivity.this);
            }
            alertDialog.setTitle("Reset");
            alertDialog.setMessage("Do you want to Reset?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Both lists are emptied so neither undo nor redo can bring back old strokes,
                    // and the mask is rebuilt from the bare source.
                    undoneStrokes.clear();
                    strokes.clear();
                    redrawStrokes();
                    invalidate();
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });


            alertDialog.create().show();
        }

        /**
         * Midpoint of the first two pointers, the fixed point for pinch scaling.
         */
        private void midpoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
            return;
        }

        /**
         * Angle in degrees of the line between the two pointers, from atan2 so it covers the full
         * circle; the change in this angle gives the rotation.
         */
        private float angle(MotionEvent event) {
            double deltaX = event.getX(0) - event.getX(1);
            double deltaY = event.getY(0) - event.getY(1);
            double radians = Math.atan2(deltaY, deltaX);
            // return degrees = float
            return (float) Math.toDegrees(radians);
        }

        /**
         * Distance between the first two pointers; current over starting distance gives the zoom
         * factor.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Ignores moves under 4 px on both axes to avoid tiny segments; otherwise adds a quadratic
         * curve with the previous point as control, ending halfway to the new point, which smooths
         * the line. From (100,100) to (110,102) the curve ends at (105,101).
         */
        private void extendStroke(float touchX, float touchY) {
            float dX = Math.abs(touchX - lastX);
            float dY = Math.abs(touchY - lastY);

            if (dX >= 4 || dY >= 4) {
                strokePath.quadTo(lastX, lastY, (touchX + lastX) / 2, (touchY + lastY) / 2);
                lastX = touchX;
                lastY = touchY;
            }
        }

        /**
         * Begins a fresh path at the brush point; the reset is needed because the same path object
         * is reused for every stroke.
         */
        private void startStroke(float touchX, float touchY) {
            strokePath.reset();
            strokePath.moveTo(touchX, touchY);
            lastX = touchX;
            lastY = touchY;
        }

        /**
         * The final line runs from the last half-way curve end to the last accepted point. The
         * path, matrix and paint are recorded so replay can draw the stroke again, and the path is
         * cleared so onDraw stops painting it live.
         */
        private void finishStroke() {
            strokePath.lineTo(lastX, lastY);
            strokes.add(new EraseStroke(strokePath, inverseMatrix, strokePaint));
            strokePath.reset();
        }

        /**
         * Loads a source and restarts editing: a fresh mask with the source at its top-left, a
         * view matrix scaled so the image covers the view, and emptied stroke lists.
         */
        private void setBitmap(Bitmap bp) {
            sourceBitmap = bp;

            int maskSize = screenWidth;
            maskBitmap = Bitmap.createBitmap(maskSize, maskSize, Bitmap.Config.ARGB_8888);
            // scale the image so that it fills the view
            float scaley = viewHeight * 1.0f / (bp.getHeight() * 1.0f);
            float scalex = viewWidth * 1.0f / (bp.getWidth() * 1.0f);
            // The larger factor makes the image cover the whole view, cropping overflow: a 540x400
            // bitmap in a 1080x1600 view gets max(2, 4) = 4.
            float scale = scalex > scaley ? scalex : scaley;

            zoomMatrix.setScale(scale, scale);
            maskCanvas = new Canvas(maskBitmap);
            inverseMatrix = new Matrix();
            // get inverse matrix for touch events
            zoomMatrix.invert(inverseMatrix);
            maskCanvas.drawBitmap(bp, 0, 0, null);
            // zoom the shader to fit
            shader = new BitmapShader(bp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(zoomMatrix));

            strokes.clear();
            undoneStrokes.clear();
            invalidate();
        }

        /**
         * CLEAR mode with no shader makes strokes remove pixels instead of painting them.
         */
        public void useEraser() {
            setToggle(true);
            strokePaint.setColor(Color.TRANSPARENT);
            PorterDuffXfermode erase = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            strokePaint.setXfermode(erase);
            strokePaint.setShader(null);
        }

        public boolean isDrawMode() {
            return drawMode;
        }

        /**
         * Rebuilds the mask from scratch: identity matrix, full clear, source at the origin, then
         * each stored stroke under the matrix it was drawn with, so strokes made at different zoom
         * levels land where they were drawn.
         */
        public void redrawStrokes() {
            Matrix matrix = new Matrix();

            maskCanvas.setMatrix(matrix);
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, null);

            for (EraseStroke eraseStroke : strokes) {
                maskCanvas.setMatrix(eraseStroke.getMatrix());
                maskCanvas.drawPath(eraseStroke.getPath(),
                        eraseStroke.getPaint());
            }
        }

        /**
         * Moves the newest undone stroke back to the applied list and rebuilds; with nothing to
         * redo only a toast is shown.
         */
        public void redo() {

            if (!undoneStrokes.isEmpty()) {
                int i = undoneStrokes.size() - 1;
                strokes.add(undoneStrokes.remove(i));
                redrawStrokes();
                invalidate();

            } else {
                Toast.makeText(getApplicationContext(), "There is no forward", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Turns the brush into a restorer: the paint fills with the source bitmap through a shader
         * and draws over the mask in normal mode. The shader's local matrix is the current
         * zoomMatrix; with the inverse of that same matrix on the mask canvas, each source pixel
         * lands back at its own place in the mask.
         */
        public void useRepairBrush() {
            setToggle(true);
            shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(zoomMatrix));
            strokePaint.setShader(shader);
            strokePaint.setColor(Color.WHITE);

            strokePaint.setXfermode(null);
        }

        /**
         * Only asks; the dialog's yes button does the clearing.
         */
        public void reset() {
            showResetDialog();
        }

        /**
         * Moves the newest stroke onto the redo list and rebuilds the mask without it; an empty
         * list gives only a toast.
         */
        public void undo() {
            if (!strokes.isEmpty()) {
                int i = strokes.size() - 1;
                undoneStrokes.add(strokes.remove(i));
                redrawStrokes();
                invalidate();
            } else {
                Toast.makeText(getApplicationContext(), "There is no Backward", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Draws the mask through the view matrix. In draw mode it adds the brush cursor and finger
         * marker, and paints the path in progress straight onto the mask, which is how strokes
         * show while the finger moves.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (maskBitmap != null) {
                canvas.drawBitmap(maskBitmap, zoomMatrix, null);

                if (drawMode) {
                    cursorX = handleX;
                    // The cursor sits verticalOffset px above the finger, so the finger doesn't
                    // hide the area being edited.
                    cursorY = handleY - verticalOffset;
                    float cursorSize = brushRadius * 2;
                    // Scales the handle icon to the brush diameter: with radius 60 and an icon 96
                    // px wide, 120/96 = 1.25; the translate puts its top-left one radius up and
                    // left of the cursor centre.
                    cursorScale = cursorSize * 1.0f / (handleIcon.getWidth() * 1.0f);
                    handleMatrix.setScale(cursorScale, cursorScale);
                    handleMatrix.postTranslate(cursorX - brushRadius, cursorY - brushRadius);
                    canvas.drawCircle(cursorX, cursorY, brushRadius, handlePaint);
                    canvas.drawBitmap(handleIcon, handleMatrix, null);
                    canvas.drawCircle(handleX, handleY, viewWidth / 40, handlePaint);
                    // Drawing under the inverse matrix turns the screen-space path into mask
                    // coordinates; the whole path is drawn again each frame, and for the eraser
                    // re-clearing cleared pixels changes nothing.
                    maskCanvas.setMatrix(inverseMatrix);
                    maskCanvas.drawPath(strokePath, strokePaint);
                }
            } else {
                // Without a mask only placeholder text is drawn, using the stroke paint.
                strokePaint.setTextSize(50);
                canvas.drawText("No image", viewWidth / 4, viewHeight / 2, strokePaint);
            }
        }

        /**
         * Each size change reloads AppState.croppedBitmap through setBitmap, which also drops all
         * strokes; the fit scale needs the view size, so loading can't happen earlier.
         */
        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            viewWidth = width;
            viewHeight = height;
            setBitmap(AppState.croppedBitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch moves the finger marker, and the drawing point is shifted up by the same
            // offset as the cursor so the path follows the cursor, not the finger.
            handleX = event.getX();
            handleY = event.getY();
            float touchX = handleX;
            float touchY = handleY - verticalOffset;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (isEraseTool)
                        setSeekbarVisible(false);

                    // A new stroke makes the redo history meaningless, so the undone list is
                    // dropped before starting it.
                    if (drawMode) {
                        if (!undoneStrokes.isEmpty()) {
                            undoneStrokes.clear();
                        }
                        startStroke(touchX, touchY);
                    } else {
                        // Pan start: remember the matrix and finger so each move translates from
                        // this base.
                        savedMatrix.set(zoomMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = DRAW;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!drawMode) {
                        // Pinches narrower than 10 px are not started, avoiding huge scale ratios
                        // from a near-zero starting distance; the angle is recorded either way.
                        startDistance = spacing(event);
                        if (startDistance > 10f) {

                            savedMatrix.set(zoomMatrix);
                            midpoint(midPoint, event);
                            touchMode = ZOOM;
                        }
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = angle(event);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (drawMode) {
                        extendStroke(touchX, touchY);
                    } else if (touchMode == DRAW) {
                        zoomMatrix.set(savedMatrix);
                        zoomMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == ZOOM) {

                        float newDist = spacing(event);

                        if (newDist > 10f) {
                            zoomMatrix.set(savedMatrix);
                            // getting scale
                            float scale = newDist / startDistance;
                            zoomMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        if (pointerCoords != null) {
                            currentAngle = angle(event);
                            float angleDiff = currentAngle - startAngle;
                            // Rotation is the change in finger angle, turned about the view's
                            // centre, not the pinch midpoint, and applied after the scale.
                            zoomMatrix.postRotate(angleDiff, EraseActivity.this.eraseView.getMeasuredWidth() / 2, EraseActivity.this.eraseView.getMeasuredHeight() / 2);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger records the stroke; falling through then resets pan/zoom
                    // state, which applies only outside draw mode.
                    if (drawMode) {
                        finishStroke();
                    }
                    // falls through
                case MotionEvent.ACTION_POINTER_UP:
                    if (!drawMode) {
                        pointerCoords = null;
                        touchMode = NONE;
                    }
                    break;
            }
            // redraw canvas
            invalidate();
            return true;
        }

        public void enableZoom() {
            setToggle(false);
        }

        /**
         * Switches touches between drawing and pan/zoom; click refreshes inverseMatrix after
         * turning draw mode on so new strokes map correctly.
         */
        public void setToggle(boolean isEnabled) {
            drawMode = isEnabled;
            invalidate();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.earser_menu, menu);
        this.menu = menu;

        return true;
    }

    Menu menu;

    /**
     * Reset asks to clear history, done hands over and saves the mask, and home acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.reset) {
            eraseView.reset();
            return true;
        } else if (id == R.id.done) {

            // The mask object itself is put in AppState, so the next screen gets the edited pixels
            // with their transparency.
            Bitmap bitmap = eraseView.maskBitmap;
            AppState.erasedBitmap = bitmap;
            // From Android 10 the file goes through MediaStore into Downloads/app name/crop
            // folder, named by timestamp, and its Uri is kept in AppState.savedUris; older
            // versions write the file directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String currentDateandTime = sdf.format(new Date());
                    OutputStream fOut;
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, currentDateandTime);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_DOWNLOADS + "/" + getString(R.string.app_name) + "/" + getString(R.string.crop_files_location) + "/");
                    Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                    fOut = getContentResolver().openOutputStream(uri);
                    try {
                        // PNG keeps the alpha channel that erasing produces; being lossless, it
                        // ignores the quality value of 100.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        AppState.savedUris.add(uri);
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        Log.d("error", "File not found: " + e.getMessage());
                    } catch (IOException e) {
                        Log.d("error", "Error accessing file: " + e.getMessage());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Builds Downloads/app name/crop folder, creating missing levels, and names the
                // file by the current milliseconds.
                File dex = new File(Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                File file = new File(dex, getString(R.string.app_name));
                if (!file.exists()) {
                    file.mkdirs();
                }
                File crop = new File(file, getString(R.string.crop_files_location));
                if (!crop.exists()) {
                    crop.mkdirs();
                }
                File savefile = new File(crop.getAbsolutePath(), System.currentTimeMillis() + ".png");
                Log.i("file", "" + savefile);
                if (savefile.exists()) {
                    savefile.delete();
                }
                if (!savefile.exists()) {
                    try {
                        savefile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    FileOutputStream out = new FileOutputStream(savefile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    savedPath = savefile.getAbsolutePath();
                    out.flush();
                    out.close();
                    // The path is recorded only after the write succeeds; a failure is just
                    // logged.
                    AppState.savedPaths.add(savedPath);
                    Log.e("saved", "" + savedPath);
                } catch (Exception e) {
                    Log.e("not saved", "" + savedPath);
                    e.printStackTrace();
                }
            }
            // Result code 10 and finish happen whether or not saving worked; AppState.erasedBitmap
            // is already set by then.
            setResult(10, new Intent(EraseActivity.this, CropLandscapeActivity.class));
            finish();
            return true;
        } else if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
