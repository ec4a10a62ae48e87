// Stand-in for the Facebook Audience Network SDK (not served here): loads never fill.
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
