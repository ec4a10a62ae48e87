/*
 * Switches a context's string resources to another language by writing a new locale into that
 * context's current resource configuration.
 */
package com.evrelix.truelocation.callerid.DashBoard.Language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper {

    // Applies the language the same way the screens' ChangeLanguage methods do
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // This mutates the Configuration that Resources already holds, and updateConfiguration
        // then applies it, so strings loaded afterwards come from the new language.
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
