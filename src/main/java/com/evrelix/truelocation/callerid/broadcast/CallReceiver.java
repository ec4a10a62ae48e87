/*
 * Reacts to phone-state broadcasts for a registered user, and acts only when the state differs
 * from the last one seen. On RINGING it starts PopUpScreen with close_popup set, which dismisses
 * any popup still open. On IDLE, when there is a number, a connection and the popup setting is
 * "1", it posts the number to the lookup endpoint. The asynchronous response goes to UpdateUI,
 * which builds one TrackingAppUtils entry (geocoding the coordinates where allowed), stores it in
 * the static searchList and starts PopUpScreen to read it. Instance fields carry the number and
 * parsed values from onReceive into the callback.
 */
package com.evrelix.truelocation.callerid.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.Utils.TrackingAppUtils;
import com.evrelix.truelocation.callerid.apis.ApiClient;
import com.evrelix.truelocation.callerid.apis.ApiInterface;
import com.evrelix.truelocation.callerid.apis.CheckConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.evrelix.truelocation.callerid.base.TrackingApp.*;

public class CallReceiver extends BroadcastReceiver implements View.OnClickListener {
    private Context mcontext;
    private TextView call_network,locationName,number_main,more;
    private LinearLayout lout;
    private ImageView share_loc,popshare,driving_direc,invite;
    private static final int MY_BUTTON = 22;
    /**
     * Shared with PopUpScreen, which reads this static list directly in onCreate; it starts null
     * and is replaced by a new one-entry list on each parsed response.
     */
    static ArrayList<TrackingAppUtils> searchList;

    private boolean isInternetPresent;

    private static final int PERMISSION_REQUEST_CODE = 111;


    // Save prev_state as a member variable.
    private int prev_state;
    /**
     * Sent as the requesting user's id in the lookup; read from preferences on every broadcast.
     */
    private String rUserID;
    private String incomingNumber;
    // the state field
    private String mLastState,TEstate;


    private static final String TAG = "CallReceiver";
    private JSONArray detailsarray ;
    private String caller_name=null,caller_time=null,caller_network=null;
    private double caller_lattitude=0,caller_longitude=0;
    String REAL_CALLER="CALLER";
    private boolean isRegister;
    private String isPopUpEnable;

    /**
     * Filled from the response record; 0 is the default when a coordinate is absent and is treated
     * as no location.
     */
    private double _lattitude=0,_longitude=0;
    private String _name=null,_network=null,_update_time=null,tn_address=null;

    /**
     * Keeps the last geocoded line across calls to getAddress on this instance.
     */
    private String strAddress=null,caller_msg,caller_address;
    private SharedPreferences mSharedPreference;

    private WindowManager wm;
    private WindowManager.LayoutParams params;

    TelephonyManager manager;



    private Animation animShow,animHide;

    @Override
    public void onReceive(Context context,Intent intent) {

        mcontext = context;
        Log.d("==Receiver==", ""+intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        TEstate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        // Registration flag, popup status and user id are reread on each broadcast, so a changed
        // setting applies to the next call event.
        isRegister = new PreferencesUtils(mcontext).retrieveBoolean(USER_IS_REGISTER,false);
        isPopUpEnable = new PreferencesUtils(mcontext).retrieveString(USER_POPUP_STATUS,"");
        rUserID = new PreferencesUtils(mcontext).retrieveString(USER_ID,null);

        if(isRegister) {
            // A broadcast repeating the last state is ignored; only transitions are handled.
            if (!TEstate.equals(mLastState)) {

                mLastState = TEstate;
                incomingNumber=null;

                // Stored in a field so UpdateUI can attach the number to the result when the
                // response arrives later.
                incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);


                // close_popup true makes PopUpScreen finish in onCreate, or in onNewIntent for a
                // running instance, so a ringing call dismisses a popup left from an earlier call.
                if(TEstate.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    Intent popUp = new Intent(context,PopUpScreen.class);
                    popUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // pass a boolean flag to close the popup
                    popUp.putExtra("close_popup", true);
                    context.startActivity(popUp);
                }


                // TelephonyManager.EXTRA_STATE_IDLE is the string "IDLE", so this matches the end
                // of a call.
                if (TEstate.equalsIgnoreCase("IDLE")) {

                    Log.e(TAG, TEstate + "\n" + mLastState);

                    // once the call has ended, look up the caller if the popup is enabled
                    if(new CheckConnection(context).isConnectingTointernet() == true) {
                        if (incomingNumber != null) {
                           if(isPopUpEnable.equalsIgnoreCase("1") ){
                               CallingService(incomingNumber.trim());
                           }
                        }
                    }
                }
            }
        }

    }

