/*
 * Immutable, serializable value holding a language's heading text, secondary text and code. All
 * three fields are set once in the constructor and are only read back through the getters; the
 * adapter shows the two texts and passes the heading and code on a click.
 */
package com.evrelix.truelocation.callerid.DashBoard.Language;

import java.io.Serializable;

public class Language implements Serializable {
    private final String languageHead;
    private final String languageSmall;
    private final String LgCode ;


    public Language(String languageHead, String languageSmall, String lgCode) {
        this.languageHead = languageHead;
        this.languageSmall = languageSmall;
        LgCode = lgCode;
    }

    public String getLanguageHead() {
        return languageHead;
    }

    public String getLanguageSmall() {
        return languageSmall;
    }

    public String getLgCode() {
        return LgCode;
    }
}
