// Stand-in for the Google Mobile Ads SDK (not served here): loads never fill.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code a load fails with here: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
