/*
 * Holds one shared string constant used as the selected-language-code key.
 */
package com.evrelix.truelocation.callerid.DashBoard.Language;

public class Appdata {
    public final static String SELETECTED_LANGUAGE_CODE = "selected_language_code";
}
