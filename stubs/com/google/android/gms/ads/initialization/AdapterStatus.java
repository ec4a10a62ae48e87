// Stand-in for the Google Mobile Ads SDK (not served here): loads never fill.
package com.google.android.gms.ads.initialization;

/** No adapters are reported here, so none is ever made. */
public abstract class AdapterStatus {
    public abstract String getDescription();

    public abstract int getLatency();
}