    // looks up the caller's details on the server
    private void CallingService(String phone){
        // enqueue runs the request off the caller's thread; Retrofit on Android delivers
        // onResponse and onFailure on the main thread, where UpdateUI can start an activity.
        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> call= apiInterface.getAddress(""+phone,rUserID
        );



        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                final int statusCode=response.code();
                    // Only HTTP 200 leads to UpdateUI; any other code, like onFailure, only logs,
                    // so no result popup appears.
                    if(statusCode==200){

                        final JsonElement lookupResponse=response.body();
                        Log.d("RetroFit_Response","YYYYYY"+lookupResponse.toString());

                            UpdateUI(lookupResponse);


                    }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("RetroFit_Response","Failed: "+t.getMessage());
            }
        });






    }





    /**
     * Removes the overlay view from the window if one is attached, then clears the field so a
     * second click does nothing.
     */
    @Override
    public void onClick(View v) {
        // get the Window Manager
        WindowManager windowManager =
                (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        //check if our button is present, if true , remove it from window
        if(null != lout){
            windowManager.removeView(lout);
            lout = null;
        }
    }






    /**
     * Reads the "record" object into one TrackingAppUtils entry. Missing message or status, or a
     * missing record, throws JSONException, which the catch at the end logs, and no popup starts.
     * optString and optDouble fall back to "" and 0.0.
     */
    private void UpdateUI(JsonElement lookupResponse) {
        searchList=new ArrayList<TrackingAppUtils>();
        try {
            JSONObject jsonObject=new JSONObject(lookupResponse.toString());
            String responseStatus=jsonObject.optString("status");
            JSONObject record=jsonObject.getJSONObject("record");
            if(record != null) {
                String recordMessage = record.getString(TAG_MSG);
                String recordStatus = record.getString("status");
                _name = record.optString(CALLER_NAME, "");
                _lattitude = record.optDouble(CALLER_LATTITUDE, 0.0);
                _longitude = record.optDouble(CALLER_LONGITUDE, 0.0);
                _network = record.optString(CALLER_NETWORK, "");
                _update_time = record.optString(CALLER_TIME, "");

                TrackingAppUtils calls_track = new TrackingAppUtils();

                calls_track.status = recordStatus;
                calls_track.message = recordMessage;
                // replace drops every occurrence of the text "null", so a name sent as "null"
                // shows as empty.
                calls_track.name = _name.replace("null", "");

                // Case-sensitive mapping: "null" or "UnKnown Network" both display as "Not
                // Available".
                calls_track.network = _network.replace("null", "Not Available").replace("UnKnown Network", "Not Available");
                calls_track.latitude = _lattitude;
                calls_track.longitude = _longitude;
                calls_track.number = incomingNumber;
                //complete loaction address code

                if (Integer.parseInt(recordStatus) == 2) {
                    if (!((_lattitude == 0.1 && _longitude == 0.1) || (_lattitude == 0.0 && _longitude == 0.0))) {

                        if(_longitude == 0.0 && _lattitude == 0.0){

                            tn_address = mcontext.getString(R.string.user_enable_privacy);
                        }else {

                            tn_address = getAddress(_lattitude, _longitude);
                        }
                    } else {
                        tn_address = mcontext.getString(R.string.user_enable_privacy);
                    }


                    // The server time is taken as UTC and shown in local time; other statuses get
                    // a fixed "last seen" text instead.
                    calls_track.time = TrackingAppUtils.getLocalTimeFromUTCZone(_update_time);
                } else {
                    // For any status other than 2, only a (0, 0) pair sets the not-available text;
                    // other coordinates leave tn_address unchanged.
                    if ((_lattitude == 0.0 && _longitude == 0.0) || (_longitude == 0.0 && _lattitude == 0.0)) {

                        tn_address = mcontext.getString(R.string.user_not_available);

                    }
                    calls_track.time = mcontext.getString(R.string.last_seen_not);

                }

                // A null address (nothing geocoded) becomes a single space, and otherwise a
                // trailing space is appended.
                if(tn_address != null) {
                    calls_track.address = tn_address +" ";
                }else{
                    calls_track.address = " ";
                }
                searchList.add(calls_track);


                // Started without close_popup, so PopUpScreen shows the result. Only the number
                // travels as an extra, and the details come from the static searchList.
                Intent intent_broad=new Intent(mcontext,PopUpScreen.class);
                intent_broad.putExtra(CALL_RECEIVER_NUMBER,incomingNumber);
                intent_broad.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mcontext.startActivity(intent_broad);



            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks Geocoder for at most one result and keeps its first address line. On IOException or an
     * empty result, strAddress keeps its earlier value, so the method returns that, or null if
     * nothing has been geocoded yet on this instance.
     */
    private String getAddress(double lat, double lng) {

        Geocoder geocoder = new Geocoder(mcontext, Locale.getDefault());

        try {

            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses==null||addresses.isEmpty()) {

            } else {
                if (addresses.size() > 0) {

                    Address obj = addresses.get(0);
                    // The "\n" added here is removed by trim before return.
                    strAddress = obj.getAddressLine(0) + "\n";

                }
            }
        } catch (IOException ignored) {
        }
        if(strAddress != null){
            return strAddress.trim();
        }


        return null;
    }


}
