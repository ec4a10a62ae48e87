// Stand-in for the Google Mobile Ads SDK (not served here): loads never fill.
package com.google.android.gms.ads;

/** Only comes with a loaded ad, which never happens here. */
public abstract class ResponseInfo {
    public abstract String getMediationAdapterClassName();
}
