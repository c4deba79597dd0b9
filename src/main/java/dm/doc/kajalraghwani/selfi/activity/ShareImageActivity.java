/*
 * Shows a saved image whose path arrives as the "imagePath" intent extra, inside a frame as wide
 * as the screen. Tapping the change button cycles the frame height through three sizes. The other
 * buttons share the image through a chooser, rate the app through AppRater, or open the
 * developer's store page. layoutParams is the frame's own params object, read once in onCreate and
 * changed in place on each resize.
 */
package dm.doc.kajalraghwani.selfi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.util.AppImages;
import dm.doc.kajalraghwani.selfi.util.AppRater;

import java.io.File;

public class ShareImageActivity extends AppCompatActivity {


    /**
     * frameHeight starts at the screen width and is recalculated on each tap of the size button.
     */
    int screenWidth, frameHeight;
    String imagePath;
    Toolbar toolbar;
    ImageView imageView, changeParamButton;
    FrameLayout imageContainer;
    TextView shareButton, rateButton, moreButton;
    ViewGroup.LayoutParams layoutParams;
    /**
     * Index of the next frame size to apply: 0, 1, 2, then back to 0.
     */
    int sizeIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.app_ids), true);
        setContentView(R.layout.acti_share_images);
        initViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        screenWidth = AppImages.getScreenWidth(this);
        frameHeight = AppImages.getScreenWidth(this);
        layoutParams = imageContainer.getLayoutParams();
        // The first frame is slightly shorter than square: a width of 1080 gives 1080 - 135 = 945.
        int height = frameHeight - frameHeight/8;
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        imageContainer.setLayoutParams(layoutParams);
        imagePath = getIntent().getStringExtra("imagePath");
        // With no path extra, the image view is left empty.
        if (imagePath != null)
            imageView.setImageURI(Uri.parse(imagePath));
    }

    /**
     * Looks up the framework's config_showNavigationBar bool by name. If the resource is missing
     * (id 0), it returns false.
     */
    public boolean hasNavigationBar() {
        int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return (resourceId > 0 && getResources().getBoolean(resourceId));
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.shareToolBar);
        toolbar.setTitle(R.string.share_works);
        imageView = (ImageView) findViewById(R.id.mainImageView);
        imageContainer = (FrameLayout) findViewById(R.id.viewGroupShare);
        changeParamButton = (ImageView) findViewById(R.id.changeParam);
        shareButton = (TextView) findViewById(R.id.shareImage);
        rateButton = (TextView) findViewById(R.id.rateApp);
        moreButton = (TextView) findViewById(R.id.moreApp);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(imagePath);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRater.rateApp(ShareImageActivity.this);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.other_dev_app))));
            }
        });
        changeParamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap applies the current size, then moves to the next. For width 1080 with a
                // navigation bar the heights are 1140, 720 and 926; without one they are 1260, 810
                // and 945.
                switch (sizeIndex){
                    case 0:
                        if (hasNavigationBar())
                            frameHeight = screenWidth + (screenWidth / 18);
                        else
                            frameHeight = screenWidth + (screenWidth / 6);
                        layoutParams.width = screenWidth;
                        layoutParams.height = frameHeight;
                        imageContainer.setLayoutParams(layoutParams);
                        sizeIndex++;
                        break;
                    case 1:
                        if (hasNavigationBar())
                            frameHeight = screenWidth - (screenWidth / 3);
                        else
                            frameHeight = screenWidth - (screenWidth / 4);
                        layoutParams.width = screenWidth;
                        layoutParams.height = frameHeight;
                        imageContainer.setLayoutParams(layoutParams);
                        sizeIndex++;
                        break;
                    case 2:
                        if (hasNavigationBar())
                            frameHeight = screenWidth - (screenWidth / 7);
                        else
                            frameHeight = screenWidth - (screenWidth / 8);
                        layoutParams.width = screenWidth;
                        layoutParams.height = frameHeight;
                        imageContainer.setLayoutParams(layoutParams);
                        sizeIndex = 0;
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_act_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_share_image) {
            // This menu item shares the app through AppRater, not the displayed image, which the
            // share button handles.
            AppRater.shareApp(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the image as a file URI stream with a generic image type and lets the user pick the
     * target app in a chooser.
     */
    private void shareImage(String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        startActivity(Intent.createChooser(intent, "Share image using"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is finished again after the default back handling.
        finish();
    }
}
