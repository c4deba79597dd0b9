/*
 * Wraps toasts and one private preferences file that every getter and setter opens by name on each
 * call.
 */
package dm.doc.kajalraghwani.selfi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Short messages to the user, and values kept in the app's preferences.
 */
public class MessageUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("selfi_prefs", Context.MODE_PRIVATE);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes in the background, but later reads in the same process see the new value at
        // once.
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns null for a missing key, so callers compare with the literal first, as MainActivity
     * does.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean hasKey(Context context, String key) {
        return prefs(context).contains(key);
    }
}
