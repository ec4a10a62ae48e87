/*
 * Shows a three-page introduction in a ViewPager, with one button that moves through the pages.
 * Each ScreenItem holds a title, a text and an image for one page, and IntroViewPagerAdapter draws
 * them. On the last page the button records that the first launch is over and opens
 * Splash_Activity.
 */
package com.evrelix.truelocation.callerid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evrelix.truelocation.callerid.Utils.Preferencemanager;
import com.evrelix.truelocation.callerid.Utils.ScreenItem;
import com.evrelix.truelocation.callerid.adapter.IntroViewPagerAdapter;
import com.evrelix.truelocation.callerid.coreapp.Splash_Activity;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {

    private ViewPager screenPager;
    private List<ScreenItem> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // The order of the adds is the page order: the locator map first, then number details,
        // then requests.
        mList = new ArrayList<>();
        mList.add(new ScreenItem(getString(R.string.locator_map), getString(R.string.number_search_tip_answer_one), R.mipmap.bg_help_locator));
        mList.add(new ScreenItem(getString(R.string.number_details), getString(R.string.number_search_tip_answer_two), R.mipmap.bg_help_search_number));
        mList.add(new ScreenItem(getString(R.string.request_list_new), getString(R.string.request_tip_answer_one), R.mipmap.bg_help_request));

        screenPager = findViewById(R.id.intro_viewpager);
        screenPager.setAdapter(new IntroViewPagerAdapter(this, mList));

        Button btnNext = findViewById(R.id.intro_next);
        btnNext.setOnClickListener(v -> {
            int position = screenPager.getCurrentItem();
            // With three pages, positions 0 and 1 advance one page, and only position 2, the last
            // page, reaches the else branch.
            if (position < mList.size() - 1) {
                screenPager.setCurrentItem(position + 1);
            } else {
                // This runs before Splash_Activity starts, so the stored flag already reads false
                // by the time later screens check it.
                new Preferencemanager(IntroActivity.this).setFirstTimeLaunch(false);
                startActivity(new Intent(IntroActivity.this, Splash_Activity.class));
                // finish removes the intro from the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        });
    }
}
