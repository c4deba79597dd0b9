/*
 * Stand-in for the host's media store, which Robolectric does not have: a provider for the
 * authority "media" over the picture files in the subfolders of the external Pictures folder,
 * computed from the files at each query. It answers a bucket's images (selection on
 * BUCKET_DISPLAY_NAME, sorted by DATE_TAKEN) and one image's row by its URI.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows come from the files at each query; inserts, updates and deletes change nothing, unlike in
 * the real media store.
 */
public class MediaStoreProvider extends ContentProvider {

    static final String[] COLUMNS = {Media._ID, Media.DISPLAY_NAME, Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.DATE_TAKEN};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every picture in a subfolder of Pictures, by path; a file's id is its place in this list, from 1. */
    private static List<File> pictures() {
        List<File> files = new ArrayList<>();
        File[] buckets = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isDirectory);
        for (File bucket : buckets == null ? new File[0] : buckets) {
            files.addAll(Arrays.asList(bucket.listFiles((dir, name) -> name.matches("(?i).*\\.(jpe?g|png)"))));
        }
        files.sort(Comparator.comparing(File::getPath));
        return files;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = pictures();
        List<Integer> ids = new ArrayList<>();
        boolean single = !uri.getLastPathSegment().equals("media");
        for (int i = 0; i < files.size(); i++) {
            // Any other selection is ignored here and matches every picture, unlike the real media
            // store, which applies it as SQL.
            boolean inBucket = selection == null || !selection.startsWith(Media.BUCKET_DISPLAY_NAME)
                    || files.get(i).getParentFile().getName().equals(selectionArgs[0]);
            if (single ? ContentUris.parseId(uri) == i + 1 : inBucket) {
                ids.add(i + 1);
            }
        }
        if (sortOrder != null && sortOrder.startsWith(Media.DATE_TAKEN)) {
            ids.sort(Comparator.comparingLong(id -> files.get(id - 1).lastModified()));
            if (sortOrder.endsWith("DESC")) {
                Collections.reverse(ids);
            }
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int id : ids) {
            File file = files.get(id - 1);
            // DATE_TAKEN is the file's last-modified time here, not the capture time the real
            // media store records.
            Object[] values = {id, file.getName(), file.getPath(), file.getParentFile().getName(), file.lastModified()};
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : columns) {
                row.add(values[Arrays.asList(COLUMNS).indexOf(column)]);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
