/*
 * Robolectric tests of the frame editor flow. The first frame of FramesActivity opens
 * LandscapeActivity. A gallery photo goes through CropActivity into the back image, text comes
 * from TextActivity, and saving writes an image to the media store before ShareActivity opens. The
 * colour picker dialog of the text screen is also covered. The static helpers start each screen
 * from the editor's started intent and hand its result back with returnResult. They are shared
 * with BackgroundEditorTest.
 */
package com.solvolor.villagephotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.villagephotoframes.Utility.ColorPicker;

import com.solvolor.villagephotoframes.R;
import com.solvolor.villagephotoframes.TestMediaProvider;
import com.solvolor.villagephotoframes.TestViews;

import common.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode lets the saved image and the colour picker's pixels be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorTest {

    @Before
    public void setUp() {
        // The test media provider is registered before each test so saving has somewhere to insert
        // the image.
        TestMediaProvider.register();
    }

    /** Hands the result of a screen back to the one that started it. */
    static void returnResult(Activity from, Intent started, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // The screen's result code and intent are delivered to from as the result of the started
        // intent, the way the system would call onActivityResult.
        shadowOf(from).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * A null text presses back, and any other text, including "", is typed and confirmed with
     * Done. The editor's label text is returned after the result is handed back.
     */
    static String addText(EditorActivity editor, String text) {
        shadowOf(editor).clickMenuItem(R.id.text);
        Intent started = shadowOf(editor).getNextStartedActivity();
        TextActivity screen = Robolectric.buildActivity(TextActivity.class, started).setup().get();
        if (text == null) {
            screen.onBackPressed();
        } else {
            EditText field = screen.findViewById(R.id.editText_label);
            // Typed over an earlier word, which must not stay behind
            field.setText("Old");
            field.setText(text);
            // The first colour swatch
            ((ViewGroup) screen.findViewById(R.id.color_scrolllinear)).getChildAt(0).findViewById(R.id.mainRelative).performClick();
            // The first colour swatch is tapped before Done, so the label takes that swatch's
            // colour.
            shadowOf(screen).clickMenuItem(R.id.done);
        }
        returnResult(editor, started, screen);
        return ((TextView) editor.findViewById(R.id.text_label)).getText().toString();
    }

    static ShareActivity saveAndOpenShare(EditorActivity editor) throws Exception {
        shadowOf(editor).clickMenuItem(R.id.save);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The image saved at savedImageUri is decoded. It must be as wide as the editor layout, so
        // it is rendered at the layout's size.
        Bitmap saved = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(AppState.savedImageUri));
        assertEquals(editor.findViewById(R.id.editor_lay).getWidth(), saved.getWidth());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().visible().get();
        ImageView shown = share.findViewById(R.id.saved_image);
        // The share screen loads the saved image asynchronously, so the main looper is idled until
        // a drawable is set.
        TestViews.idleUntil(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());
        return share;
    }

    static LandscapeActivity openFirstFrame() {
        FramesActivity frames = Robolectric.setupActivity(FramesActivity.class);
        RecyclerView list = frames.findViewById(R.id.recycler_view);
        TestViews.itemView(list, 0).performClick();
        Intent started = shadowOf(frames).getNextStartedActivity();
        assertEquals(LandscapeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LandscapeActivity.class, started).setup().visible().get();
    }

    @Test
    public void framePhotoTextSaveAndShare() throws Exception {
        // frameType starts at 2 so the next checks prove that opening the first frame sets it to
        // 0, along with selectedPosition.
        AppState.frameType = 2;
        LandscapeActivity editor = openFirstFrame();
        assertEquals(0, AppState.frameType);
        assertEquals(0, AppState.selectedPosition);

        shadowOf(editor).clickMenuItem(R.id.gallery);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.fromFile(CropTest.writeImage("photo.jpg", 0));
        // The picked photo is sent to CropActivity rather than shown directly.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(crop).clickMenuItem(R.id.done);
        returnResult(editor, cropIntent, crop);
        ImageView back = editor.findViewById(R.id.back_image);
        assertSame(AppState.croppedBitmap, ((BitmapDrawable) back.getDrawable()).getBitmap());

        assertEquals("Hello", addText(editor, "Hello"));
        TextView label = editor.findViewById(R.id.text_label);
        // The first swatch's colour is #b1bc20.
        assertEquals(Color.parseColor("#b1bc20"), label.getCurrentTextColor());
        assertEquals(View.VISIBLE, label.getVisibility());

        ShareActivity share = saveAndOpenShare(editor);
        share.findViewById(R.id.share_block).performClick();
        // The share block starts a chooser wrapping an intent whose EXTRA_STREAM is the saved
        // image's URI.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppState.savedImageUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void leavingTextScreenAddsNoText() {
        LandscapeActivity editor = openFirstFrame();
        // Leaving with back and confirming empty text both leave the label empty and not visible.
        assertEquals("", addText(editor, null));
        assertEquals("", addText(editor, ""));
        assertNotEquals(View.VISIBLE, editor.findViewById(R.id.text_label).getVisibility());
    }

    @Test
    public void colourPickerDialogColoursTheLabel() {
        TextActivity screen = Robolectric.buildActivity(TextActivity.class).setup().visible().get();
        screen.findViewById(R.id.colorPicker).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPicker picker = (ColorPicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // Laid out small first, as when the dialog is resized: nothing of that size stays drawn
        for (int size : new int[]{300, 500}) {
            // The picker is laid out at 300 and then at 500, and the pixel at (33, 150) must be
            // transparent in the 500 px drawing.
            picker.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
            picker.layout(0, 0, size, size);
        }
        Bitmap shown = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(shown));
        assertEquals(0, Color.alpha(shown.getPixel(33, 150)));
        // The value ring on the right, then the wheel left of the centre
        TestViews.touch(picker, MotionEvent.ACTION_DOWN, 480, 250);
        // Two touches in turn: x 480 hits the value ring, then x 200 hits the wheel. The picked
        // colour is then not black.
        TestViews.touch(picker, MotionEvent.ACTION_DOWN, 200, 250);
        int picked = picker.getColor();
        assertNotEquals(Color.BLACK, picked);

        // The positive button applies the picked colour to the text screen's label after the
        // looper is idled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, ((TextView) screen.findViewById(R.id.label)).getCurrentTextColor());
    }
}
