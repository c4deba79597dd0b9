/*
 * Rating reuses PromoPagerAdapter's store-page opener with this app's package name; sharing sends
 * plain text through a chooser.
 */
package dm.doc.kajalraghwani.selfi.util;

import android.content.Context;
import android.content.Intent;

import dm.doc.kajalraghwani.selfi.promo.PromoPagerAdapter;

/**
 * Opens this app's store page for rating, and shares a link to it.
 */
public class AppRater {

    public static void rateApp(Context context) {
        PromoPagerAdapter.openStorePage(context, context.getPackageName());
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The link is built from the running package name, so it follows whatever id the app is
        // installed under.
        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share app using"));
    }
}
