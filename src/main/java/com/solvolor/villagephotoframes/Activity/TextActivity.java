/*
 * Lets the user type a label and choose its font and color, previewing it live, then returns the
 * text to the caller. onCreate fills two horizontal strips: one tile per font asset and one per
 * preset color. Each tile's click listener updates the shared selection fields and the preview
 * TextView, and a color picker dialog offers any other color. On done, the chosen color and
 * typeface go into AppState and the text is returned as the "TADA" extra with RESULT_OK. Leaving
 * by back or up returns an empty "TADA" string, also with RESULT_OK, so the caller tells the two
 * apart only by the text.
 */
package com.solvolor.villagephotoframes.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.villagephotoframes.R;

import common.ColorPickerDialog;
import common.AppState;

public class TextActivity extends AppCompatActivity {

    int screenHeight = 0;
    int screenWidth = 0;

    /**
     * Null until a font tile is tapped while text is present; a null typeface makes the preview
     * use the default font.
     */
    Typeface selectedTypeface;
    /**
     * Starts as a dark preset and changes on any preset tile or picker choice; this is the color
     * that done publishes.
     */
    int selectedColor;
    /**
     * Set once in onCreate to Typeface.NORMAL and passed along with every typeface change.
     */
    int fontStyle;
    /**
     * The last color chosen in the picker dialog, passed back as the dialog's starting color; it
     * is 0 until the first pick.
     */
    int pickerColor;

    Menu menu;
    MenuItem doneItem;
    HorizontalScrollView fontScrollView, colorScrollView;

    EditText labelEditText;
    TextView labelView;
    LinearLayout fontContainer, colorContainer;

    RelativeLayout colorPickerButton;

    /**
     * A tile's position in this array is also the index its click listener loads, so order
     * matters. A wrong path makes createFromAsset fail when the font strip is built.
     */
    String[] fontPaths = {
            "fonts/Beyond Wonderland.ttf",
            "fonts/BrushScriptStd.otf",
            "fonts/FancyPantsNF.otf",
            "fonts/Fiddums Family.ttf",
            "fonts/Fortunaschwein_complete.ttf",
            "fonts/FUNDR__.TTF",

            "fonts/HoboStd.otf",
            "fonts/hotpizza.ttf",
            "fonts/micross.ttf",

            "fonts/NuevaStd-Bold.otf",
            "fonts/NuevaStd-BoldCond.otf",
            "fonts/NuevaStd-BoldCondItalic.otf",

            "fonts/NuevaStd-Cond.otf",
            "fonts/NuevaStd-CondItalic.otf",
            "fonts/NuevaStd-Italic.otf",

            "fonts/Road_Rage.otf",
            "fonts/Scratch X.ttf",
            "fonts/segoepr.ttf",

            "fonts/segoeprb.ttf",
            "fonts/TEXAT BOLD PERSONAL USE__.otf",
            "fonts/Trumpit.otf",
    };

