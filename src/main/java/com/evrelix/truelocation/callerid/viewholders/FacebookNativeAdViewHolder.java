/*
 * Row holder that carries a NativeAd object; the constructor finds no child views, and the ad
 * stays null until setAdView stores one.
 */
package com.evrelix.truelocation.callerid.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;

public class FacebookNativeAdViewHolder extends RecyclerView.ViewHolder {


    private NativeAd adView;

    public FacebookNativeAdViewHolder (View view) {
        super(view);


    }

    public NativeAd getAdView() {
        return adView;
    }

    public void setAdView(NativeAd adView) {
        this.adView = adView;
    }
}
