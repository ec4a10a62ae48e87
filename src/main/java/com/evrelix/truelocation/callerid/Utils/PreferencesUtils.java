/*
 * Wraps one private SharedPreferences file with typed store and read methods for strings, booleans
 * and ints. Each store commits at once, and each read returns the caller's default when the key is
 * absent.
 */
package com.evrelix.truelocation.callerid.Utils;

import android.content.Context;
import android.content.SharedPreferences;

// Stores the app's settings in the "app_prefs" file that other screens also read directly
public class PreferencesUtils {
    private static final String PREF_NAME = "app_prefs";

    private final SharedPreferences pref;

    public PreferencesUtils(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void storeString(String key, String value) {
        // commit writes to disk synchronously on the calling thread and returns only when done, so
        // the value can be read back right after the call.
        pref.edit().putString(key, value).commit();
    }

    public String retrieveString(String key, String defaultValue) {
        // The default comes back only when the key is absent; a key stored with a different type
        // makes SharedPreferences throw ClassCastException.
        return pref.getString(key, defaultValue);
    }

    public void storeBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).commit();
    }

    public boolean retrieveBoolean(String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }

    public void storeInt(String key, int value) {
        pref.edit().putInt(key, value).commit();
    }

    public int retrieveInt(String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }
}
