/*
 * Shows a screen of up to four image-and-caption tips on one topic, picked by the integer extra
 * "tip_selection" in the launching Intent. onCreate finds the four image slots and four caption
 * slots, reads the extra, and fills the slots with that topic's drawables and strings. Slots the
 * topic does not use are hidden. Pressing the toolbar up arrow closes the activity.
 */
package com.evrelix.truelocation.callerid.coreapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrelix.truelocation.callerid.R;

import java.util.Objects;

public class TipsShowActivity extends AppCompatActivity {

    /**
     * Slots are listed in on-screen order, and each image slot pairs with the caption that has the
     * same number.
     */
    private ImageView tip_image_one;
    private ImageView tip_image_two;
    private ImageView tip_image_three;
    private ImageView tip_image_four;
    private TextView tip_desc_one;
    private TextView tip_desc_two;
    private TextView tip_desc_three;
    private TextView tip_desc_four;

    /**
     * Holds the topic code taken from the launching Intent and stays 0 until onCreate reads it.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_show);

        // requireNonNull throws a NullPointerException when the theme gives no support action bar,
        // so this activity needs a theme that has one. Enabling home-as-up shows the arrow that
        // onOptionsItemSelected handles.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        tip_image_one = findViewById(R.id.tip_one);
        tip_image_two = findViewById(R.id.tip_two);
        tip_image_three = findViewById(R.id.tip_three);

        tip_image_four = findViewById(R.id.tip_four);

        tip_desc_one = findViewById(R.id.tip_one_desc);
        tip_desc_two = findViewById(R.id.tip_two_desc);
        tip_desc_three = findViewById(R.id.tip_three_desc);
        tip_desc_four = findViewById(R.id.tip_four_desc);

        Intent intent = getIntent();
        // A missing extra gives 0. Any value outside 1 to 4 matches no branch below, so every view
        // keeps the content and visibility the layout gives it.
        type = intent.getIntExtra("tip_selection", 0);

        // 1: call logs, 2: contacts, 3: number search, 4: requests
        if (type == 1) {
            tip_image_one.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_call_logs));
            tip_image_two.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_recent));
            tip_image_three.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_search));
            tip_image_four.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_status_bar));


            tip_desc_one.setText(getResources().getString(R.string.call_log_tip_answer_one));
            tip_desc_two.setText(getResources().getString(R.string.call_log_tip_answer_two));
            tip_desc_three.setText(getResources().getString(R.string.call_log_tip_answer_three));
            tip_desc_four.setText(getResources().getString(R.string.call_log_tip_answer_four));

        } else if (type == 2) {
            tip_image_one.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_contacts));
            tip_image_two.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_contact_list));
            // Topics 2 and 3 have only two tips. Their third and fourth images and captions are
            // set to GONE, which removes them from the layout and frees their space.
            tip_image_three.setVisibility(View.GONE);
            tip_image_four.setVisibility(View.GONE);

            tip_desc_one.setText(getResources().getString(R.string.contact_tip_answer_one));
            tip_desc_two.setText(getResources().getString(R.string.contact_tip_answer_two));
            tip_desc_three.setVisibility(View.GONE);
            tip_desc_four.setVisibility(View.GONE);

        } else if (type == 3) {
            tip_image_one.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_search));
            tip_image_two.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_status_bar));
            tip_image_three.setVisibility(View.GONE);
            tip_image_four.setVisibility(View.GONE);

            tip_desc_one.setText(getResources().getString(R.string.number_search_tip_answer_one));
            tip_desc_two.setText(getResources().getString(R.string.number_search_tip_answer_two));
            tip_desc_three.setVisibility(View.GONE);
            tip_desc_four.setVisibility(View.GONE);

        } else if (type == 4) {
            tip_image_one.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_request));
            tip_image_two.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_accept));
            tip_image_three.setImageDrawable(getResources().getDrawable(R.drawable.tips_bg_ignore));
            // Topic 4 has three tips, so only the fourth image and caption are hidden.
            tip_image_four.setVisibility(View.GONE);

            tip_desc_one.setText(getResources().getString(R.string.request_tip_answer_one));
            tip_desc_two.setText(getResources().getString(R.string.request_tip_answer_two));
            tip_desc_three.setText(getResources().getString(R.string.request_tip_answer_three));
            tip_desc_four.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, and finish closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The base class is still called for every item, home included, and its boolean becomes
        // the result.
        return super.onOptionsItemSelected(item);
    }
}
