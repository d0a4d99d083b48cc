/*
 * Reads and writes single values in the application's default SharedPreferences. putPreference
 * picks the typed setter from the value's runtime class, and getPreference returns whatever type
 * was stored.
 */
package com.fenratix.delivery.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Values kept in the application's default SharedPreferences. */
public class PreferenceUtils {

    /** The stored value as it was put (Boolean, Integer, Long, Float or String), else def. */
    public static Object getPreference(Context context, String key, Object def) {
        // getAll holds every type, so an Integer comes back as Integer, while a Double written
        // here comes back as text, e.g. 1.5 as "1.5".
        Object value = prefs(context).getAll().get(key);
        return value == null ? def : value;
    }

    /** Boolean, Integer, Long and Float keep their type; any other value is stored as its text. */
    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes to putString as null, which removes the key, so a later read gives
            // def.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously, so a read right after this call sees the value.
        editor.commit();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
