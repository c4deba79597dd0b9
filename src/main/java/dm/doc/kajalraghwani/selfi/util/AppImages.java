/*
 * Static state shared across screens: one current picture that each step replaces, plus the screen
 * width from resources.
 */
package dm.doc.kajalraghwani.selfi.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Hands the picture being edited from screen to screen, and gives the screen width in pixels.
 */
public class AppImages {

    public static Bitmap bitmap;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
