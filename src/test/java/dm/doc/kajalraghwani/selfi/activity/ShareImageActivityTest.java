/*
 * Robolectric tests of the share screen, which is opened with an "imagePath" extra naming a small
 * JPEG in the cache dir. They check the preview, the button that cycles the preview's height, and
 * the intents started by share, rate, more apps and the menu. click() taps a view and returns the
 * next intent the activity started, or null if it started none.
 */
package dm.doc.kajalraghwani.selfi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import dm.doc.kajalraghwani.selfi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    File file;
    ShareImageActivity activity;

    @Before
    public void setUp() throws Exception {
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40x30 bitmap is compressed to JPEG at quality 90; the activity only needs a
            // file it can decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class).putExtra("imagePath", file.getPath());
        activity = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsThePictureAndTheSizeButtonCyclesThreeHeights() {
        assertNotNull(((ImageView) activity.findViewById(R.id.mainImageView)).getDrawable());
        // Worked cycle: the first three clicks give heights h0, h1 and h2, all different. The
        // third click comes back to the starting height and the fourth gives h0 again, so the
        // button cycles through three states.
        int initial = activity.findViewById(R.id.viewGroupShare).getLayoutParams().height;
        int[] heights = new int[4];
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.changeParam).performClick();
            heights[i] = activity.findViewById(R.id.viewGroupShare).getLayoutParams().height;
        }
        assertTrue(heights[0] != heights[1] && heights[1] != heights[2] && heights[0] != heights[2]);
        assertEquals(initial, heights[2]);
        assertEquals(heights[0], heights[3]);
    }

    @Test
    public void shareSendsTheFileThroughAChooser() {
        Intent chooser = click(R.id.shareImage);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateMoreAppsAndTheMenuOpenTheirLinks() {
        // Reuses StartActivityTest's helper, so rate must open exactly the market link for this
        // package.
        StartActivityTest.assertStoreLink(activity.getPackageName(), click(R.id.rateApp));
        // More apps must open the Play developer page for the name in the other_dev_app string.
        assertEquals("https://play.google.com/store/apps/developer?id=" + activity.getString(R.string.other_dev_app), click(R.id.moreApp).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_share_image);
        // The menu's share also goes through a chooser, and its text must end with this app's
        // store id.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));
    }
}
