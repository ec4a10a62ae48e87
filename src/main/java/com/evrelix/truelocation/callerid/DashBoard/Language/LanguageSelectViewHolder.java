/*
 * Caches the views of one language list row so the adapter can fill them and attach a click
 * listener without looking them up again on every bind.
 */
package com.evrelix.truelocation.callerid.DashBoard.Language;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.R;

public class LanguageSelectViewHolder extends RecyclerView.ViewHolder {

     public ConstraintLayout mMainView;
    public TextView mLanguageHead;
    public TextView mLanguageSmall;
    public ImageView mLanguageSelect;


    public LanguageSelectViewHolder(View itemView) {
        super(itemView);

        // Each lookup assumes the inflated row layout contains this id; a missing id leaves the
        // field null, and the adapter's later setText or setOnClickListener call on it would throw
        // a NullPointerException.
        mMainView = itemView.findViewById(R.id.language_list_item_view);
        mLanguageHead = itemView.findViewById(R.id.language_head);
        mLanguageSmall = itemView.findViewById(R.id.language_small);



    }
}
