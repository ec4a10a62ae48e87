/*
 * RecyclerView adapter that lists contacts from a shared ArrayList, showing each one's name and
 * number with a fixed "Mobile" label. Tapping either the details view or the row opens the
 * number-details screen for that contact. Before opening it, the adapter compares the contact's
 * number with the user's own number stored in preferences under "TN_app_user_number". It uses
 * libphonenumber for the comparison. A match shows a toast instead of navigating. The list is kept
 * by reference, so callers must notify the adapter after changing it.
 */
package com.evrelix.truelocation.callerid.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.evrelix.truelocation.callerid.DashBoard.PhoneNumberDetails;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.ContactList;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.viewholders.ContactViewHolder;

import java.util.ArrayList;

public class ContactSyncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    public static final int MENU_ITEM_VIEW_TYPE = 0;

    private final ArrayList<ContactList> mContactList;
    private final Context mContext;


    public ContactSyncAdapter(Context context, ArrayList<ContactList> contactlist) {
        this.mContext = context;
        this.mContactList = contactlist;
        Log.d("ListSize", "" + contactlist.size());
    }

    /**
     * Ignores viewType and always inflates contacts_list_item into a ContactViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_list_item, parent, false);
        return new ContactViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns ContactViewHolder instances.
        CallMain((ContactViewHolder) holder, position);
    }

    private void CallMain(ContactViewHolder holder, final int position) {
        // Captured once as a final local so both click listeners open the contact this row was
        // bound to. They therefore do not re-read the list at click time.
        final ContactList contact = mContactList.get(position);
        holder.mcName.setText(mContactList.get(position).getName());
        holder.mcNumber.setText(mContactList.get(position).getNumber());
        holder.mType.setText("Mobile");

        holder.mcDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigateToDetailsScreen(contact);
            }
        });

        holder.clickview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigateToDetailsScreen(contact);
            }
        });
    }

    /**
     * isNumberMatch compares the stored user number with the contact number. EXACT_MATCH,
     * NSN_MATCH and SHORT_NSN_MATCH are treated as the user's own number. NO_MATCH and
     * NOT_A_NUMBER both fall through to navigation.
     */
    private void NavigateToDetailsScreen(ContactList contact) {


        String userNumber = new PreferencesUtils(mContext).retrieveString("TN_app_user_number", null);
        PhoneNumberUtil  phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumberUtil.MatchType matchType = phoneUtil.isNumberMatch(userNumber, contact.getNumber());
        // The user's own number cannot be looked up
        if (matchType == PhoneNumberUtil.MatchType.NSN_MATCH || matchType == PhoneNumberUtil.MatchType.EXACT_MATCH
                || matchType == PhoneNumberUtil.MatchType.SHORT_NSN_MATCH ) {
            Toast.makeText(mContext,R.string.you_cant, Toast.LENGTH_LONG).show();
        }else{
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity. The
            // details screen receives the number and name as "number" and "name" extras.
            mContext.startActivity(new Intent(mContext, PhoneNumberDetails.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("number", contact.getNumber()).putExtra("name", contact.getName()));
        }

    }

    @Override
    public int getItemCount() {
        // Reads the live list size, matching the by-reference list that onBindViewHolder indexes
        // into.
        return mContactList.size();
    }


}
