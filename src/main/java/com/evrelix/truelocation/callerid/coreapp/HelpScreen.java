/*
 * Shows a horizontally scrolling list of help images and leads back to the home screen. onCreate
 * fills mHelpList with seven image entries, then gives that same list to HelpListAdapter, which
 * the RecyclerView draws. loadNativeAds can insert Help entries wrapping native ads into that
 * shared list. Both the toolbar up arrow and the back key start HomeScreenNew and finish this
 * activity.
 */
package com.evrelix.truelocation.callerid.coreapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.Help;
import com.evrelix.truelocation.callerid.adapter.HelpListAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class HelpScreen extends AppCompatActivity {

    private static final String TAG = "RequestList";
    private ArrayList<Help> mHelpList;
    private RecyclerView mHelpView;
    private HelpListAdapter adapter;

    //Facebook Native Ad
    private NativeAdsManager fbNativeadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);

        // requireNonNull throws if the activity's theme provides no action bar, so the up arrow
        // depends on one being present.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mHelpList = new ArrayList<>();
        // The list is filled before the adapter is built below, so the adapter sees all seven
        // entries from its first layout.
        gethelpList();

        mHelpView = findViewById(R.id.help_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(HelpScreen.this, LinearLayoutManager.HORIZONTAL, false);
        mHelpView.setLayoutManager(layoutManager);

        // The adapter gets the same list object that loadNativeAds inserts into.
        adapter = new HelpListAdapter(HelpScreen.this, mHelpList);
        mHelpView.setHasFixedSize(true);
        mHelpView.setAdapter(adapter);
    }

    private void loadNativeAds() {
        fbNativeadManager = new NativeAdsManager(this, "YOUR_PLACEMENT_ID", 2);
        fbNativeadManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.i(TAG, "onAdsLoaded!" + fbNativeadManager.getUniqueNativeAdCount());
                int count = fbNativeadManager.getUniqueNativeAdCount();
                for (int i = 0; i < count; i++) {
                    NativeAd ad = fbNativeadManager.nextNativeAd();
                    // Every ad is pulled with nextNativeAd, but only indices with i % 4 == 2 are
                    // inserted, at list position i. With 2 ads loaded nothing is inserted; with 3,
                    // the third lands at position 2, ahead of the third help image.
                    if (i % 4 == 2) {
                        mHelpList.add(i, new Help(ad));

                    }
                }

            }

            @Override
            public void onAdError(AdError adError) {
            }
        });
        if (getApplicationContext() != null) {
            fbNativeadManager.loadAds();
        }

    }

    private void gethelpList() {
        // The order of these adds is the order in which the pages scroll.
        mHelpList.add(new Help(R.mipmap.bg_help_locator));
        mHelpList.add(new Help(R.mipmap.bg_help_search));
        mHelpList.add(new Help(R.mipmap.bg_help_search_number));
        mHelpList.add(new Help(R.mipmap.bg_help_request));
        mHelpList.add(new Help(R.mipmap.bg_help_accept_request));
        mHelpList.add(new Help(R.mipmap.bg_help_phonebook));
        mHelpList.add(new Help(R.mipmap.bg_help_privacy));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing after starting the home screen keeps this screen out of the back stack
            // beneath it.
            startActivity(new Intent(HelpScreen.this, HomeScreenNew.class));
            finish();
        }
        // The item still goes to the superclass after the home case is handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(HelpScreen.this, HomeScreenNew.class));
        finish();
    }
}
