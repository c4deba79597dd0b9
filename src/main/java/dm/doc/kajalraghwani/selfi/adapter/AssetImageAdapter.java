/*
 * Supplies list or grid cells that each show one image from a folder in the app's assets, loaded
 * by Picasso into a cell whose views are cached in a ViewHolder. Each cell's container is forced
 * to the fixed width and height given to the constructor, and a progress bar stays in the cell
 * until a load succeeds.
 */
package dm.doc.kajalraghwani.selfi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import dm.doc.kajalraghwani.selfi.R;

public class AssetImageAdapter extends BaseAdapter {
    Context context;
    String[] paths;
    LayoutInflater inflater;
    int itemWidth, itemHeight;
    String folder;

    /**
     * paths holds file names relative to folder; width and height are pixel sizes applied to every
     * cell's container.
     */
    public AssetImageAdapter(Context context, String folder, String[] paths, int width, int height) {
        this.context = context;
        this.paths = paths;
        this.folder = folder;
        inflater = LayoutInflater.from(context);
        itemWidth = width;
        itemHeight = height;
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New views are inflated once and their child views cached in the tag; recycled views
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.itemall_adap, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imges);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlView);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pbId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Copies the container's current params into a LinearLayout form, then overrides the size
        // on every bind, new or recycled.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(holder.container.getLayoutParams());
        lp.width = itemWidth;
        lp.height = itemHeight;
        holder.container.setLayoutParams(lp);

        String path="file:///android_asset/" + folder + "/" + paths[position];
        // NO_CACHE skips Picasso's memory cache, so each bind decodes the asset again, scaled to
        // 280 by 200.
        Picasso.with(context).load(path).memoryPolicy(MemoryPolicy.NO_CACHE).resize(280, 200).into(holder.image, new Callback() {
        @Override
        public void onSuccess() {
        // The progress bar is hidden only from onSuccess(). onError() leaves it visible.
        holder.progressBar.setVisibility(View.GONE);
        }
        @Override
        public void onError() {
        }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView image;
        ProgressBar progressBar;
        RelativeLayout container;
    }
}
