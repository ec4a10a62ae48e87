/*
 * Lets the user type a phone number or pick one from the device contacts, then opens a details
 * screen for it. onCreate sets up the toolbar and pre-fills the field from an optional "Number"
 * extra. It then either loads contacts at once or asks for READ_CONTACTS, and
 * onRequestPermissionsResult loads them once the permission is granted. SearchTypedNumber checks
 * the text against the platform phone pattern and a length floor. It then compares the text with
 * the signed-in user's stored number through libphonenumber before starting PhoneNumberDetails.
 */
package com.evrelix.truelocation.callerid.coreapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.evrelix.truelocation.callerid.DashBoard.PhoneNumberDetails;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.ContactList;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.adapter.ContactSyncAdapter;
import com.evrelix.truelocation.callerid.base.TrackingApp;

import java.util.ArrayList;
import java.util.Objects;

public class SearchNumber extends AppCompatActivity {

    /**
     * Request code sent with the contacts permission request; onRequestPermissionsResult loads
     * contacts only for a result that carries this same code.
     */
    private static final int REQUEST_READ_CONTACTS = 78;
    private EditText numberEdit;
    private RecyclerView contactsRecycler;
    /**
     * The signed-in user's own number, read from preferences in onCreate and null when none is
     * stored; SearchTypedNumber uses it to refuse lookups of that number.
     */
    private String rUserNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_number);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.search_number_title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setTitleTextAppearance(this, R.style.ToolBarTextStyle);
        setSupportActionBar(toolbar);
        // requireNonNull fails at once if the theme gives no action bar, so the two calls after it
        // can use getSupportActionBar without a check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.tool_bar2));

        // Read once when the screen is created, so a number stored later is not seen until the
        // activity is created again.
        rUserNumber = new PreferencesUtils(this).retrieveString(TrackingApp.USER_NUMBER, null);
        numberEdit = findViewById(R.id.search_number_edit);
        // Other screens pass the number under the capitalised "Number" key; without it the field
        // starts empty.
        String number = getIntent().getStringExtra("Number");
        if (number != null) {
            numberEdit.setText(number);
        }
        Button searchButton = findViewById(R.id.search_number_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming drops padding spaces before validation, so they count toward neither
                // the pattern nor the length check.
                SearchTypedNumber(numberEdit.getText().toString().trim());
            }
        });

        contactsRecycler = findViewById(R.id.search_contacts_recycler);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // When the permission is already granted the list fills now; otherwise the recycler has no
        // adapter until the user answers the request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            LoadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Example: "12345" fits the phone pattern but has only five characters, so it gets the
     * invalid-number toast; the signed-in user's own number gives EXACT_MATCH and the refusal
     * toast.
     */
    private void SearchTypedNumber(String number) {
        // A phone pattern of more than 5 characters
        if (!Patterns.PHONE.matcher(number).matches() || number.length() <= 5) {
            Toast.makeText(getApplicationContext(), "Please Enter Valid Number", Toast.LENGTH_SHORT).show();
            return;
        }
        // isNumberMatch compares both strings as phone numbers rather than as text, so the same
        // number written with and without a country prefix can still count as NSN_MATCH or
        // SHORT_NSN_MATCH.
        PhoneNumberUtil.MatchType matchType = PhoneNumberUtil.getInstance().isNumberMatch(rUserNumber, number);
        // The user's own number cannot be looked up
        if (matchType == PhoneNumberUtil.MatchType.NSN_MATCH || matchType == PhoneNumberUtil.MatchType.EXACT_MATCH
                || matchType == PhoneNumberUtil.MatchType.SHORT_NSN_MATCH) {
            Toast.makeText(getApplicationContext(), R.string.you_cant, Toast.LENGTH_LONG).show();
        } else {
            // The number is passed on under the lowercase "number" key, which is not the "Number"
            // key this screen receives.
            startActivity(new Intent(this, PhoneNumberDetails.class).putExtra("number", number));
        }
    }

    /**
     * Reads every phone row from the contacts provider, sorted by display name, into
     * ContactSyncAdapter; a contact with several numbers gives one row per number, and a null
     * cursor still installs an adapter over an empty list.
     */
    private void LoadContacts() {
        ArrayList<ContactList> contactList = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contactList.add(new ContactList(name, number));
            }
            // Closed after the loop, once every row has been copied into contactList.
            cursor.close();
        }
        contactsRecycler.setAdapter(new ContactSyncAdapter(this, contactList));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request, which can arrive with an empty grantResults, leaves the
        // list without an adapter.
        if (requestCode == REQUEST_READ_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LoadContacts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this screen instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
