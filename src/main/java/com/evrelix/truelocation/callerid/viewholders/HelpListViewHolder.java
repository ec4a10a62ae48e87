/*
 * Holds one help-list row for a RecyclerView adapter, keeping a reference to the row's image view.
 */
package com.evrelix.truelocation.callerid.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.R;

public class HelpListViewHolder extends RecyclerView.ViewHolder{
    public final View imageView;

    public HelpListViewHolder(View view){
        super(view);
        // Looked up once here, so each rebind reuses the reference instead of searching the row
        // again.
        imageView = view.findViewById(R.id.help_item_image);
    }
}
