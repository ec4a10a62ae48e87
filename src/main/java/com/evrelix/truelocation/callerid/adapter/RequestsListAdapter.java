/*
 * Shows a list of Requests in a RecyclerView, mixing request rows with Facebook native ad rows. An
 * entry whose getFbNativead is non-null becomes an ad row. Every other entry is a request row
 * showing its status or message, the sender number and a local time converted from the stored UTC
 * time. The accept and ignore buttons are tagged with the request id. On a click they pass the row
 * position, the id and a status string to the RequestListInterface given to the constructor.
 */
package com.evrelix.truelocation.callerid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.RequestListInterface;
import com.evrelix.truelocation.callerid.Utils.Requests;
import com.evrelix.truelocation.callerid.Utils.TrackingAppUtils;
import com.evrelix.truelocation.callerid.viewholders.FacebookNativeAdViewHolder;
import com.evrelix.truelocation.callerid.viewholders.RequestListitemRecyclerHolder;

import java.util.ArrayList;

public class RequestsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FACEBOOK_NATIVE_AD_VIEW_TYPE = 0;
    private static final int MENU_ITEM_VIEW_TYPE = 1;

    private final ArrayList<Requests> requestList;
    private final Context mContext;
    /**
     * Receives accept and decline clicks; it must be non-null, because the click handlers call it
     * without a check.
     */
    private final RequestListInterface requestListner;

    public RequestListInterface getRequestListner() {
        return requestListner;
    }

    public RequestsListAdapter(Context context, ArrayList<Requests> requestlist, RequestListInterface requestlistlistner) {
        this.mContext = context;
        this.requestList = requestlist;
        this.requestListner = requestlistlistner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate track_request_list_item; only the holder class wrapping it
        // differs.
        if (viewType != FACEBOOK_NATIVE_AD_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_request_list_item, parent, false);
            return new RequestListitemRecyclerHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_request_list_item, parent, false);
            return new FacebookNativeAdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type is derived from the entry again, so the cast matches the holder built in
        // onCreateViewHolder.
        if (getItemViewType(position) != FACEBOOK_NATIVE_AD_VIEW_TYPE) {
            CallMain((RequestListitemRecyclerHolder) holder, position);
        } else {
            final Requests requests = requestList.get(position);
            NativeAd nativeAd = requests.getFbNativead();
            FacebookNativeAdViewHolder adViewHolder = (FacebookNativeAdViewHolder) holder;
            NativeAd adView = adViewHolder.getAdView();
            populateNativeAdView(nativeAd, adView);
        }

    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAd adView) {

    }

    private void CallMain(RequestListitemRecyclerHolder holder, final int position) {

        // The status check ignores case, so "approved" or "APPROVED" also show the approved text
        // and disable accept; getStatus must not return null.
        if (requestList.get(position).getStatus().equalsIgnoreCase("Approved")) {
            holder.rcName.setText(mContext.getResources().getString(R.string.approved_request));
            holder.rcAccept.setEnabled(false);
            holder.rcAccept.setBackgroundResource(R.drawable.rounded_message2);
        } else {
            // Re-enabling is needed because a recycled holder may come from an approved row that
            // disabled the button.
            holder.rcAccept.setEnabled(true);
            holder.rcName.setText(requestList.get(position).getMessage());
        }
        // getTime is read as a UTC time and converted to local time for display by
        // TrackingAppUtils.
        String time = TrackingAppUtils.getLocalTimeFromUTCZone(requestList.get(position).getTime());

        holder.rcAccept.setBackgroundResource(R.drawable.rounded_message2);
        holder.rcUpdatedTime.setText(time);
        holder.rcNumber.setText(requestList.get(position).getNumber());
        holder.rcAccept.setTag(requestList.get(position).getRequestID());
        holder.rcIgonre.setTag(requestList.get(position).getRequestID());

        // The click handler captures the position from this bind. If items move without a rebind,
        // it reports that old position and looks up whichever entry now sits there.
        holder.rcAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestListner.OnRequestItemAcceptClickListner(position, requestList.get(position).getRequestID(), "Approved");
            }
        });

        holder.rcIgonre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignoring reports the status string "Pending", while accepting reports
                // "Approved".
                requestListner.OnRequestItemDeclineClickListner(position, requestList.get(position).getRequestID(), "Pending");
            }
        });

    }


    @Override
    public int getItemCount() {
        return requestList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with a non-null native ad is shown as an ad row, whatever request fields it
        // also holds.
        if (requestList.get(position).getFbNativead() != null) {
            return FACEBOOK_NATIVE_AD_VIEW_TYPE;
        }

        return MENU_ITEM_VIEW_TYPE;
    }
}
