/*
 * Binds a list of Language items to RecyclerView rows. onCreateViewHolder inflates each row into a
 * LanguageSelectViewHolder; onBindViewHolder writes the item's heading and secondary text and
 * attaches a click listener; getItemCount reports the list size. A click hands the whole list, the
 * row position, and that item's heading and code to the LanguageSelection listener given at
 * construction. The list is stored by reference, so later changes the caller makes to it show up
 * in getItemCount and in later binds.
 */
package com.evrelix.truelocation.callerid.DashBoard.Language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.LanguageSelection;

import java.util.ArrayList;

public class SelectLanguageAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    private final Context mContext;
    private final ArrayList<Language> mList;
    private final LanguageSelection mListner;

    public LanguageSelection getmListner() {
        return mListner;
    }

    public SelectLanguageAdapter(Context context, ArrayList<Language> languagelist, LanguageSelection listner) {
            this.mContext=context;
            this.mList=languagelist;
            this.mListner=listner;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.language_item,parent,false);


        return  new LanguageSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Only holders of this type are filled; any other holder is left unbound.
        if(holder instanceof LanguageSelectViewHolder){
            LanguageSelectViewHolder mHolder=(LanguageSelectViewHolder)holder;
            mHolder.mMainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on row 2 passes mList, 2, and the heading and code of mList.get(2).
                    getmListner().OnLanguageSelect(mList,position,mList.get(position).getLanguageHead(),mList.get(position).getLgCode());
                }
            });

            mHolder.mLanguageHead.setText(mList.get(position).getLanguageHead());
            mHolder.mLanguageSmall.setText(mList.get(position).getLanguageSmall());



        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