    private String colors[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Add Text");
        getSupportActionBar().setElevation(0);

        fontScrollView = (HorizontalScrollView) findViewById(R.id.font_scrollView);
        fontContainer = (LinearLayout) findViewById(R.id.font_scrolllinear);
        colorScrollView = (HorizontalScrollView) findViewById(R.id.color_scrollView);
        colorContainer = (LinearLayout) findViewById(R.id.color_scrolllinear);
        colorPickerButton = findViewById(R.id.colorPicker);
        // The picker button is a square one twelfth of the screen height, e.g. 160 px on a 1920 px
        // tall screen, the same height as the strip tiles.
        colorPickerButton.getLayoutParams().width = screenHeight / 12;
        colorPickerButton.getLayoutParams().height = screenHeight / 12;
        colorPickerButton.setBackgroundResource(R.drawable.colorpicker);
        colorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker();
            }
        });

        // Must be set before populateColorViews, which builds one tile per entry, and the color
        // listeners read this same array by index.
        this.colors = new String[]{
                "#b1bc20", "#71c9ca", "#f47b1e", "#f02e25", "#ee028b",
                "#00a4e4", "#ffd004", "#ff5d04", "#ec407a", "#ab46bc",
                "#26c7db", "#ffc928", "#9ccc66"};

        populateFontViews(fontPaths);
        populateColorViews(colors);

        this.selectedColor = Color.parseColor("#31394C");
        this.fontStyle = Typeface.NORMAL;
        labelView = (TextView) findViewById(R.id.label);
        // The label starts empty and selectedTypeface is still null, so the preview shows the
        // default font.
        labelView.setText("");
        labelView.setTextColor(this.selectedColor);
        labelView.setTypeface(selectedTypeface);
        labelEditText = (EditText) findViewById(R.id.editText_label);
        labelEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("char", "" + s.toString());
                // Clearing the text resets the preview to the default font, and any later text
                // reapplies the selected typeface, so a font chosen earlier returns when typing
                // resumes.
                if (s.toString().length() == 0) {
                    labelView.setText("");
                    labelView.setTypeface(Typeface.DEFAULT);
                } else {
                    labelView.setText("" + s.toString());
                    labelView.setTypeface(selectedTypeface, fontStyle);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.crop_done_menu, menu);
        this.menu = menu;
        doneItem = menu.findItem(R.id.done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.done) {
            // Color and typeface travel through AppState rather than through the result intent;
            // only the text goes in the extra.
            AppState.textColor = selectedColor;
            AppState.textTypeface = selectedTypeface;
            // The extra is added to the activity's own launching intent, which is then handed back
            // as the result data.
            getIntent().putExtra("TADA", labelView.getText().toString());
            setResult(RESULT_OK, getIntent());
            // There is no return after finish, so the call continues through the home check to the
            // superclass handler.
            finish();
        }
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed below, which returns an empty label instead of the
            // typed text.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Because this returns RESULT_OK with an empty string, leaving without done looks to the
        // caller like an empty label.
        getIntent().putExtra("TADA", "");
        setResult(RESULT_OK, getIntent());
        finish();
    }

    void populateFontViews(final String[] str) {

        // Clearing first means repeated calls rebuild the strip instead of appending duplicate
        // tiles.
        fontContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < str.length; i++) {
            View viewtoadd = inflater.inflate(R.layout.font_gallery, null);
            RelativeLayout imagelayout_main = (RelativeLayout) viewtoadd.findViewById(R.id.mainRelative);
            // Tile height is a twelfth of the screen height, and the width wraps the sample text.
            RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, screenHeight / 12);
            imgLayoutParams.setMargins(10, 3, 10, 3);
            imagelayout_main.setLayoutParams(imgLayoutParams);
            final TextView fontView = (TextView) viewtoadd.findViewById(R.id.font_TextView);
            fontView.setText("ABC");
            fontView.setTextSize(15);
            fontView.setTextColor(getResources().getColor(R.color.purple_500));
            // Each tile previews its font by loading the asset immediately, so every font file is
            // read once while the strip is built.
            Typeface myfont = Typeface.createFromAsset(getAssets(), str[i]);
            fontView.setTypeface(myfont);
            imagelayout_main.setBackgroundColor(Color.TRANSPARENT);
            // The index is captured per tile, so each listener loads its own font path.
            final int finalI = i;
            setFontClickListener(viewtoadd, finalI);
            fontContainer.addView(viewtoadd);
        }
    }

    private void setFontClickListener(View view, final int i) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickview) {
                // Taps are ignored while the label is empty, so a font can only be chosen after
                // typing. The typeface is loaded again from its asset rather than reused from the
                // tile.
                if (labelView.getText().toString().length() != 0) {
                    selectedTypeface = Typeface.createFromAsset(getAssets(), fontPaths[i]);
                    labelView.setTypeface(selectedTypeface, fontStyle);
                }
            }
        });
    }

    void populateColorViews(final String[] str) {

        colorContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < str.length; i++) {
            View viewtoadd = inflater.inflate(R.layout.font_gallery, null);
            RelativeLayout imagelayout_main = (RelativeLayout) viewtoadd.findViewById(R.id.mainRelative);
            // Color tiles are squares of the same one-twelfth-height size.
            RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(screenHeight / 12, screenHeight / 12);
            imgLayoutParams.setMargins(3, 3, 3, 3);
            imagelayout_main.setLayoutParams(imgLayoutParams);
            final TextView fontView = (TextView) viewtoadd.findViewById(R.id.font_TextView);
            // The shared tile layout's text is hidden, so only the background color shows.
            fontView.setVisibility(View.GONE);
            imagelayout_main.setBackgroundColor(Color.parseColor(str[i]));
            final int finalI = i;
            // The listener is set on the inner colored layout rather than the inflated root, so it
            // responds to taps on the colored square.
            setColorClickListener(imagelayout_main, finalI);
            colorContainer.addView(viewtoadd);
        }
    }

    private void setColorClickListener(View view, final int i) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickview) {
                // Parsing colors[i] again gives the same value the tile background uses. Unlike
                // font taps, this applies even when the label is empty.
                selectedColor = Color.parseColor(colors[i]);
                labelView.setTextColor(selectedColor);
            }
        });
    }

    private void showColorPicker() {
        // The dialog opens at pickerColor. Only onColorSelected changes anything; the changed
        // callback does nothing.
        new ColorPickerDialog(TextActivity.this, pickerColor, new ColorPickerDialog.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                pickerColor = color;
                selectedColor = color;
                labelView.setTextColor(selectedColor);
            }

            @Override
            public void onColorChanged(int value, Boolean done) {

            }
        }).show();
    }


}
