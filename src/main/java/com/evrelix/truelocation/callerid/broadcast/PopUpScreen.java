/*
 * Shows the result of CallReceiver's caller lookup in a transparent, full-screen window anchored
 * at the bottom. An intent carrying close_popup finishes it at once, in onCreate for a new
 * instance or in onNewIntent for a running one. Otherwise it takes the number from the intent
 * extra and the details from CallReceiver's static searchList. It then binds the views, loads a
 * banner ad and fills the text according to connectivity and the first list entry. Clicks on the
 * share, invite, search and hide controls open other screens and then finish, or just finish.
 */
package com.evrelix.truelocation.callerid.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ShareCompat;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.TrackingAppUtils;
import com.evrelix.truelocation.callerid.apis.CheckConnection;
import com.evrelix.truelocation.callerid.coreapp.LocateOnMap;
import com.evrelix.truelocation.callerid.coreapp.SearchNumber;
import com.evrelix.truelocation.callerid.services.Locationdata;

import java.util.ArrayList;

import static com.evrelix.truelocation.callerid.base.TrackingApp.*;

public class PopUpScreen extends Activity implements View.OnClickListener {

    /**
     * Same object as CallReceiver.searchList, assigned by reference in onCreate; null if no lookup
     * has completed since that class was loaded.
     */
    private ArrayList<TrackingAppUtils> searchList;
    private String caller_name,caller_time,caller_network,caller_msg;
    /**
     * Stay 0 until initPopup copies the caller's coordinates; onClick requires both to be non-zero
     * before opening the map.
     */
    private double caller_longitude=0,caller_lattitude=0;
    private boolean isInternetPresent;
    private String incomingNumber,address=null,caller_address;
    TextView name_holder,callerlocation;
    LinearLayout menu;
    ImageView share_loc,search,invite;
    private RelativeLayout nativeAdContainer;
    private TextView number_main,locationDescription,network,locationName;

    private WindowManager.LayoutParams params;
    private RelativeLayout mainLayout;

    private LinearLayout adContainer,l_adView;


    private static final int PERMISSION_REQUEST_CODE = 111;
    /**
     * Created in NewPopUPWindow; still null if the activity finished early in onCreate.
     */
    private AdView adView;
    private RelativeLayout.LayoutParams bannerParameters;
    TextView textView2;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before any window setup or layout, so a close request never renders anything.
        if(getIntent().getBooleanExtra("close_popup", false)) {
            finish();
            return;
        }

