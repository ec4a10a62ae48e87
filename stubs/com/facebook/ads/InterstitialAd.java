// Stand-in for the Facebook Audience Network SDK (not served here): loads never fill.
package com.facebook.ads;

/** Only named as a field type by the app; never made. */
public class InterstitialAd {
    private InterstitialAd() {
    }
}
