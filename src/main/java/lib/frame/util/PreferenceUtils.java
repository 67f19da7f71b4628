/*
 * Reads and writes ints in the preferences file named after the package plus "_preferences", which
 * is the same file the framework's default preferences use.
 */
package lib.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default SharedPreferences.
 */
public class PreferenceUtils {
    private SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper over the preferences of context's app (made per call, so it always follows
     * the current app).
     */
    public static PreferenceUtils getInstance(Context context) {
        return new PreferenceUtils(context.getApplicationContext());
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply changes the in-memory values at once and writes them to disk in the background, so
        // nothing is returned.
        preferences.edit().putInt(key, value).apply();
    }
}
