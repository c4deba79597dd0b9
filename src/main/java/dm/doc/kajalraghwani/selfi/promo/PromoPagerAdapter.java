/*
 * Feeds promo banners to a looping view pager. Each page is inflated from one layout, shows its
 * item's drawable, and opens the store page for its package when tapped. The list passed in is
 * handed to the base class and also kept in items, which bindView reads by list position.
 */
package dm.doc.kajalraghwani.selfi.promo;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;

import dm.doc.kajalraghwani.selfi.R;

import java.util.ArrayList;

public class PromoPagerAdapter extends LoopingPagerAdapter<PromoItem> {

    Context context;
    ArrayList<PromoItem> items;

    public PromoPagerAdapter(Context context, ArrayList<PromoItem> data, boolean isInfinite) {
        super(context, data, isInfinite);
        this.context = context;
        items = data;
    }

    @Override
    protected int shownItemCount(int listSize) {
        // Reports the full list size as the number of items shown, so no entry is dropped from the
        // loop.
        return listSize;
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        return LayoutInflater.from(context).inflate(R.layout.item_pager, container, false);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void bindView(View convertView, final int listPosition, int viewType) {
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, items.get(listPosition).imageRes));
        // A new listener is set on every bind and captures this listPosition, so a reused page
        // view always opens the item it currently displays.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(context, items.get(listPosition).packageName);
            }
        });
    }

    /**
     * Opens the store details page for the given package name through a market URL with the
     * package as the id parameter, or through the http URL when no app handles the market one.
     */
    public static void openStorePage(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
