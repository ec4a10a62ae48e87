/*
 * Feeds a RecyclerView from a list of Help entries, where each entry is either a help screen or a
 * Facebook native ad. getItemViewType picks the row type by checking whether the entry carries a
 * NativeAd. onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the
 * holder back to match it. Help rows set the image background to the entry's drawable; ad rows
 * pass the entry's ad and the holder's ad to populateNativeAdView.
 */
package com.evrelix.truelocation.callerid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.Help;
import com.evrelix.truelocation.callerid.viewholders.FacebookNativeAdViewHolder;
import com.evrelix.truelocation.callerid.viewholders.HelpListViewHolder;

import java.util.ArrayList;

public class HelpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FACEBOOK_NATIVE_AD_VIEW_TYPE = 0;
    private static final int MENU_ITEM_VIEW_TYPE = 1;

    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear once the
     * adapter is notified.
     */
    private final ArrayList<Help> mHelpList;
    private final Context mContext;


    public HelpListAdapter(Context context, ArrayList<Help> helplist) {
        this.mContext = context;
        this.mHelpList = helplist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the help layout, so view types must come from
        // getItemViewType.
        if (viewType != FACEBOOK_NATIVE_AD_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_list_item, parent, false);
            return new HelpListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_track_request_list_item, parent, false);
            return new FacebookNativeAdViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the entry, so the cast below matches the holder that
        // onCreateViewHolder built for it.
        if (getItemViewType(position) == FACEBOOK_NATIVE_AD_VIEW_TYPE) {
            final Help help = mHelpList.get(position);
            NativeAd nativeAd = help.getmNative();
            FacebookNativeAdViewHolder ad_holder = (FacebookNativeAdViewHolder) holder;
            NativeAd adView = ad_holder.getAdView();
            populateNativeAdView(nativeAd, adView);
        } else {
            CallMain((HelpListViewHolder) holder, position);
        }

    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAd adView) {
    }

    private void CallMain(HelpListViewHolder holder, final int position) {

        // getmHelpScreen yields a drawable resource id, which is applied as the image's
        // background.
        int drawableId = mHelpList.get(position).getmHelpScreen();
        holder.imageView.setBackgroundResource(drawableId);
    }


    @Override
    public int getItemCount() {
        return mHelpList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry with a non-null NativeAd is an ad row, whatever help screen value it also
        // holds.
        if (mHelpList.get(position).getmNative() != null) {
            return FACEBOOK_NATIVE_AD_VIEW_TYPE;
        }

        return MENU_ITEM_VIEW_TYPE;
    }
}
