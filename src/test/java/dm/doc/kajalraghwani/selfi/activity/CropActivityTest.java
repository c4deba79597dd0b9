/*
 * Robolectric tests that drive the crop screen through its ratio tabs, touch events and menu,
 * using a picture of four coloured quarters so the corner colours of each crop show which part was
 * kept.
 */
package dm.doc.kajalraghwani.selfi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;

import cropimages.main.cropper.view.ImageCropView;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.util.AppImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    CropActivity activity;
    ImageCropView cropView;

    /** A 400 x 400 picture: red, green on top, blue, yellow below. */
    void openWithQuarters() {
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // Quarter i starts at x = i % 2 * 200 and y = i / 2 * 200: i 1 gives (200, 0) for
            // green and i 2 gives (0, 200) for blue.
            canvas.drawRect(i % 2 * 200, i / 2 * 200, i % 2 * 200 + 200, i / 2 * 200 + 200, paint);
        }
        AppImages.bitmap = picture;
        activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        cropView = activity.findViewById(R.id.imageCropView);
    }

    static float ratio(Bitmap crop) {
        return (float) crop.getWidth() / crop.getHeight();
    }

    @Test
    public void firstCropIsSquareAndEachTabGivesItsRatio() {
        openWithQuarters();
        // Before any tab is chosen the crop is the whole square picture.
        assertEquals(400, cropView.getCroppedImage().getWidth());
        assertEquals(400, cropView.getCroppedImage().getHeight());
        TabLayout tabs = activity.findViewById(R.id.cropTabsRatio);
        float[] ratios = {1 / 2f, 3 / 4f, 1f, 4 / 3f, 2f};
        // Tab 2, the square ratio, is visited last; every ratio must keep the long side at the
        // full 400 pixels.
        for (int i : new int[]{0, 1, 3, 4, 2}) {
            tabs.getTabAt(i).select();
            Bitmap crop = cropView.getCroppedImage();
            assertEquals(400, Math.max(crop.getWidth(), crop.getHeight()));
            assertEquals(ratios[i], ratio(crop), 0.01f);
        }
    }

    @Test
    public void dragMovesTheCroppedPartWithinThePicture() {
        openWithQuarters();
        ((TabLayout) activity.findViewById(R.id.cropTabsRatio)).getTabAt(0).select();
        // Tab 0 is the 1:2 ratio, a 200 by 400 crop that starts at the left, so its top corner is
        // red.
        assertEquals(Color.RED, cropView.getCroppedImage().getPixel(0, 0));
        float x = cropView.getWidth() / 2f, y = cropView.getHeight() / 2f;
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A move of 1000 pixels overshoots; the crop stops at the picture's right edge, so its
        // corners show green at the top left and yellow at the bottom right.
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 1000, y, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 1000, y, 0));
        Bitmap crop = cropView.getCroppedImage();
        assertEquals(200, crop.getWidth());
        assertEquals(Color.GREEN, crop.getPixel(0, 0));
        assertEquals(Color.YELLOW, crop.getPixel(199, 399));
    }

    @Test
    public void cropMenuHandsTheCropToEraseOnceWithinFourSeconds() {
        openWithQuarters();
        ((TabLayout) activity.findViewById(R.id.cropTabsRatio)).getTabAt(4).select();
        shadowOf(activity).clickMenuItem(R.id.cropid);
        // Tab 4 is the 2:1 ratio, so the crop handed on is 400 by 200.
        assertEquals(200, AppImages.bitmap.getHeight());
        assertEquals(EraseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second click straight away is refused with a toast and starts nothing.
        shadowOf(activity).clickMenuItem(R.id.cropid);
        assertEquals("Wait...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAPictureTheScreenSaysSo() {
        // With no shared picture the screen only reports the failure.
        AppImages.bitmap = null;
        Robolectric.buildActivity(CropActivity.class).setup();
        assertEquals("Image path not find properly.", ShadowToast.getTextOfLatestToast());
    }
}
