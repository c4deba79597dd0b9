/*
 * Lets the user crop the bitmap held in the shared static AppImages.bitmap by choosing one of five
 * aspect ratios from a row of tabs. It then writes the cropped result back to that same field and
 * opens EraseActivity. onCreate builds the views, derives a base size cropSize from the screen
 * width in dp and starts with a square ratio, and the tab listener reshapes the ratio from
 * cropSize. The crop menu action is gated by cropEnabled, which a delayed Handler task turns back
 * on four seconds after each crop tap.
 */
package dm.doc.kajalraghwani.selfi.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import cropimages.main.cropper.view.ImageCropView;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.util.AppImages;
import dm.doc.kajalraghwani.selfi.util.MessageUtil;

public class CropActivity extends AppCompatActivity {
    Toolbar toolbar;
    TabLayout tabLayout;
    ImageCropView cropView;
    /**
     * Screen width in dp, set once in onCreate; every tab ratio is computed from it.
     */
    int cropSize;
    /**
     * False for four seconds after a crop tap, so repeated taps in that window only show a
     * message.
     */
    boolean cropEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.app_ids), false);
        setContentView(R.layout.acti_crop_xml);
        // setupViews assigns toolbar, so it must run before setSupportActionBar; if called later,
        // a null toolbar would be passed.
        setupViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Truncating conversion, e.g. a 1080 px wide screen at density 3 gives 360.
        cropSize = pxToDp(AppImages.getScreenWidth(this));
        cropView.setAspectRatio(cropSize, cropSize);
        // With no bitmap only a message is shown; the activity stays open with an empty crop view.
        if (AppImages.bitmap != null) {
            cropView.setImageBitmap(AppImages.bitmap);
        } else {
            MessageUtil.showMessage(this, "Image path not find properly.");
        }
    }

    /**
     * Divides by the system display density and truncates toward zero, e.g. 1080 px at density
     * 2.75 gives 392.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    private void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.cropToolbar);
        toolbar.setTitle(R.string.crop_heading);
        cropView = (ImageCropView) findViewById(R.id.imageCropView);
        tabLayout = (TabLayout) findViewById(R.id.cropTabsRatio);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.two_for_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.three_for_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.for_for_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.for_three_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.for_two_tab));
        // Tab 2 is the square ratio, matching the one set in onCreate; the listener is attached
        // later, so this selection does not reach onTabSelected.
        tabLayout.getTabAt(2).select();

        // The tab order above fixes the positions 0 to 4 that the switch below relies on.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab1);
            }
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab shrinks one side of the square crop area
                switch (tab.getPosition()) {
                    // For odd sizes the subtraction keeps the larger half, e.g. 361 gives 181 wide
                    // by 361 tall.
                    case 0: {
                        int width = cropSize - (cropSize / 2);
                        cropView.setAspectRatio(width, cropSize);
                        break;
                    }
                    case 1: {
                        // With a cropSize of 360, the width becomes 270.
                        int width = cropSize - (cropSize / 4);
                        cropView.setAspectRatio(width, cropSize);
                        break;
                    }
                    case 2:
                        cropView.setAspectRatio(cropSize, cropSize);
                        break;
                    // Mirror of case 1 on the other axis: a cropSize of 360 gives 360 wide by 270
                    // tall.
                    case 3: {
                        int height = cropSize - (cropSize / 4);
                        cropView.setAspectRatio(cropSize, height);
                        break;
                    }
                    case 4: {
                        // With a cropSize of 360, the height becomes 180.
                        int height = cropSize - (cropSize / 2);
                        cropView.setAspectRatio(cropSize, height);
                        break;
                    }

                    default:
                        break;
                }
            }

            // Reselecting the current tab does nothing, so the ratio is only reapplied when the
            // tab changes.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_act_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow takes the same path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.cropid) {
            if (cropEnabled) {
                cropEnabled = false;
                if (cropView != null) {
                    // The cropped bitmap replaces the shared field before EraseActivity is
                    // started, so that field holds the crop result from then on.
                    AppImages.bitmap = cropView.getCroppedImage();
                    startActivity(new Intent(this, EraseActivity.class));
                    StartAppAd.showAd(this);
                } else {
                    MessageUtil.showMessage(this, "Image path not find properly.");
                }
                // Posted in both branches, so the flag is restored after 4000 ms whether or not
                // cropView was present.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropEnabled = true;
                    }
                }, 4000);
            } else {
                MessageUtil.showMessage(this, "Wait...");
            }
        }
        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }
}
