/*
 * Wraps a banner row: the constructor finds the container layout, while the ad view is attached
 * separately through the setter.
 */
package com.evrelix.truelocation.callerid.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.evrelix.truelocation.callerid.R;

public class FBBannerHolder extends RecyclerView.ViewHolder {



    /**
     * Null until setAdView is called, since the constructor never assigns it.
     */
    private AdView adView;
    public final LinearLayout adContainer;


    public FBBannerHolder (View view) {
        super(view);
        adContainer = (LinearLayout) view.findViewById(R.id.banner_container);


    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
