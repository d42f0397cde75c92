/*
 * Lets the user outline an area of the shared source image and passes the cropped result on to the
 * erase screen. onCreate reads AppState.sourceBitmap and redraws it onto a screen-sized canvas
 * with fitBitmap. It then places a CropingView in the drawing layout, with a hint overlay that the
 * continue button hides. The menu's done action crops through the view, stores the result in
 * AppState.croppedBitmap and replaces this screen with EraseActivity, while reset clears the
 * outline. The screen size must be read before fitBitmap runs, because the canvas size and the
 * scale both come from it.
 */
package com.solvolor.villagephotoframes.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.villagephotoframes.R;
import com.solvolor.villagephotoframes.Utility.CropingView;

import common.AppState;

public class SelectionActivity extends AppCompatActivity {

    /**
     * bitmap holds the fitted, screen-sized copy that the crop view draws, and croppedBitmap holds
     * the last crop result.
     */
    Bitmap bitmap, croppedBitmap;
    RelativeLayout hintTopLayout, continueLayout, drawingLayout, hintLayout;
    CropingView cropView;
    Menu menu;
    MenuItem doneItem;
    /**
     * Filled in onCreate from the display metrics, then used for the fitted canvas size and for
     * the overlay sizes.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Select Photo Area");
        getSupportActionBar().setElevation(0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Without a source image there is nothing to crop, so the screen is closed.
        if (AppState.sourceBitmap == null) {
            finish();
        } else {
            this.bitmap = AppState.sourceBitmap;
        }
        drawingLayout = (RelativeLayout) findViewById(R.id.drawing_layout);
        // fitBitmap replaces the raw source with a copy sized to the screen, so the crop view
        // works in screen coordinates.
        bitmap = fitBitmap(AppState.sourceBitmap);
        cropView = new CropingView(SelectionActivity.this);
        cropView.setBitmap(bitmap);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        drawingLayout.addView(cropView, layoutParams);

        hintLayout = (RelativeLayout) findViewById(R.id.hint_lay);
        // The hint is a square 90% of the screen width, e.g. 1080 - 108 = 972 px on a 1080 px wide
        // screen; integer division drops any remainder.
        hintLayout.getLayoutParams().width = screenWidth - screenWidth / 10;
        hintLayout.getLayoutParams().height = screenWidth - screenWidth / 10;
        hintLayout.setVisibility(View.VISIBLE);
        // An empty listener still makes the hint clickable, so taps on it are consumed instead of
        // reaching views behind it.
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        hintTopLayout = (RelativeLayout) findViewById(R.id.hint_top_lay);
        hintTopLayout.getLayoutParams().width = screenWidth;
        hintTopLayout.getLayoutParams().height = screenWidth / 6;
        continueLayout = (RelativeLayout) findViewById(R.id.continue_lay);
        // The continue button is a third of the width by a sixth, e.g. 360 by 180 px on a 1080 px
        // screen.
        continueLayout.getLayoutParams().width = screenWidth / 3;
        continueLayout.getLayoutParams().height = screenWidth / 6;
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintLayout.setVisibility(View.GONE);

            }
        });

    }

    // Scales the bitmap to screen width and centers it vertically in the upper three quarters of the screen
    private Bitmap fitBitmap(Bitmap bit) {
        Bitmap bitmap2 = null;
        try {
            // A new ARGB_8888 bitmap starts fully transparent, so any space above and below the
            // scaled image stays clear.
            bitmap2 = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            float origWidth = bit.getWidth();
            float origHeight = bit.getHeight();
            Canvas canvas = new Canvas(bitmap2);

            // One factor for both axes keeps the aspect ratio while fitting the width exactly.
            float scaleX = screenWidth / origWidth;

            // Centers the scaled height within the top three quarters of the screen. For example,
            // on a 1080x1920 screen a 1080x1080 image has scale 1, so y = (1440 - 1080) / 2 = 180.
            // A taller image gives a negative y and is cut off at the top and bottom.
            float yValue = ((screenHeight - (screenHeight / 4)) - (origHeight * scaleX)) / 2;

            Matrix transformation = new Matrix();
            transformation.postTranslate(0, yValue);
            // preScale is applied before the existing translation, so the image is scaled first
            // and the offset stays in screen pixels rather than being scaled too.
            transformation.preScale(scaleX, scaleX);

            Paint paint = new Paint();
            // Filtering smooths the drawn image when the scale is not 1.
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bit, transformation, paint);
        } catch (NullPointerException e) {
            // If the source is null, getWidth throws and that same null is returned.
            return bit;
        }
        return bitmap2;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.selection_menu, menu);
        this.menu = menu;
        doneItem = menu.findItem(R.id.done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // An empty path from cropView.getPath() means nothing has been outlined yet.
            if (cropView.getPath().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Please select area to continue", Toast.LENGTH_SHORT).show();
            } else {
                // cropBitmap may return null, in which case the screen stays open with the outline
                // kept.
                croppedBitmap = cropView.cropBitmap();
                if (croppedBitmap != null) {
                    AppState.croppedBitmap = croppedBitmap;
                    Intent newIntent = new Intent(this, EraseActivity.class);
                    // FORWARD_RESULT hands this screen's result target to EraseActivity, so
                    // whatever started this screen for a result receives it from the erase screen
                    // instead.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(newIntent);
                    // Finishing removes this screen from the back stack, so going back from the
                    // erase screen skips it.
                    finish();
                }
            }
            return true;
        }

        if (item.getItemId() == R.id.reset) {
            // There is no return here, so the reset action also goes on to the superclass handler.
            cropView.clearCrop();
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
