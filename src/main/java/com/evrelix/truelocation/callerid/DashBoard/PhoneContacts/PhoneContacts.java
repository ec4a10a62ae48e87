/*
 * Lists the device's phone numbers in alphabetical order under letter headings, with a search box
 * that filters the list. onCreate sets up the toolbar, list and search watcher, then either loads
 * contacts at once or asks for READ_CONTACTS and loads them when the permission is granted.
 * LoadContacts reads the phone rows, sorts them by name without regard to case, and adds a section
 * row before each new first letter. It then hands the flat list to a ContactAdapter, which the
 * search box's watcher calls whenever the text changes.
 */
package com.evrelix.truelocation.callerid.DashBoard.PhoneContacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PhoneContacts extends AppCompatActivity {

    /**
     * onRequestPermissionsResult matches on this request code to tell its own contacts request
     * apart from others.
     */
    private static final int REQUEST_READ_CONTACTS = 79;
    private RecyclerView contactsRecycler;
    private EditText contactSearch;
    /**
     * This stays null until LoadContacts runs, so the search watcher must check it before
     * filtering.
     */
    private ContactAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.phone_contacts_title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setTitleTextAppearance(this, R.style.ToolBarTextStyle);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.tool_bar2));

        contactsRecycler = findViewById(R.id.phone_contacts_recycler);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(this));
        contactSearch = findViewById(R.id.phone_contacts_search);
        contactSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before contacts load, for example while the permission dialog is open
                // or after a denial, is ignored rather than causing a null dereference.
                if (contactAdapter != null) {
                    contactAdapter.filter(s.toString());
                }
            }
        });

        // When the permission is already granted, the list loads now; otherwise the system dialog
        // opens, and loading happens in onRequestPermissionsResult only if the user allows it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            LoadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    private void LoadContacts() {
        List<Contact> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        // Phone.CONTENT_URI gives one row per phone number, so a contact with two numbers appears
        // twice. No sort order is requested because the list is sorted in memory below.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                // A contact with an empty display name is listed under its number, so the sort and
                // section code below always get a non-empty name when the number is present.
                contacts.add(new Contact(TextUtils.isEmpty(name) ? number : name, number, photoUri));
            }
            cursor.close();
        }
        // The comparison ignores case, so "adam" and "Alice" sort together, which keeps the
        // first-letter grouping below from splitting them.
        Collections.sort(contacts, (c1, c2) -> c1.getName().compareToIgnoreCase(c2.getName()));

        // A section row before each new first letter
        List<SectionedContact> sectionedContacts = new ArrayList<>();
        // Starting from an empty string means the first contact always opens a section, because no
        // single uppercase letter equals "".
        String currentSection = "";
        for (Contact contact : contacts) {
            // The letter is uppercased, so "alice" and "Adam" both give "A" and share one heading;
            // a name starting with a digit, such as a number used as a name, gets its own heading
            // like "9".
            String firstLetter = contact.getName().substring(0, 1).toUpperCase();
            if (!firstLetter.equals(currentSection)) {
                sectionedContacts.add(new SectionedContact(firstLetter));
                currentSection = firstLetter;
            }
            sectionedContacts.add(new SectionedContact(contact));
        }
        // A new adapter is built on every load, replacing any earlier one, together with its
        // filter state.
        contactAdapter = new ContactAdapter(this, sectionedContacts);
        contactsRecycler.setAdapter(contactAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the dialog is dismissed, and a denial leaves the list
        // empty, because nothing else calls LoadContacts.
        if (requestCode == REQUEST_READ_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LoadContacts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the back arrow enabled on the toolbar, so tapping it closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
