/*
 * Stores and reads a few app settings in one private SharedPreferences file named app_prefs: a
 * first-launch flag, the chosen language name and code, and a language-selected flag. The
 * constructor opens the file and keeps a single editor, which every setter reuses and commits at
 * once, so each value is written before the setter returns.
 */
package com.evrelix.truelocation.callerid.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferencemanager {
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "app_prefs";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String TAG_LANGUAGE = "SELECTED_LANGUAGE";
    private static final String TAG_LANG_CODE = "SELECTED_LANGUAGE_CODE";
    private static final String IS_FIRST_TIME = "IS_FIRST_TIME";
    private static final String IS_LANGUAGE_SELECTED = "IS_LANGUAGE_SELECTED";

    public Preferencemanager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created per instance and shared by all setters; commit writes
        // synchronously, so each setter blocks the calling thread until the file is saved.
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Name and code go into the same commit, so they are always saved together.
     */
    public void setLanguage(String langValue, String langCode) {
        editor.putString(TAG_LANGUAGE, langValue);
        editor.putString(TAG_LANG_CODE, langCode);
        editor.commit();
    }

    /**
     * Returns "English" until a language has been stored; getTagLangCode falls back to "EN" in the
     * same way.
     */
    public String getTagLanguage() {
        return pref.getString(TAG_LANGUAGE, "English");
    }

    public String getTagLangCode() {
        return pref.getString(TAG_LANG_CODE, "EN");
    }

    public void IsLanguageSelected(boolean language) {
        editor.putBoolean(IS_FIRST_TIME, language);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch until
     * setFirstTimeLaunch(false) has been called.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setLanguageSelected(boolean isSelected) {
        editor.putBoolean(IS_LANGUAGE_SELECTED, isSelected);
        editor.commit();
    }

    public boolean isLanguageSelected() {
        // Defaults to false when setLanguageSelected has never been called.
        return pref.getBoolean(IS_LANGUAGE_SELECTED, false);
    }
}
