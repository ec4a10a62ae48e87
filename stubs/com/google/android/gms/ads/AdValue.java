// Stand-in for the Google Mobile Ads SDK (not served here): loads never fill.
package com.google.android.gms.ads;

/** Only handed to an OnPaidEventListener, which is never called here. */
public abstract class AdValue {
    public abstract long getValueMicros();

    public abstract String getCurrencyCode();

    public abstract int getPrecisionType();
}
