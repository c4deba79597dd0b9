/*
 * Robolectric tests that drive the editor screen by clicking its buttons and checking what lands
 * in its image layers, its sticker layer, its fragment container and the intents it starts.
 * Several values are static and outlive any one activity, so setUp resets them before each new
 * editor is built. The helpers open a grid, pick an item and load the asset file that the pick
 * should match. Fragment changes only run when the main looper is idled, so every helper idles
 * after a click before it checks anything.
 */
package dm.doc.kajalraghwani.selfi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.util.AppImages;
import dm.doc.kajalraghwani.selfi.util.MessageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    @Before
    public void setUp() {
        // These statics are shared by every activity in the process, so without a reset a value
        // set in one test could carry into the next.
        StartActivity.backgroundPath = "file:///android_asset/bgs/zxc1.png";
        AppImages.bitmap = null;
        MainActivity.fragmentShown = false;
        // setup() drives the activity through create, start and resume, so its layout is attached
        // and findViewById works.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The paused looper runs posted work, such as fragment transactions, only when idled; without
     * this the grid would not be in the container yet when it is looked up.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the container's first child and casts it to GridView, so this fails if the
     * fragment's root view is anything else.
     */
    GridView openGrid(int button) {
        activity.findViewById(button).performClick();
        idle();
        assertTrue(MainActivity.fragmentShown);
        return (GridView) ((ViewGroup) activity.findViewById(R.id.fragmentContainer)).getChildAt(0);
    }

    /**
     * Passes index as both position and id, with no clicked view. The checks afterwards make every
     * pick also test that the grid closes and leaves the container empty.
     */
    void pick(int button, int index) {
        openGrid(button).performItemClick(null, index, index);
        idle();
        assertFalse(MainActivity.fragmentShown);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fragmentContainer)).getChildCount());
    }

    /**
     * Takes the index-th name that AssetManager.list gives, so the tests expect the grid to show a
     * folder's assets in that same order.
     */
    Bitmap asset(String folder, int index) throws Exception {
        try (InputStream in = activity.getAssets().open(folder + "/" + activity.getAssets().list(folder)[index])) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Throws if the view holds no drawable or one that is not a BitmapDrawable.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void eachGridPutsItsPickIntoItsLayerAndCloses() throws Exception {
        // Each row holds the button that opens a grid, the ImageView layer that gets the pick, and
        // the asset folder behind that grid.
        Object[][] layers = {{R.id.bgButton, R.id.backgroundImage, "bgs"}, {R.id.celebButton, R.id.celebImage, "celebs"}, {R.id.frameButton, R.id.frameImage, "frames"}};
        for (Object[] layer : layers) {
            ImageView view = activity.findViewById((Integer) layer[1]);
            pick((Integer) layer[0], 0);
            assertTrue(shown(view).sameAs(asset((String) layer[2], 0)));
            pick((Integer) layer[0], 1);
            assertTrue(shown(view).sameAs(asset((String) layer[2], 1)));
            // Rules out the case where the first two assets are the same picture, which would let
            // the second check pass even if the second pick changed nothing.
            assertFalse(shown(view).sameAs(asset((String) layer[2], 0)));
        }
        ViewGroup stickers = activity.findViewById(R.id.stickerLayer);
        // Sticker picks add a new child to stickerLayer instead of replacing a picture. The count
        // is taken before each grid, so stickers left by earlier loops don't matter: with 2
        // children before, two picks give 4, and the new ones sit at indices 2 and 3.
        Object[][] grids = {{R.id.funnyButton, "funny"}, {R.id.loveButton, "love"}, {R.id.maskButton, "masks"}};
        for (Object[] grid : grids) {
            int before = stickers.getChildCount();
            pick((Integer) grid[0], 0);
            pick((Integer) grid[0], 1);
            assertEquals(before + 2, stickers.getChildCount());
            assertTrue(shown((ImageView) stickers.getChildAt(before)).sameAs(asset((String) grid[1], 0)));
            assertTrue(shown((ImageView) stickers.getChildAt(before + 1)).sameAs(asset((String) grid[1], 1)));
        }
    }

    @Test
    public void backgroundPickSurvivesANewEditor() throws Exception {
        pick(R.id.bgButton, 1);
        // A second editor built after the pick must still show bgs item 1, so the pick has to be
        // kept outside the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown((ImageView) again.findViewById(R.id.backgroundImage)).sameAs(asset("bgs", 1)));
    }

    @Test
    public void backWithAGridOpenClosesOnlyTheGrid() {
        // The first back press with a grid open only closes the grid, and the activity must not
        // finish. The second press, with no grid, finishes it.
        openGrid(R.id.loveButton);
        activity.onBackPressed();
        idle();
        assertFalse(MainActivity.fragmentShown);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fragmentContainer)).getChildCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPickGoesToCropAndACancelledPickToNothing() throws Exception {
        activity.findViewById(R.id.photoButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled result with null data must start nothing and must not throw.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A 50x40 red PNG in the cache dir is handed back as the gallery's result through a file
        // Uri.
        Bitmap photo = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The photo must be decoded into the shared AppImages.bitmap before CropActivity starts.
        // sameAs compares size, config and every pixel.
        assertTrue(AppImages.bitmap.sameAs(photo));
        assertEquals(CropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cutOutShowsWhenSetAndFollowsAFinger() {
        // The cut-out shows only when the shared bitmap is set and the "showface" preference is
        // "true", and both are read when the activity is created, hence the rebuild after setting
        // them.
        AppImages.bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        MessageUtil.putString(activity, "showface", "true");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView face = activity.findViewById(R.id.faceImage);
        // Compares identity, so the view must show the very same Bitmap object and not a decoded
        // or scaled copy.
        assertTrue(shown(face) == AppImages.bitmap);
        // Worked drag: down at (10, 10), then move to (40, 25), must give a translation of (30,
        // 15), which is the finger's movement since the down.
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 25, 0));
        assertEquals(30f, face.getTranslationX(), 0.01f);
        assertEquals(15f, face.getTranslationY(), 0.01f);
    }

    @Test
    public void saveAsksForStorageThenWritesTheJpegAndOpensShare() {
        activity.findViewById(R.id.saveButton).performClick();
        // Without the storage permission, save first requests it, and Robolectric records that
        // request as a started intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // Save only continues when 151 is the request code the result arrives with and the grant
        // is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(151, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imagePath"));
        // The picture must go into Pictures/<app_name> on external storage, the same folder
        // MyWorkActivity lists.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
        assertEquals(folder, saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        View area = activity.findViewById(R.id.editArea);
        // Only the width is checked against editArea; the height is not.
        assertEquals(area.getWidth(), picture.getWidth());
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // Each channel may differ by up to 6 from the expected value, which leaves room for JPEG's
        // lossy compression.
        assertEquals(0x4F, Color.red(pixel), 6);
        assertEquals(0xC3, Color.green(pixel), 6);
        assertEquals(0xF7, Color.blue(pixel), 6);
    }
}
