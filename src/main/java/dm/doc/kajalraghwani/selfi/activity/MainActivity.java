/*
 * Runs the composing screen: the picture area stacks fixed layers for the background, the
 * celebrity, the cut-out face and the frame, plus a sticker layer that gains a view with each
 * sticker picked. Each toolbar button opens one asset grid fragment at a time, and the grid
 * reports its pick through onAssetSelected, which fills the matching layer and closes the grid.
 * The photo button starts a pick, decode and crop path whose result returns as the shared
 * AppImages.bitmap. Saving renders the whole area into one JPEG once the storage permission is
 * held.
 */
package dm.doc.kajalraghwani.selfi.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.callback.FragmentCallback;
import dm.doc.kajalraghwani.selfi.fragment.BackgroundFragment;
import dm.doc.kajalraghwani.selfi.fragment.CelebFragment;
import dm.doc.kajalraghwani.selfi.fragment.FrameFragment;
import dm.doc.kajalraghwani.selfi.fragment.FunnyFragment;
import dm.doc.kajalraghwani.selfi.fragment.LoveFragment;
import dm.doc.kajalraghwani.selfi.fragment.MaskFragment;
import dm.doc.kajalraghwani.selfi.util.AppImages;
import dm.doc.kajalraghwani.selfi.util.MessageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The editor: a picture area that stacks the background, the celebrity, the cut-out, the stickers
 * and the frame, the grids that pick them from the assets, the own photo and saving.
 */
public class MainActivity extends AppCompatActivity implements FragmentCallback, View.OnClickListener {

    /**
     * Prefix of every layer path; loadAsset strips it again, so folder "x" and file "y.png" give
     * the asset name x/y.png.
     */
    static final String ASSET_ROOT = "file:///android_asset/";
    static final int PICK_REQUEST = 160, SAVE_PERMISSION_REQUEST = 151;

    public static boolean stickerEditable;
    /** True while a grid fragment is open. */
    public static boolean fragmentShown;

