/*
 * Robolectric tests that drive the erase screen through its tabs, seek bars, toolbar menu and
 * touch events on the EditorView, then read the editor's result bitmap. The picture's three bands
 * differ by known amounts, so each test can tell exactly which colours an erase reached.
 */
package dm.doc.kajalraghwani.selfi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.custom.EditorView;
import dm.doc.kajalraghwani.selfi.util.AppImages;
import dm.doc.kajalraghwani.selfi.util.MessageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {

    /**
     * NEAR_RED differs from RED by 12 in each of red, green and blue, and from blue by far more.
     */
    static final int RED = Color.rgb(200, 50, 50), NEAR_RED = Color.rgb(212, 62, 62);
    EraseActivity activity;
    EditorView editor;
    int left, top;

    /** A 200 x 100 picture, shown at 320 x 160: red, then near red from x 100, then blue from x 150. */
    @Before
    public void setUp() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        Paint paint = new Paint();
        paint.setColor(NEAR_RED);
        new Canvas(picture).drawRect(100, 0, 150, 100, paint);
        paint.setColor(Color.BLUE);
        new Canvas(picture).drawRect(150, 0, 200, 100, paint);
        AppImages.bitmap = picture;
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        // Running pending main-thread work lets the editor be added and laid out before its size
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup main = activity.findViewById(R.id.mainRelative);
        editor = (EditorView) main.getChildAt(main.getChildCount() - 1);
        // Offsets of the centred picture inside the view; touch adds them, so its coordinates are
        // result-bitmap pixels while no zoom applies. The result is 320 wide: red up to x 160,
        // near red to 240, blue from 240.
        left = (editor.getWidth() - result().getWidth()) / 2;
        top = (editor.getHeight() - result().getHeight()) / 2;
    }

    Bitmap result() {
        return editor.getResultBitmap();
    }

    void touch(int action, float x, float y) {
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + x, top + y, 0));
    }

    void tab(int position) {
        ((TabLayout) activity.findViewById(R.id.simpleTabLayout)).getTabAt(position).select();
    }

    /** A stroke along y = 80 from x = 40 to 120 on the picture; the finger is 30 px lower. */
    void stroke() {
        touch(MotionEvent.ACTION_DOWN, 40, 110);
        touch(MotionEvent.ACTION_MOVE, 120, 110);
        touch(MotionEvent.ACTION_UP, 120, 110);
    }

    static double distanceToStroke(int x, int y) {
        // Distance to the segment by clamping x to 40..120: for (130, 80) the nearest point is
        // (120, 80), giving 10.
        return Math.hypot(x - Math.max(40, Math.min(120, x)), y - 80);
    }

    @Test
    public void eraserClearsUnderTheStrokeAndRepairUndoAndRedoStepThrough() {
        Bitmap before = result().copy(Bitmap.Config.ARGB_8888, false);
        View undo = activity.findViewById(R.id.undoText), redo = activity.findViewById(R.id.redoText);
        tab(1);
        stroke();
        Bitmap erased = result().copy(Bitmap.Config.ARGB_8888, false);
        for (int y = 0; y < before.getHeight(); y++) {
            for (int x = 0; x < before.getWidth(); x++) {
                // Pixels between 8 and 12 from the line are not checked, so the stroke's edge may
                // fall either way.
                if (distanceToStroke(x, y) <= 8) {
                    assertEquals(0, Color.alpha(erased.getPixel(x, y)));
                } else if (distanceToStroke(x, y) >= 12) {
                    assertEquals(before.getPixel(x, y), erased.getPixel(x, y));
                }
            }
        }
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // Tab 2 is repair; the same stroke restores every pixel exactly, leaving two steps on the
        // undo stack.
        tab(2);
        stroke();
        assertTrue(result().sameAs(before));
        undo.performClick();
        assertTrue(result().sameAs(erased));
        assertTrue(redo.isEnabled());
        // Two undos reach the start and disable undo; redo then replays the erase.
        undo.performClick();
        assertTrue(result().sameAs(before));
        assertFalse(undo.isEnabled());
        redo.performClick();
        assertTrue(result().sameAs(erased));
    }

    @Test
    public void autoTapClearsThePlainAreaAndAHigherThresholdANearColourToo() {
        // Tap at picture (40, 50) in the red band: red clears, but near red, 12 away per channel,
        // stays.
        touch(MotionEvent.ACTION_DOWN, 40, 50);
        assertEquals(0, Color.alpha(result().getPixel(100, 50)));
        assertEquals(NEAR_RED, result().getPixel(200, 50));
        assertEquals(Color.BLUE, result().getPixel(280, 50));
        ((SeekBar) activity.findViewById(R.id.sbSeekAutoErase)).setProgress(20);
        assertEquals(0, Color.alpha(result().getPixel(100, 50)));
        assertEquals(0, Color.alpha(result().getPixel(200, 50)));
        assertEquals(Color.BLUE, result().getPixel(280, 50));
        // One undo goes back before the tap, since re-running added no step.
        activity.findViewById(R.id.undoText).performClick();
        assertEquals(RED, result().getPixel(100, 50));
    }

    @Test
    public void aTapAfterZoomMovedThePictureLandsWhereTheFingerIs() {
        tab(3);
        // Tab 3 is zoom: a one-finger drag of 100 pixels shifts the picture right by 100.
        touch(MotionEvent.ACTION_DOWN, 10, 50);
        touch(MotionEvent.ACTION_MOVE, 110, 50);
        touch(MotionEvent.ACTION_UP, 110, 50);
        tab(0);
        // An auto tap at view x 250 maps back to picture x 150, in the red band; without the
        // inverse mapping it would have hit blue at 250.
        touch(MotionEvent.ACTION_DOWN, 250, 50);
        assertEquals(0, Color.alpha(result().getPixel(100, 50)));
        assertEquals(Color.BLUE, result().getPixel(280, 50));
    }

    int dragSize(float fraction) {
        SeekBar size = activity.findViewById(R.id.sbEraserSizeSeek);
        // x is the point at the given fraction of the track between the paddings, so one tap sets
        // the progress there.
        float y = size.getHeight() / 2f, x = size.getPaddingLeft() + fraction * (size.getWidth() - size.getPaddingLeft() - size.getPaddingRight());
        size.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        size.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        return size.getProgress();
    }

    @Test
    public void eachBrushKeepsItsOwnSize() {
        SeekBar size = activity.findViewById(R.id.sbEraserSizeSeek);
        tab(1);
        int eraser = dragSize(0.7f);
        tab(2);
        // Repair starts at 20 and does not take over the eraser's value.
        assertEquals(20, size.getProgress());
        int repair = dragSize(0.3f);
        tab(1);
        assertEquals(eraser, size.getProgress());
        tab(2);
        assertEquals(repair, size.getProgress());
        assertEquals(eraser, MessageUtil.getInt(activity, "eraser_size"));
    }

    @Test
    public void backgroundMenuSwapsThePreviewAndItsIcon() {
        Toolbar toolbar = activity.findViewById(R.id.mainTool);
        MenuItem item = toolbar.getMenu().findItem(R.id.bgmenu);
        View main = activity.findViewById(R.id.mainRelative);
        // Each menu press toggles the preview background and swaps the icon, so two presses reach
        // the other state.
        toolbar.getMenu().performIdentifierAction(R.id.bgmenu, 0);
        assertEquals(R.drawable.preview_dark, shadowOf(main.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.show_bg_light, shadowOf(item.getIcon()).getCreatedFromResId());
        toolbar.getMenu().performIdentifierAction(R.id.bgmenu, 0);
        assertEquals(R.drawable.preview_lighr, shadowOf(main.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.show_bg_dark, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    @Test
    public void doneHandsTheResultToANewEditorTask() {
        touch(MotionEvent.ACTION_DOWN, 40, 50);
        shadowOf(activity).clickMenuItem(R.id.done);
        // The same bitmap object is handed on, not a copy.
        assertTrue(AppImages.bitmap == result());
        assertEquals("true", MessageUtil.getString(activity, "showface"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The new-task flags clear the back stack, so MainActivity starts fresh and picks up the
        // face in onCreate.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(activity.isFinishing());
    }
}
