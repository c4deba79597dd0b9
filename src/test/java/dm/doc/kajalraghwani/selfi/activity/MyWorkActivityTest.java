/*
 * Robolectric tests of the gallery screen, which lists the pictures in Pictures/<app_name>, newest
 * first, opens one for sharing and deletes one after asking. The activity finds pictures through a
 * MediaStore provider registered in setUp, and its AsyncTask work is made to run inline, so open()
 * only has to idle the looper to deliver the result. Test pictures are one-byte files whose
 * last-modified times set the order. The last test links to the editor's save to show that both
 * screens use the same folder.
 */
package dm.doc.kajalraghwani.selfi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import dm.doc.kajalraghwani.selfi.R;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyWorkActivityTest {

    File bucket;

    @Before
    public void setUp() {
        // Registers the provider under the "media" authority that MediaStore URIs use, so the
        // activity's queries reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        // Runs each AsyncTask body at once on the calling thread instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        bucket = new File(pictures, RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /**
     * Writes a single byte, so the file is not a decodable image; the tests only use its path and
     * its modified time.
     */
    static File picture(File folder, String name, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1});
        }
        file.setLastModified(modified);
        return file;
    }

    MyWorkActivity open() {
        MyWorkActivity activity = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        // Idling delivers the posted results, so the adapter is filled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTheBucketsPicturesNewestFirstAndDeletesAfterAsking() throws Exception {
        File older = picture(bucket, "a.jpg", 1_000_000L);
        File newer = picture(bucket, "b.jpg", 2_000_000L);
        // A newer picture in the sibling folder "Other" must not be listed; only the app's own
        // folder counts.
        picture(new File(bucket.getParentFile(), "Other"), "c.jpg", 3_000_000L);
        MyWorkActivity activity = open();
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(View.GONE, activity.findViewById(R.id.hasData).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first: b.jpg, modified at 2,000,000, comes before a.jpg at 1,000,000.
        assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
        assertEquals(older.getPath(), grid.getAdapter().getItem(1));

        grid.getChildAt(1).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(older.getPath(), share.getStringExtra("imagePath"));

        grid.getChildAt(1).findViewById(R.id.deleteButton).performClick();
        // Choosing noDelete must leave the file on disk. Choosing yesDelete then removes both the
        // file and its entry, so the count drops from 2 to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.noDelete).performClick();
        assertTrue(older.exists());
        grid.getChildAt(1).findViewById(R.id.deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesDelete).performClick();
        assertFalse(older.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void withNoPicturesShowsTheEmptyText() {
        MyWorkActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hasData).getVisibility());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void aPictureSavedInTheEditorShowsHere() {
        // The permission is granted up front, so save writes the file at once instead of asking
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        editor.findViewById(R.id.saveButton).performClick();
        String saved = shadowOf(editor).getNextStartedActivity().getStringExtra("imagePath");
        // The saved picture is the newest file in the folder, so it must be item 0.
        assertEquals(saved, ((GridView) open().findViewById(R.id.gridView)).getAdapter().getItem(0));
    }
}
