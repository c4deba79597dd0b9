/*
 * Shows the launch screen: it sets up the ad SDK and fills a looping banner pager with promo
 * items, and a page indicator follows each swipe. Four buttons lead to the editor, saved work,
 * rating and policy screens. Saved work opens only when both storage permissions are granted. If
 * either is missing, onClick requests them with code 150, and onRequestPermissionsResult opens the
 * screen when the first result comes back granted. Back never leaves directly: it shows a rate
 * dialog, and the dialog's buttons finish the activity.
 */
package dm.doc.kajalraghwani.selfi.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.rd.PageIndicatorView;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.promo.PromoItem;
import dm.doc.kajalraghwani.selfi.promo.PromoPagerAdapter;
import dm.doc.kajalraghwani.selfi.util.AppRater;

import java.util.ArrayList;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and shared across the app; onCreate resets it to a bundled asset URL each time this
     * activity is created, replacing any value stored earlier.
     */
    public static String backgroundPath;

    TextView startButton, myWorkButton, rateButton, policyButton;
    LoopingViewPager viewPager;
    PromoPagerAdapter bannerAdapter;
    PageIndicatorView pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised first, ahead of inflating the layout, with the app id taken
        // from string resources.
        StartAppSDK.init(this, getString(R.string.app_ids), true);
        setContentView(R.layout.acti_start_layout);
        // Must run before the pager and indicator are touched below, because it is what assigns
        // those fields; without it setAdapter would be called on null.
        initViews();

        backgroundPath = "file:///android_asset/bgs/zxc1.png";
        // Passing true makes the pager loop, so swiping past the last promo wraps round to the
        // first.
        bannerAdapter = new PromoPagerAdapter(this, getPromoItems(), true);
        viewPager.setAdapter(bannerAdapter);
        // The dot count is taken from the pager rather than the list, so the indicator matches
        // what the looping pager reports.
        pageIndicator.setCount(viewPager.getIndicatorCount());
        // Only the progress callback is used; it feeds position and swipe offset so the dots
        // animate during a drag, while the discrete page-change callback does nothing.
        viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {

            @Override
            public void onIndicatorProgress(int position, float offset) {
                pageIndicator.setProgress(position, offset);
            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {

            }

        });

    }

    /**
     * Builds the promo entries in display order; each pairs the package whose store page opens on
     * tap with the drawable shown as its banner.
     */
    private ArrayList<PromoItem> getPromoItems() {
        ArrayList<PromoItem> items = new ArrayList<>();
        items.add(new PromoItem("dm.doc.pawansingh.selfi", R.drawable.ads1));
        items.add(new PromoItem("dm.doc.pradeeppandey.selfi", R.drawable.ads2));
        items.add(new PromoItem("dm.doc.aksharasingh.selfi", R.drawable.ads4));
        items.add(new PromoItem("dm.doc.dineshlal.selfi", R.drawable.ads5));
        items.add(new PromoItem("dm.doc.amrapalidubey.selfi", R.drawable.ads6));
        items.add(new PromoItem("dm.doc.jrntr.selfi", R.drawable.ads7));
        items.add(new PromoItem("dm.doc.vijay.selfi", R.drawable.ads8));
        items.add(new PromoItem("dm.doc.alluarjun.selfi", R.drawable.ads9));
        items.add(new PromoItem("dm.doc.keerthysuresh.selfi", R.drawable.ads10));
        return items;
    }

    /**
     * Receives the result of the storage request made by the saved-work button; the code 150 here
     * must match the one passed to requestPermissions. Only the first result, write access, is
     * checked, and an empty result array, as on an interrupted request, opens nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 150:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, MyWorkActivity.class));
                }
                break;
        }
    }

    /**
     * All four buttons share this activity as their click listener, so onClick tells them apart by
     * view id.
     */
    private void initViews() {
        startButton = (TextView) findViewById(R.id.startButtons);
        myWorkButton = (TextView) findViewById(R.id.myWorkButtons);
        rateButton = (TextView) findViewById(R.id.rateButtons);
        policyButton = (TextView) findViewById(R.id.policyButtons);
        viewPager = (LoopingViewPager) findViewById(R.id.viewpager);
        pageIndicator = (PageIndicatorView) findViewById(R.id.indicator);

        startButton.setOnClickListener(this);
        myWorkButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        policyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startButtons:
                startActivity(new Intent(this, MainActivity.class));
                break;

            case R.id.myWorkButtons:
                // Both write and read access must already be granted to go straight in; otherwise
                // both are requested together and the answer arrives in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, MyWorkActivity.class));
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 150);
                }
                break;

            case R.id.rateButtons:
                AppRater.rateApp(this);
                break;

            case R.id.policyButtons:
                startActivity(new Intent(this, PolicyActivity.class));
                break;
        }
    }

    /**
     * Rate starts the rating flow, closes the dialog and finishes this activity 3000 ms later;
     * Cancel closes the dialog and finishes at once. Dismissing the dialog any other way leaves
     * the activity open.
     */
    public void showRateDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.open_rate_dialog);
        TextView rate = (TextView) dialog.findViewById(R.id.rateMain);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRater.rateApp(StartActivity.this);
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * super.onBackPressed is never called, so back alone does not close this screen; only the
     * dialog's buttons do.
     */
    @Override
    public void onBackPressed() {
        showRateDialog(this);
    }
}
