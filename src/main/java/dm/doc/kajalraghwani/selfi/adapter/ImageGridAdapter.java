/*
 * Shows saved image files as a grid of thumbnails whose cell size is derived from the screen
 * width. Tapping a cell opens ShareImageActivity with the file path under the "imagePath" extra
 * and shows an ad. The delete icon opens a confirmation dialog whose yes button calls deleteImage.
 * deleteImage removes the file, drops its path from the adapter's own list, rescans that path for
 * the media store and invalidates the data set so the grid redraws.
 */
package dm.doc.kajalraghwani.selfi.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.activity.ShareImageActivity;
import dm.doc.kajalraghwani.selfi.util.AppImages;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private LayoutInflater inflater;
    /**
     * A copy of the constructor's list, so deletions here do not change the caller's list.
     */
    ArrayList<String> items = new ArrayList<>();
    int imageWidth = 0,
            imageHeight = 0;

    public ImageGridAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        items.addAll(paths);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context is cast to Activity below, so the adapter must be built with an Activity.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        // Half the screen width with a 4:3 shape, e.g. a width of 1080 gives cells 540 wide and
        // 405 tall.
        imageWidth = AppImages.getScreenWidth(this.context) / 2;
        imageHeight = (imageWidth - imageWidth / 4);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThumbnailHolder thumbnailHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myworklist, null);
            thumbnailHolder = new ThumbnailHolder(convertView);
            convertView.setTag(thumbnailHolder);
        } else {
            thumbnailHolder = (ThumbnailHolder) convertView.getTag();
        }

        // Rebuilt on each bind so recycled cells also get the fixed, centred size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailHolder.container.getLayoutParams());
        params.width = imageWidth;
        params.height = imageHeight;
        params.gravity = Gravity.CENTER;
        thumbnailHolder.container.setLayoutParams(params);

        Picasso.with(context).load("file://" + items.get(position)).memoryPolicy(MemoryPolicy.NO_CACHE).resize(240, 200).into(thumbnailHolder.thumbnail);


        // Listeners are set on every bind so a recycled view acts on its current position, not the
        // one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShareImageActivity.class);
                intent.putExtra("imagePath", items.get(position));
                context.startActivity(intent);
                StartAppAd.showAd(context);
            }

        });
        thumbnailHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is read from items at click time, not at bind time.
                showDeleteDialog(context, items.get(position));
            }
        });
        return convertView;
    }

    /**
     * Builds a titleless dialog from open_delete_dialog; yes deletes and then dismisses, while no
     * only dismisses.
     */
    public void showDeleteDialog(Context mContext,
                                 final String path) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.open_delete_dialog);
        TextView yesDelete = (TextView) dialog.findViewById(R.id.yesDelete);
        TextView noDelete = (TextView) dialog.findViewById(R.id.noDelete);
        yesDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImage(path);
                dialog.dismiss();
            }
        });
        noDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Removes the path from items and rescans it whether or not the file delete succeeded; only
     * the toast differs.
     */
    public void deleteImage(String path) {
        File file = new File(path);
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(context, "Image Deleted...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Errore: " + path, Toast.LENGTH_SHORT).show();
        }
        // List.remove(Object) drops the first entry equal to path.
        items.remove(path);
        // No MIME type or callback is passed; the scan asks the media store to update its record
        // for this path.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        // Invalidation makes the grid rebuild its views from the shortened list.
        notifyDataSetInvalidated();
    }

    /**
     * Caches a cell's thumbnail, delete icon and sized container so getView avoids repeated view
     * lookups.
     */
    private class ThumbnailHolder {
        ImageView thumbnail, deleteButton;
        RelativeLayout container;

        ThumbnailHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            deleteButton = (ImageView) view.findViewById(R.id.deleteButton);
            container = (RelativeLayout) view.findViewById(R.id.cv);
        }
    }

}