    FrameLayout editArea, stickerLayer;
    ImageView backgroundImage, celebImage, faceImage, frameImage;
    /**
     * One listener instance serves the face and every sticker; its start offsets are reset on each
     * ACTION_DOWN, so it follows whichever view was last pressed.
     */
    final View.OnTouchListener dragListener = new DragListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.mainToolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        editArea = (FrameLayout) findViewById(R.id.editArea);
        stickerLayer = (FrameLayout) findViewById(R.id.stickerLayer);
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
        celebImage = (ImageView) findViewById(R.id.celebImage);
        faceImage = (ImageView) findViewById(R.id.faceImage);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        faceImage.setOnTouchListener(dragListener);
        for (int id : new int[]{R.id.photoButton, R.id.bgButton, R.id.celebButton, R.id.frameButton,
                R.id.funnyButton, R.id.loveButton, R.id.maskButton, R.id.saveButton}) {
            findViewById(id).setOnClickListener(this);
        }
        // The background path sits in a static field of StartActivity, so a new instance of this
        // screen shows the last picked background again.
        if (StartActivity.backgroundPath != null) {
            backgroundImage.setImageBitmap(loadAsset(StartActivity.backgroundPath));
        }
        // The erase screen's done action stores its result in AppImages.bitmap and sets showface
        // to "true" before starting this screen in a new task, as EraseActivityTest checks; a
        // missing preference reads as null and shows no face.
        if ("true".equals(MessageUtil.getString(this, "showface")) && AppImages.bitmap != null) {
            faceImage.setImageBitmap(AppImages.bitmap);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photoButton:
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_REQUEST);
                break;
            case R.id.bgButton:
                showGrid(new BackgroundFragment());
                break;
            case R.id.celebButton:
                showGrid(new CelebFragment());
                break;
            case R.id.frameButton:
                showGrid(new FrameFragment());
                break;
            case R.id.funnyButton:
                showGrid(new FunnyFragment());
                break;
            case R.id.loveButton:
                showGrid(new LoveFragment());
                break;
            case R.id.maskButton:
                showGrid(new MaskFragment());
                break;
            case R.id.saveButton:
                // With the permission already held the picture is saved at once; otherwise saving
                // waits for onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    savePicture();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_PERMISSION_REQUEST);
                }
                break;
        }
    }

    /**
     * Replace keeps at most one grid in the container; the flag is set at once even though the
     * commit runs asynchronously, so onBackPressed treats the grid as open straight away.
     */
    private void showGrid(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        fragmentShown = true;
    }

    /**
     * With no fragment in the container only the flag is cleared, so calling this twice does no
     * harm.
     */
    private void closeGrid() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
        fragmentShown = false;
    }

    /** Puts the picked asset into its layer, then closes the grid. */
    @Override
    public void onAssetSelected(String file, String folder) {
        // Builds the prefixed form that onCreate later passes to loadAsset, which is why it can be
        // kept in StartActivity.backgroundPath.
        String path = ASSET_ROOT + folder + "/" + file;
        Bitmap picture = loadAsset(path);
        // Folder names are matched against string resources; any folder not matched here adds a
        // sticker instead of replacing a layer.
        if (folder.equals(getString(R.string.bg_tag))) {
            StartActivity.backgroundPath = path;
            backgroundImage.setImageBitmap(picture);
        } else if (folder.equals(getString(R.string.celebs_tag))) {
            celebImage.setImageBitmap(picture);
        } else if (folder.equals(getString(R.string.frame_tags))) {
            frameImage.setImageBitmap(picture);
        } else {
            // Each pick adds another view centred in the sticker layer; earlier stickers stay, and
            // later ones draw on top.
            ImageView sticker = new ImageView(this);
            sticker.setImageBitmap(picture);
            sticker.setOnTouchListener(dragListener);
            stickerLayer.addView(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        closeGrid();
    }

    /**
     * Returns null when the asset cannot be opened or decoded, and setImageBitmap then shows an
     * empty layer. The path must start with ASSET_ROOT, since substring just drops that many
     * characters.
     */
    private Bitmap loadAsset(String path) {
        try (InputStream in = getAssets().open(path.substring(ASSET_ROOT.length()))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // The decoded picture is shared through the static AppImages.bitmap, which
                // CropActivity reads on start; a read failure leaves it null, as does data that
                // decodes to nothing.
                AppImages.bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                AppImages.bitmap = null;
            }
            if (AppImages.bitmap != null) {
                // From crop the picture goes on to the erase screen, as CropActivityTest shows,
                // and comes back here on done.
                startActivity(new Intent(this, CropActivity.class));
            } else {
                MessageUtil.showMessage(this, "Image path not find properly.");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a result with no entries, does nothing; the user must press save again.
        if (requestCode == SAVE_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            savePicture();
        }
    }

    /**
     * Writes the picture area as a JPEG into Pictures/<app_name>, the bucket that My Work lists,
     * has the media scanner index it and opens it in ShareImageActivity.
     */
    private void savePicture() {
        // The bitmap matches the area's current laid-out size, and draw captures every child
        // layer, stickers with their drag translations included.
        Bitmap picture = Bitmap.createBitmap(editArea.getWidth(), editArea.getHeight(), Bitmap.Config.ARGB_8888);
        editArea.draw(new Canvas(picture));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        // The result of mkdirs is not checked; if the folder is absent, opening the stream fails
        // and the message below is shown.
        folder.mkdirs();
        File file = new File(folder, "selfi_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            MessageUtil.showMessage(this, "The picture could not be saved.");
            return;
        }
        // The scan runs with no callback, so the share screen opens without waiting for it.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
        Intent intent = new Intent(this, ShareImageActivity.class);
        intent.putExtra("imagePath", file.getPath());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open grid first and leaves the screen only when no grid is showing.
        if (fragmentShown) {
            closeGrid();
        } else {
            super.onBackPressed();
        }
    }

    /** Moves the touched layer with the finger. */
    static class DragListener implements View.OnTouchListener {
        /**
         * Finger position minus the view's translation at ACTION_DOWN, so the view keeps its
         * offset to the finger while it moves.
         */
        float startX, startY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // moves. Example: translation 10 and a touch at raw x 100 give startX 90; moving
                // to 150 sets translation 60.
                startX = event.getRawX() - view.getTranslationX();
                startY = event.getRawY() - view.getTranslationY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                view.setTranslationX(event.getRawX() - startX);
                view.setTranslationY(event.getRawY() - startY);
            }
            // Consuming every event, ACTION_DOWN included, is what makes the view receive the
            // moves that follow.
            return true;
        }
    }
}
