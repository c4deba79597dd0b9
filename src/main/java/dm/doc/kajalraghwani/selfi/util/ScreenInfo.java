/*
 * Reads the system's display metrics, so it works without a context.
 */
package dm.doc.kajalraghwani.selfi.util;

import android.content.res.Resources;

/**
 * The screen width in pixels, for code that has no context at hand.
 */
public class ScreenInfo {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
