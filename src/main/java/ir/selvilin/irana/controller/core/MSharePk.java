/*
 * Static helpers that read and write typed values in one private SharedPreferences file. Every
 * call goes through prefs, so callers passing any Context reach the same store. Writes use apply,
 * which returns at once and saves in the background, while a read made right after already sees
 * the new value.
 */
package ir.selvilin.irana.controller.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences (file "MSharePk"): small values such as the mobile number, the
 * applied data version and the login name. clearAll empties them on logout.
 */
public class MSharePk {

    private static final String PREF_NAME = "MSharePk";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in this file only, so each getter falls back to the default it is given
     * until a value is written again.
     */
    public static void clearAll(Context context) {
        prefs(context).edit().clear().apply();
    }
}
