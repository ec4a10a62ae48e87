/*
 * Holds either a help-screen integer or a NativeAd, depending on which constructor is used. The
 * field the chosen constructor skips stays at its default, 0 or null.
 */
package com.evrelix.truelocation.callerid.Utils;

import com.facebook.ads.NativeAd;

public class Help {
    private int mHelpScreen;

    public int getmHelpScreen() {
        return mHelpScreen;
    }

    public void setmHelpScreen(int mHelpScreen) {
        this.mHelpScreen = mHelpScreen;
    }

    public Help(int mHelpScreen) {
        this.mHelpScreen = mHelpScreen;
    }

    private NativeAd mNative;

    public NativeAd getmNative() {
        return mNative;
    }

    public Help(NativeAd mNative) {
        this.mNative = mNative;
    }


}
