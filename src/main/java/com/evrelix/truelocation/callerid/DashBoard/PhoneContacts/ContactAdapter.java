/*
 * Shows phone contacts mixed with section header rows in a RecyclerView and supports searching by
 * name. The constructor copies the given list into filteredContacts. getItemCount, getItemViewType
 * and onBindViewHolder all read that copy, and filter rebuilds it from originalContacts before
 * refreshing the whole list. Header and contact rows use separate layouts and view holders. A
 * header is hidden when no contact name in the current filtered list starts with its text. Tapping
 * a contact opens PhoneNumberDetails, unless its number matches the user's stored number.
 */
package com.evrelix.truelocation.callerid.DashBoard.PhoneContacts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.evrelix.truelocation.callerid.DashBoard.PhoneNumberDetails;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_CONTACT = 1;
    private final Context mContext;
    private List<SectionedContact> sectionedContactList;
    private List<SectionedContact> originalContacts;
    private List<SectionedContact> filteredContacts;

    public ContactAdapter(Context context, List<SectionedContact> sectionedContacts) {
        this.mContext = context;
        // originalContacts keeps the caller's list itself. filteredContacts is a separate
        // ArrayList, so clearing it in filter never empties the original.
        this.originalContacts = sectionedContacts;
        this.filteredContacts = new ArrayList<>(originalContacts);
    }

    /**
     * The row kind comes from isSection and selects the layout in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (filteredContacts.get(position).isSection()) {
            return TYPE_SECTION;
        } else {
            return TYPE_CONTACT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
            return new SectionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
            return new ContactViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions index filteredContacts, not the original list.
        final SectionedContact sectionedContact = filteredContacts.get(position);

        if (sectionedContact.isSection()) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.sectionTextView.setText(sectionedContact.getName());
            // Scans the whole filtered list on each header bind. The match is a case-sensitive
            // startsWith, so header "A" counts "Alice" but not "alice". A hidden header stays in
            // the adapter with GONE visibility.
            boolean hasMatchingContacts = hasContactsInSection(sectionedContact.getName());
            sectionHolder.itemView.setVisibility(hasMatchingContacts ? View.VISIBLE : View.GONE);
        } else {

            Contact contact = sectionedContact.getContact();
            ContactViewHolder contactHolder = (ContactViewHolder) holder;
            contactHolder.nameTextView.setText(sectionedContact.getName());
            contactHolder.numberTextView.setText(sectionedContact.getNumber());
            // A contact with a photo URI gets it loaded as a circle with the default icon as
            // placeholder.
            if (contact.getPhotoUri() != null) {
                Glide.with(holder.itemView.getContext())
                        .load(contact.getPhotoUri())
                        .circleCrop()
                        .placeholder(R.drawable.ic_defualt_contact)
                        .into(contactHolder.photoImageView);
            } else {
                // Clearing cancels any load still pending on a recycled holder, so an earlier
                // contact's photo cannot arrive after the default icon is set.
                Glide.with(holder.itemView.getContext()).clear(contactHolder.photoImageView);
                // Load default image
                contactHolder.photoImageView.setImageResource(R.drawable.ic_defualt_contact);
            }

            // The listener captures this row's final sectionedContact, so each bind replaces the
            // previous row's target.
            contactHolder.ContactItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigateToDetailsScreen(sectionedContact);
                }
            });
        }
    }

    /**
     * Compares the stored user number (key "TN_app_user_number", default null) with the tapped
     * number using libphonenumber. For example, "+1 415-555-0123" against "415-555-0123" gives
     * NSN_MATCH and shows the toast. Any other match type opens the details screen.
     */
    private void NavigateToDetailsScreen(SectionedContact sectionedContact) {

        String mNumber = new PreferencesUtils(mContext).retrieveString("TN_app_user_number", null);
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        PhoneNumberUtil.MatchType numberMatch = phoneNumberUtil.isNumberMatch(mNumber, sectionedContact.getNumber());

        if (numberMatch == PhoneNumberUtil.MatchType.NSN_MATCH ||
                numberMatch == PhoneNumberUtil.MatchType.EXACT_MATCH ||
                numberMatch == PhoneNumberUtil.MatchType.SHORT_NSN_MATCH) {
            Toast.makeText(mContext, "You can't track your own number", Toast.LENGTH_LONG).show();
        } else {
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity. The
            // number, name and photo URI are passed as extras.
            mContext.startActivity(new Intent(mContext, PhoneNumberDetails.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("number", sectionedContact.getNumber())
                    .putExtra("name", sectionedContact.getName())
                    .putExtra("contact_image", sectionedContact.getPhotoUri()));
        }

    }

    private boolean hasContactsInSection(String sectionName) {
        for (SectionedContact sectionedContact : filteredContacts) {
            if (!sectionedContact.isSection() && sectionedContact.getName().startsWith(sectionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return filteredContacts.size();
    }

    /**
     * Rebuilds filteredContacts for the search text and refreshes everything with
     * notifyDataSetChanged, since rows can be removed anywhere.
     */
    public void filter(String text) {
        filteredContacts.clear();
        // Empty text restores every row, headers included.
        if (text.isEmpty()) {
            filteredContacts.addAll(originalContacts);
        } else {
            // First pass: for each header, scans all contacts for one whose lower-cased name
            // contains the lower-cased text and whose name starts with the header. With text "an",
            // "Anna" keeps header "A" and "Dan" keeps header "D". The cost is headers × contacts.
            Set<String> sectionsWithMatchingContacts = new HashSet<>();
            for (SectionedContact sectionedContact : originalContacts) {
                if (sectionedContact.isSection()) {
                    boolean hasMatchingContact = false;
                    for (SectionedContact contact : originalContacts) {
                        if (!contact.isSection() &&
                                contact.getName().toLowerCase().contains(text.toLowerCase()) &&
                                contact.getName().startsWith(sectionedContact.getName())) {
                            hasMatchingContact = true;
                            break;
                        }
                    }
                    if (hasMatchingContact) {
                        sectionsWithMatchingContacts.add(sectionedContact.getName());
                    }
                }
            }

            // Second pass walks originalContacts in order, so kept headers still precede their
            // contacts. A matching contact is kept even if no header matched its first letter.
            for (SectionedContact sectionedContact : originalContacts) {
                if (sectionedContact.isSection()) {
                    if (sectionsWithMatchingContacts.contains(sectionedContact.getName())) {
                        filteredContacts.add(sectionedContact);
                    }
                } else {
                    if (sectionedContact.getName().toLowerCase().contains(text.toLowerCase())) {
                        filteredContacts.add(sectionedContact);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the header text view.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView sectionTextView;

        SectionViewHolder(View itemView) {
            super(itemView);
            sectionTextView = itemView.findViewById(R.id.section_name);
        }
    }

    /**
     * Holds a contact row's name, number, photo and the layout that receives taps.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView numberTextView;
        CircleImageView photoImageView;
        LinearLayout ContactItem;

        ContactViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.contact_name);
            numberTextView = itemView.findViewById(R.id.phone_number_text);
            photoImageView = itemView.findViewById(R.id.contact_photo);
            ContactItem = itemView.findViewById(R.id.contact_item_click);
        }
    }

}
