/*
 * Robolectric tests of the background editor flow. A background chosen from the list opens
 * CropLandscapeActivity. A gallery photo is outlined in SelectionActivity, then cleaned with the
 * eraser and repair brush in EraseActivity, and the result is placed over the background and
 * saved. Bitmaps pass between screens through static AppState fields, and screen results are
 * handed back by hand through FrameEditorTest.returnResult. The helpers maskAlpha and stroke read
 * and paint the erase mask in view coordinates, so checks don't depend on the view's scaling.
 */
package com.solvolor.villagephotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.solvolor.villagephotoframes.TestViews.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.villagephotoframes.R;
import com.solvolor.villagephotoframes.TestMediaProvider;
import com.solvolor.villagephotoframes.TestViews;
import com.solvolor.villagephotoframes.Utility.CropingView;

import common.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode draws into bitmaps for real, so pixel colours and mask alpha can be read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundEditorTest {

    /** The alpha of the mask pixel under the view point (x, y). */
    private static int maskAlpha(EraseActivity.EraseView view, float x, float y) {
        float[] point = {x, y};
        // inverseMatrix maps a view point into mask bitmap pixels before the pixel is read.
        view.inverseMatrix.mapPoints(point);
        return Color.alpha(view.maskBitmap.getPixel((int) point[0], (int) point[1]));
    }

    /** A stroke 40 px to the right from the view point (x, y); drawing a frame mid-stroke puts it into the mask. */
    private static void stroke(EraseActivity.EraseView view, float x, float y) {
        // verticalOffset is added to y so the stroke lands on the view point that maskAlpha later
        // reads.
        touch(view, MotionEvent.ACTION_DOWN, x, y + view.verticalOffset);
        touch(view, MotionEvent.ACTION_MOVE, x + 40, y + view.verticalOffset);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(view, MotionEvent.ACTION_UP, x + 40, y + view.verticalOffset);
    }

    @Test
    public void cutOutIsErasedAndPlacedOnTheBackground() throws Exception {
        TestMediaProvider.register();
        BackgroundsActivity backgrounds = Robolectric.setupActivity(BackgroundsActivity.class);
        RecyclerView list = backgrounds.findViewById(R.id.recycler_view);
        // Item 2 of the list is the bg3 background, as the check on the back image confirms.
        TestViews.itemView(list, 2).performClick();
        Intent started = shadowOf(backgrounds).getNextStartedActivity();
        CropLandscapeActivity editor = Robolectric.buildActivity(CropLandscapeActivity.class, started).setup().visible().get();
        ImageView back = editor.findViewById(R.id.back_image);
        assertEquals(R.drawable.bg3, shadowOf(back.getDrawable()).getCreatedFromResId());

        shadowOf(editor).clickMenuItem(R.id.gallery);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // The 400x300 red and blue photo with no rotation. The source keeps its 400 px width.
        Uri photo = Uri.fromFile(CropTest.writeImage("photo.jpg", 0));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(400, AppState.sourceBitmap.getWidth());

        // Outline a rectangle inside the photo, which SelectionActivity fits to the screen width
        Intent selectionIntent = shadowOf(editor).getNextStartedActivity();
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, selectionIntent).setup().visible().get();
        View outline = ((ViewGroup) selection.findViewById(R.id.drawing_layout)).getChildAt(0);
        // The outline is a rectangle from (40, 100) to (280, 260) in the outline view's
        // coordinates.
        touch(outline, MotionEvent.ACTION_DOWN, 40, 100);
        touch(outline, MotionEvent.ACTION_MOVE, 280, 100);
        touch(outline, MotionEvent.ACTION_MOVE, 280, 260);
        touch(outline, MotionEvent.ACTION_MOVE, 40, 260);
        touch(outline, MotionEvent.ACTION_UP, 40, 260);
        shadowOf(selection).clickMenuItem(R.id.done);
        Intent eraseIntent = shadowOf(selection).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), eraseIntent.getComponent().getClassName());
        // The cut holds what lay under the outline: the red/blue edge stays where it was
        int edge = selection.getResources().getDisplayMetrics().widthPixels / 2 - 40;
        assertTrue(CropTest.isRed(AppState.croppedBitmap.getPixel(edge - 4, 80)));
        assertTrue(!CropTest.isRed(AppState.croppedBitmap.getPixel(edge + 4, 80)));

        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, eraseIntent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        EraseActivity.EraseView view = erase.eraseView;
        float x = view.getWidth() / 2f, y = view.getHeight() / 3f;
        // Before any stroke, the mask under the test point is not transparent.
        assertNotEquals(0, maskAlpha(view, x + 10, y));

        erase.findViewById(R.id.earserlinear).performClick();
        // The stroke covers x to x + 40, so x + 10 lies inside it. Erasing sets alpha 0 there,
        // undo brings it back, and redo erases it again.
        stroke(view, x, y);
        assertEquals(0, maskAlpha(view, x + 10, y));
        erase.findViewById(R.id.undolinear).performClick();
        assertNotEquals(0, maskAlpha(view, x + 10, y));
        erase.findViewById(R.id.redolinear).performClick();
        assertEquals(0, maskAlpha(view, x + 10, y));

        shadowOf(erase).clickMenuItem(R.id.done);
        // Done returns result code 10.
        assertEquals(10, shadowOf(erase).getResultCode());
        // The editor gets Erase's result against the Selection intent it started.
        FrameEditorTest.returnResult(editor, selectionIntent, erase);
        ImageView front = editor.findViewById(R.id.front_image);
        // The front image shows the very erasedBitmap instance, not a copy.
        assertSame(AppState.erasedBitmap, ((BitmapDrawable) front.getDrawable()).getBitmap());

        FrameEditorTest.saveAndOpenShare(editor);
    }

    @Test
    public void selectionNeedsAnOutlineAndResetClearsIt() {
        // The source bitmap is set directly, so the selection screen opens without a gallery pick.
        AppState.sourceBitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class).setup().visible().get();
        View outline = ((ViewGroup) selection.findViewById(R.id.drawing_layout)).getChildAt(0);
        touch(outline, MotionEvent.ACTION_DOWN, 40, 100);
        touch(outline, MotionEvent.ACTION_MOVE, 280, 260);
        // Reset drops the half-drawn outline, so Done shows a toast and starts nothing.
        shadowOf(selection).clickMenuItem(R.id.reset);
        shadowOf(selection).clickMenuItem(R.id.done);
        assertEquals("Please select area to continue", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(selection).getNextStartedActivity());

        // A feathered cut spans the outline and the 30 px feather
        ((CropingView) outline).setFeather(true);
        touch(outline, MotionEvent.ACTION_DOWN, 40, 100);
        touch(outline, MotionEvent.ACTION_MOVE, 280, 260);
        shadowOf(selection).clickMenuItem(R.id.done);
        // The outline spans 280 - 40 = 240 by 260 - 100 = 160, and the feather adds 30 to each,
        // giving 270 by 190.
        assertEquals(270, AppState.croppedBitmap.getWidth());
        assertEquals(190, AppState.croppedBitmap.getHeight());
    }

    @Test
    public void repairBrushRestoresErasedPixels() {
        // A solid red 200x200 cut is placed straight into AppState, so the erase screen opens
        // without the earlier steps.
        Bitmap cut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);
        AppState.croppedBitmap = cut;
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class).setup().visible().get();
        EraseActivity.EraseView view = erase.eraseView;
        float x = view.getWidth() / 2f, y = view.getHeight() / 3f;
        // The same stroke is painted first with the eraser, giving alpha 0, and then with the
        // repair brush, giving alpha 255 again.
        for (int tool : new int[]{R.id.earserlinear, R.id.repairlinear}) {
            erase.findViewById(tool).performClick();
            stroke(view, x, y);
            assertEquals(tool == R.id.earserlinear ? 0 : 255, maskAlpha(view, x + 10, y));
        }
    }
}