        // requestWindowFeature must come before setContentView, which runs later in the Runnable.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT
                        )
                );

        // Places the window at the bottom of the screen, above the ad and call controls of other
        // apps.
        getWindow().getAttributes().gravity= Gravity.BOTTOM;

        incomingNumber=null;
        Intent intent=getIntent();
        incomingNumber=intent.getStringExtra(CALL_RECEIVER_NUMBER);


        searchList=CallReceiver.searchList;

        // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable immediately.
        // setContentView must come first because NewPopUPWindow looks up views in that layout, and
        // NewPopUPWindow must come before initPopup, which writes to the views it assigns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setContentView(R.layout.dialog_popup_new);

                NewPopUPWindow(incomingNumber);

                initPopup(incomingNumber,searchList);


            }
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // if the activity is not finished, this will receive the close-popup
        // parameter and finishes it
        if(intent.getBooleanExtra("close_popup", false)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner when it was created; the null check covers the early finish in
        // onCreate.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }




    /**
     * Binds the layout views, makes this activity the click listener for the clickable ones, shows
     * the number before any details, and adds a 50dp banner ad to banner_container.
     */
    private void NewPopUPWindow(String incomingNumber) {


        ConstraintLayout main=findViewById(R.id.main);
        ImageView hideButton = (ImageView) findViewById(R.id.hide_popup_button);
        number_main=findViewById(R.id.number_main);
        locationName=findViewById(R.id.textView);
        network=findViewById(R.id.number_network);
        locationDescription=findViewById(R.id.location_description);
        callerlocation=findViewById(R.id.callerlocation);
        share_loc=(ImageView) findViewById(R.id.img_share_loc);
        invite=findViewById(R.id.invite);
        search=findViewById(R.id.search);
        menu=findViewById(R.id.menu);


        main.setOnClickListener(this);
        share_loc.setOnClickListener(this);
        invite.setOnClickListener(this);
        search.setOnClickListener(this);
        main.setOnClickListener(this);
        hideButton.setOnClickListener(this);



        number_main.setText(incomingNumber);

        //load FB ADs
        adView = new AdView(this, FB_BANNER_AD_ID, AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        // Request an ad
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // loadAd is asynchronous; the banner fills in when the ad arrives.
        adView.loadAd();



    }


    /**
     * Picks one of three displays: without a connection, a check-connection message; with a
     * connection and a list, the caller's details; with a connection but a null list, a generic
     * error with the action menu hidden.
     */
    private void initPopup(String incomingNumber,ArrayList<TrackingAppUtils> searchList) {

        Boolean isInternetPresent=new CheckConnection(getApplicationContext()).isConnectingTointernet();


        if(isInternetPresent==false){

            locationName.setVisibility(View.GONE);
            network.setVisibility(View.GONE);
            number_main.setText(incomingNumber);
            caller_msg="Please check internet connection";
            callerlocation.setText(caller_msg+"\n");
        }else if(isInternetPresent == true && searchList!=null ) {

            // Only entry 0 is used. A name of "Unknown" in any case is treated as an unregistered
            // caller, so the location rows are hidden and an invite message is shown.
            if(searchList.get(0).name.equalsIgnoreCase("Unknown")) {

                locationName.setVisibility(View.GONE);
                network.setVisibility(View.GONE);
                callerlocation.setVisibility(View.GONE);
                caller_msg = "\nUser not registered with this app. \nPlease invite. \n";
                locationDescription.setText(caller_msg);
                Log.e("BOOMBOOM",""+caller_msg);


            }else {

                caller_name = searchList.get(0).name;
                caller_time = searchList.get(0).time;
                caller_lattitude = searchList.get(0).latitude;
                caller_longitude = searchList.get(0).longitude;

                Log.e("BOOMBOOM",""+caller_longitude+"\n"+caller_lattitude);

                // The address already ends with the space added by UpdateUI, and it is shown above
                // a "Last seen:" line with the converted time.
                caller_address = address = searchList.get(0).address;
                caller_network = searchList.get(0).network;

                locationName.setText("" + caller_name);
                network.setText("" + caller_network);

                caller_msg = caller_address;

                locationDescription.setText(caller_msg + "\nLast seen: " + caller_time);

            }



        }else{
            locationName.setVisibility(View.GONE);
            network.setVisibility(View.GONE);
            locationDescription.setVisibility(View.GONE);
            caller_msg = "\nUnable to find the caller name and location. \nSomething wrong please contact us from feedback \n";
            callerlocation.setText(caller_msg);
            menu.setVisibility(View.GONE);
        }
    }


    /**
     * Dispatches on the clicked view's id. Every branch except the img_dd one ends by finishing
     * this popup when it acts.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_dd){

            if((caller_lattitude != 0.0 && caller_longitude != 0.0)) {
                Toast.makeText(this, ""+caller_lattitude, Toast.LENGTH_SHORT).show();
               String str = "http://maps.google.com/maps?f=d&hl=en&saddr=" + new Locationdata().getLatvalue() + "," + new Locationdata().getLongvalue() + "&daddr=" + searchList.get(0).getLatitude() + "," + searchList.get(0).getLongitude();

            }
        }else if(v.getId() == R.id.img_share_loc){

            // Both coordinates must be non-zero, so a record at 0 for either one makes this click
            // do nothing.
            if ((caller_lattitude != 0.0 && caller_longitude != 0.0)) {
                Intent intent = new Intent(PopUpScreen.this, LocateOnMap.class);
                intent.putExtra("Number", incomingNumber);
                startActivity(intent);
                finish();

            }
        }
        else if(v.getId() == R.id.invite){
            AlertDialog.Builder dialog=new AlertDialog.Builder(getApplicationContext());
            Intent intentMessage = new Intent(android.content.Intent.ACTION_SEND);
            intentMessage.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            intentMessage.putExtra(Intent.EXTRA_SUBJECT, "Try This New Powerfull App");
            intentMessage.putExtra(Intent.EXTRA_TEXT, "http://www.sample-vendor.example");

            // The shared text carries a store link built from this app's package name.
            String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

            Intent sendIntent = ShareCompat.IntentBuilder.from(PopUpScreen.this)
                    .setType("text/plain")
                    .setText("True Location Called ID- Want to know who's calling and where he is calling along with address " + url)
                    .getIntent();
            // setFlags replaces any flags already on the intent; the chooser is started from this
            // activity, which then finishes.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Intent.createChooser(sendIntent, "Share Application"));
            finish();
        }
        else if(v.getId() == R.id.hide_popup_button){

            // Clears the number and closes the popup without starting anything.
            incomingNumber=null;
            finish();
        }
        else if(v.getId() == R.id.search){

            // Opens SearchNumber with the same number so the user can search it from there.
            Intent intent = new Intent(PopUpScreen.this, SearchNumber.class);
            intent.putExtra("Number", incomingNumber);
            startActivity(intent);
            finish();
        }

    }
}
