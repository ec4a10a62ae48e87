/*
 * Holds one contact row's views so a RecyclerView adapter can refill a reused row without
 * searching the layout again; the constructor looks up each view once by id from the inflated row.
 */
package com.evrelix.truelocation.callerid.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.R;

public class ContactViewHolder extends RecyclerView.ViewHolder {
    public final TextView mcName;
    public final TextView mcNumber;
    public final ImageView mcDetails;
    public final TextView mType;
    public final LinearLayout clickview;


    public ContactViewHolder (View view) {
        super(view);
        mcName =  (TextView) view.findViewById(R.id.contact_name);
        mcNumber = (TextView) view.findViewById(R.id.contact_number);
        // No cast here, because findViewById infers the ImageView type from the field it is
        // assigned to.
        mcDetails = view.findViewById(R.id.details_image);
        mType = (TextView)view.findViewById(R.id.contact_type);
        clickview = (LinearLayout) view.findViewById(R.id.nameview);

    }
}
