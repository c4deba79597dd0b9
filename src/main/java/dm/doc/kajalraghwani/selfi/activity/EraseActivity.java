/*
 * Lets the user cut a picture out of its background before sending it back to MainActivity. The
 * picture comes in through AppImages.bitmap and is worked on in an EditorView that has four modes
 * (auto, eraser, repair, zoom), each chosen by a tab. onCreate wires the tabs, sliders and
 * undo/redo buttons. After mainLayout's first layout pass, LayoutReadyListener and EditorSetupTask
 * scale the bitmap to fit and create editorView; the listeners all dereference editorView, so they
 * need that pass to have run. Eraser and repair sizes are saved under the MessageUtil keys
 * "eraser_size" and "repair_size".
 */
package dm.doc.kajalraghwani.selfi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.custom.EditorView;
import dm.doc.kajalraghwani.selfi.util.AppImages;
import dm.doc.kajalraghwani.selfi.util.MessageUtil;
import dm.doc.kajalraghwani.selfi.util.ScaleHolder;
import dm.doc.kajalraghwani.selfi.util.ScreenInfo;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the incoming image taken from AppImages.bitmap, then its scaled copy once
     * EditorSetupTask runs; being static, it is shared by every instance of the activity.
     */
    public static Bitmap bitmap;
    /**
     * Tracks which preview background the bgmenu item shows: false for the light drawable, true
     * for the dark one.
     */
    boolean showBackground;
    double density;
    EditorView editorView;
    TabLayout tabLayout;
    LinearLayout eraserPanel, autoPanel;
    SeekBar offsetSeek, eraserSizeSeek, autoEraseSeek;
    TextView offsetText, eraserSizeText, autoEraserText,undoText,redoText;
    RelativeLayout mainLayout;
    Toolbar toolbar;
    /**
     * Size handed to EditorView: the full screen width and the measured height of mainLayout.
     */
    int viewWidth, viewHeight;
    int scaledWidth = 0;
    /**
     * Zero until LayoutReadyListener records mainLayout's height on the first layout pass.
     */
    int measuredHeight = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.app_ids), false);
        setContentView(R.layout.acti_edit_image);
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.mainTool);
        toolbar.setTitle(R.string.image_eraser_header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        eraserPanel = (LinearLayout) findViewById(R.id.content);
        autoPanel = (LinearLayout) findViewById(R.id.content1);
        offsetSeek = (SeekBar) findViewById(R.id.sbOffsetSeek);
        eraserSizeSeek = (SeekBar) findViewById(R.id.sbEraserSizeSeek);
        autoEraseSeek = (SeekBar) findViewById(R.id.sbSeekAutoErase);
        offsetText = (TextView) findViewById(R.id.tvOffsetText);
        eraserSizeText = (TextView) findViewById(R.id.tvEraseSizeText);
        autoEraserText = (TextView) findViewById(R.id.autoEraserText);
        undoText= (TextView) findViewById(R.id.undoText);
        redoText= (TextView) findViewById(R.id.redoText);
        undoText.setOnClickListener(this);
        redoText.setOnClickListener(this);
        mainLayout = (RelativeLayout) findViewById(R.id.mainRelative);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.edit_auto));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.edit_eraser));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.edit_repair));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.edit_zoom));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab1);
            }
        }
        // Each tab shows only the panels its mode uses and switches editorView's mode. Auto and
        // zoom hide undo/redo; eraser and repair show the size panel.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        eraserPanel.setVisibility(View.INVISIBLE);
                        autoPanel.setVisibility(View.VISIBLE);
                        undoText.setVisibility(View.INVISIBLE);
                        redoText.setVisibility(View.INVISIBLE);
                        editorView.setMode(EditorView.MODE_AUTO);
                        // Entering auto mode always starts again from a zero threshold, with the
                        // slider reset to match.
                        resetAutoErase();
                        break;
                    case 1:
                        eraserPanel.setVisibility(View.VISIBLE);
                        autoPanel.setVisibility(View.INVISIBLE);
                        undoText.setVisibility(View.VISIBLE);
                        redoText.setVisibility(View.VISIBLE);
                        // mode 0 is the plain eraser
                        editorView.setMode(0);
                        // Runs after setMode so initSizeSettings loads the stored size for the new
                        // mode. If that moves the slider, setProgress fires the size listener,
                        // which also calls setEraseOffset.
                        initSizeSettings();
                        editorView.setEraseOffset(MessageUtil.getInt(getApplicationContext(), "eraser_size"));
                        break;
                    case 2:
                        eraserPanel.setVisibility(View.VISIBLE);
                        autoPanel.setVisibility(View.INVISIBLE);
                        undoText.setVisibility(View.VISIBLE);
                        redoText.setVisibility(View.VISIBLE);
                        editorView.setMode(EditorView.MODE_REPAIR);
                        initSizeSettings();
                        editorView.setEraseOffset(MessageUtil.getInt(getApplicationContext(), "repair_size"));
                        break;
                    case 3:
                        eraserPanel.setVisibility(View.INVISIBLE);
                        autoPanel.setVisibility(View.INVISIBLE);
                        undoText.setVisibility(View.INVISIBLE);
                        redoText.setVisibility(View.INVISIBLE);
                        // Zoom uses no controls, so every panel and the undo/redo buttons are
                        // hidden.
                        editorView.setMode(EditorView.MODE_ZOOM);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        offsetSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows half the raw progress, zero-padded: progress 25 shows "Offset :
                // 12", and 7 shows "Offset : 03".
                offsetText.setText("Offset : " + String.format("%02d", (progress / 2)));
                // The offset only matters for the brush modes (0 is the plain eraser). In auto or
                // zoom the label still updates, but the editor is left as it is.
                if (editorView.getMode() == 0 || EditorView.MODE_REPAIR == editorView.getMode()) {
                    editorView.setCircleSpace(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        eraserSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserSizeText.setText("Eraser : " + String.format("%02d", (progress / 2)));
                Log.d("Prog", "" + progress);
                // The raw progress, not the halved label value, is sent to the editor on every
                // change.
                editorView.setEraseOffset(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the drag ends, so one drag writes once. It goes under the key
                // for the current mode; in auto or zoom nothing is saved.
                if (editorView.getMode() == 0) {
                    MessageUtil.putInt(EraseActivity.this, "eraser_size", eraserSizeSeek.getProgress());
                } else if (editorView.getMode() == EditorView.MODE_REPAIR) {
                    MessageUtil.putInt(EraseActivity.this, "repair_size", eraserSizeSeek.getProgress());
                }
            }
        });
        autoEraseSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                autoEraserText.setText("AutoEraser : " + String.format("%02d", seekBar.getProgress()));
                // Each slider step sets the threshold, reapplies it to the image and redraws, so
                // the preview follows the slider live.
                editorView.setMagicThreshold(seekBar.getProgress());
                editorView.applyMagicThreshold();
                editorView.refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The editor needs mainLayout's real height, which is known only after layout. A global
        // layout listener defers setup until then.
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new LayoutReadyListener());
        }
    }

    private void setupEditor() {
        density = getResources().getDisplayMetrics().density;
        // Posting to mainLayout's queue runs the setup on the UI thread after the current layout
        // pass has finished.
        mainLayout.post(new EditorSetupTask());
    }

    /**
     * Brings the sliders and editor in line with the saved values once the editor exists. If any
     * step throws, the stack trace is printed and the rest is skipped.
     */
    private void restoreSettings() {
        try {
            initSizeSettings();
            eraserSizeSeek.setProgress(MessageUtil.getInt(getApplicationContext(), "eraser_size", 0));
            editorView.setEraseOffset(14);
            eraserSizeText.setText("Eraser : " + (eraserSizeSeek.getProgress() / 2));
            // The offset slider keeps its layout default unless a saved "eraser_offset" exists.
            // Either way its value is then pushed to the editor.
            if (MessageUtil.hasKey(this, "eraser_offset")) {
                offsetSeek.setProgress(MessageUtil.getInt(this, "eraser_offset"));
            }
            editorView.setCircleSpace(offsetSeek.getProgress());
            offsetText.setText("Offset : " + offsetSeek.getProgress() / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a default of 20 for each size key that is missing, so later reads always find a
     * value. It then loads the slider from the key for the current mode; in auto or zoom mode the
     * slider is left alone.
     */
    public void initSizeSettings() {
        if (!MessageUtil.hasKey(getApplicationContext(), "eraser_size"))
            MessageUtil.putInt(getApplicationContext(), "eraser_size", 20);
        if (!MessageUtil.hasKey(getApplicationContext(), "repair_size"))
            MessageUtil.putInt(getApplicationContext(), "repair_size", 20);
        if (MessageUtil.hasKey(this, "eraser_size") && editorView.getMode() == 0) {
            eraserSizeSeek.setProgress(MessageUtil.getInt(this, "eraser_size"));
        } else if (MessageUtil.hasKey(this, "repair_size") && editorView.getMode() == EditorView.MODE_REPAIR) {
            eraserSizeSeek.setProgress(MessageUtil.getInt(this, "repair_size"));
        }
    }

    /**
     * Shows undo at full opacity when editorView has history to undo. Otherwise it is disabled and
     * dimmed to 0.3 alpha. updateRedoButton does the same for redo.
     */
    public void updateUndoButton() {
        if (editorView.canUndo()) {
            undoText.setEnabled(true);
            undoText.setAlpha(1.00f);
        } else {
            undoText.setEnabled(false);
            undoText.setAlpha(0.3f);
        }
    }
    public void updateRedoButton() {
        if (editorView.canRedo()) {
            redoText.setEnabled(true);
            redoText.setAlpha(1.00f);
        } else {
            redoText.setEnabled(false);
            redoText.setAlpha(0.3f);
        }
    }

    /**
     * Sets the slider to 0 and the editor's magic threshold to 0, so the auto panel and the editor
     * agree.
     */
    public void resetAutoErase() {
        autoEraseSeek.setProgress(0);
        editorView.setMagicThreshold(0);
    }

    @Override
    public void onClick(View v) {
        // After undo or redo both buttons are refreshed, since one action changes what the other
        // can do.
        switch (v.getId()){
            case R.id.redoText:
                editorView.redo();
                updateUndoButton();
                updateRedoButton();
                break;
            case R.id.undoText:
                editorView.undo();
                if (editorView.canUndo()) {
                    undoText.setEnabled(true);
                    undoText.setAlpha(1.00f);
                } else {
                    undoText.setEnabled(false);
                    undoText.setAlpha(0.3f);
                }
                updateUndoButton();
                updateRedoButton();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and sets MainActivity's static stickerEditable
        // flag.
        MainActivity.stickerEditable = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_erase_act_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.bgmenu) {
            // Flips showBackground and swaps both the menu icon and mainLayout's background
            // drawable.
            if (showBackground) {
                showBackground = false;
                item.setIcon(R.drawable.show_bg_dark);
                mainLayout.setBackgroundResource(R.drawable.preview_lighr);
            } else {
                showBackground = true;
                item.setIcon(R.drawable.show_bg_light);
                mainLayout.setBackgroundResource(R.drawable.preview_dark);
            }
        } else if (id == R.id.done) {
            // Marks "showface" as "true" and hands the edited bitmap back through AppImages.bitmap
            // before MainActivity starts.
            MessageUtil.putString(this, "showface", "true");
            AppImages.bitmap = editorView.getResultBitmap();
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task, clearing the back
            // stack so back does not return here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            StartAppAd.showAd(this);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fires on every global layout until it removes itself, so setup runs only once. The body runs
     * only on API level 16 or higher.
     */
    class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                measuredHeight = mainLayout.getMeasuredHeight();
                bitmap = AppImages.bitmap;
                setupEditor();
            }
        }
    }

    /**
     * Fits the bitmap into the screen width and the measured height, then builds editorView at
     * that size and adds it centred in mainLayout.
     */
    class EditorSetupTask implements Runnable {
        @Override
        public void run() {
            viewWidth = getResources().getDisplayMetrics().widthPixels;
            viewHeight = measuredHeight;
            // The height the image would have at full screen width, in integer arithmetic: width
            // 1080 with a 2000×3000 bitmap gives 1080*3000/2000 = 1620.
            int scaledHeight = ScreenInfo.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
            if (scaledHeight <= measuredHeight) {
                ScaleHolder.imageHeight = scaledHeight;
            } else {
                ScaleHolder.imageHeight = measuredHeight;
            }
            // The width matching the capped height, rounded up. With height capped at 1500 and a
            // 2000×3000 bitmap, ceil(1500*2000/3000) = 1000.
            scaledWidth = (int) Math.ceil((float) ScaleHolder.imageHeight * bitmap.getWidth() / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, ScaleHolder.imageHeight, true);
            editorView = new EditorView(EraseActivity.this, bitmap, scaledWidth, ScaleHolder.imageHeight, viewWidth, viewHeight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            editorView.setLayoutParams(params);
            mainLayout.addView(editorView);
            // Starts in auto mode to match the first tab, then resets the threshold and restores
            // saved settings. initSizeSettings, run from restoreSettings in auto mode, only seeds
            // the defaults.
            editorView.setMode(EditorView.MODE_AUTO);
            resetAutoErase();
            restoreSettings();
        }
    }
}
