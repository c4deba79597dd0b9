/*
 * Shows a grid of the images in the media store bucket whose display name equals the app name.
 * onCreate sets up the toolbar and views, then starts LoadWorksTask. The task's doInBackground
 * queries MediaStore off the UI thread, newest first by DATE_TAKEN, and maps each row to a file
 * path. onPostExecute, on the UI thread, shows the empty-state text when no file was found and
 * binds the paths to an ImageGridAdapter.
 */
package dm.doc.kajalraghwani.selfi.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.adapter.ImageGridAdapter;
import dm.doc.kajalraghwani.selfi.util.WorkItem;

import java.io.File;
import java.util.ArrayList;

public class MyWorkActivity extends AppCompatActivity {
    Toolbar toolbar;
    GridView gridView;
    TextView emptyText;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.app_ids), false);
        setContentView(R.layout.acti_my_work_list);
        initViews();
        new LoadWorksTask(getResources().getString(R.string.app_name)).execute();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.myWorkTool);
        toolbar.setTitle(R.string.my_work);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridView = (GridView) findViewById(R.id.gridView);
        emptyText = (TextView) findViewById(R.id.hasData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts with an empty path list owned by the task. The background step fills it and the UI
     * step reads it, in that order.
     */
    class LoadWorksTask extends AsyncTask<Void, Void, Boolean> {
        String folderName;
        ArrayList<String> filePaths;

        LoadWorksTask(String name) {
            folderName = name;
            filePaths = new ArrayList<String>();
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            // Selects rows whose bucket display name equals folderName, which is passed as a bound
            // argument rather than put into the SQL text.
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{folderName}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor.moveToFirst()) {
                do {
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getImageId(cursor));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    String path = getFilePath(MyWorkActivity.this, uri);
                    new WorkItem(name, uri.toString(), path);
                    // Only paths whose file still exists on disk go to the grid, so stale media
                    // store rows are skipped.
                    if (new File(path).exists()) {
                        filePaths.add(path);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Empty-state text is shown when nothing was found; the adapter is set either way,
            // possibly with an empty list.
            if (filePaths != null && filePaths.size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            ImageGridAdapter gridAdapter = new ImageGridAdapter(MyWorkActivity.this, filePaths);
            gridView.setAdapter(gridAdapter);
        }

        private String getImageId(Cursor cursor) {
            // Turns the row's numeric _ID into a string so it can be appended to the content URI;
            // id 42 becomes .../images/media/42.
            return "" + cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        }

        /**
         * Runs a second query for the DATA column of one image URI and reads the first row. The
         * cursor is closed in finally, even when a read throws.
         */
        public String getFilePath(Context context, Uri uri) {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(uri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

}
