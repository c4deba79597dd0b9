/*
 * Robolectric tests of the home screen: the banner pager, the buttons for the editor, My Work,
 * rate and policy, and the dialog shown on back. Each button is checked through the intent
 * Robolectric records as the activity's next start. assertStoreLink is static so that
 * ShareImageActivityTest can check store links the same way.
 */
package dm.doc.kajalraghwani.selfi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.rd.PageIndicatorView;

import dm.doc.kajalraghwani.selfi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * assertStoreLink expects exactly this prefix followed by the package name.
     */
    static final String STORE = "market://details?id=";
    StartActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStoreLink(String packageName, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE + packageName, intent.getDataString());
    }

    @Test
    public void bannerHasNineItemsAndATapOpensThatItemsStorePage() {
        PageIndicatorView indicator = activity.findViewById(R.id.indicator);
        assertEquals(9, indicator.getCount());
        LoopingViewPager pager = activity.findViewById(R.id.viewpager);
        // If the banner's adapter loops, pager page 3 shows list item (3 - 1 + 9) % 9 = 2, and the
        // expected store link below belongs to the item on that page.
        pager.setCurrentItem(3, false);
        // Idling lets the page change and the layout run before the pages' positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one on screen, so
            // only that page is clicked.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
            }
        }
        assertStoreLink("dm.doc.aksharasingh.selfi", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startOpensTheEditor() {
        assertEquals(MainActivity.class.getName(), click(R.id.startButtons).getComponent().getClassName());
    }

    @Test
    public void myWorkOpensWhenBothPermissionsAreHeld() {
        // With both storage permissions already held, My Work must open directly, with no request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(MyWorkActivity.class.getName(), click(R.id.myWorkButtons).getComponent().getClassName());
    }

    @Test
    public void myWorkAsksForPermissionsAndOpensOnlyOnceGranted() {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(R.id.myWorkButtons).getAction());
        // The request must ask for exactly two permissions.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Request code 150 with both permissions denied must start nothing. The same code with
        // both granted opens My Work.
        activity.onRequestPermissionsResult(150, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(150, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MyWorkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        assertStoreLink(activity.getPackageName(), click(R.id.rateButtons));
    }

    @Test
    public void policyOpensThePolicyText() {
        Intent intent = click(R.id.policyButtons);
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        TextView text = policy.findViewById(R.id.policyText);
        // The policy screen is built from the intent the button started, and its text must contain
        // this phrase.
        assertTrue(text.getText().toString().contains("stay on this device"));
    }

    @Test
    public void backAsksForARatingAndCancelCloses() {
        // Back does not finish the activity at once; it shows a rating dialog first.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateInTheBackDialogRatesThenClosesAfterThreeSeconds() {
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateMain).performClick();
        assertStoreLink(activity.getPackageName(), shadowOf(activity).getNextStartedActivity());
        // Still open after 2900 ms and finished after 3100 ms, so the close is posted with a delay
        // between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
