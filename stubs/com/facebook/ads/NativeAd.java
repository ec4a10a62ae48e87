// Stand-in for the Facebook Audience Network SDK (not served here): loads never fill.
package com.facebook.ads;

/** Never loaded here, so none is ever made. */
public class NativeAd {
    private NativeAd() {
    }
}
