package dm.doc.kajalraghwani.selfi.activity;

import android.support.v7.app.AppCompatActivity;

import dm.doc.kajalraghwani.selfi.callback.FragmentCallback;

public class MainActivity extends AppCompatActivity implements FragmentCallback {

    public static boolean stickerEditable, fragmentShown;

    @Override
    public void onAssetSelected(String file, String folder) {
    }
}
