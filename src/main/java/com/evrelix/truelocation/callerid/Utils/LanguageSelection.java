/*
 * Callback used to report a chosen language as its list, position, display name and code.
 */
package com.evrelix.truelocation.callerid.Utils;

import com.evrelix.truelocation.callerid.DashBoard.Language.Language;

import java.util.ArrayList;

public interface LanguageSelection {

    public void OnLanguageSelect(ArrayList<Language> language, int index, String languageName, String languageCode);
}
