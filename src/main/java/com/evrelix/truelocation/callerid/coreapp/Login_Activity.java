/*
 * Registration screen. It applies a stored language tag, locks the phone number passed in by the
 * previous screen, and reads a name. On tap it cleans and checks the number, then sends number,
 * name, carrier, network country, a time string, country code and the stored device token to the
 * register endpoint. A reply whose details carry status "1" or "2" saves the user to preferences
 * and moves on to Splash_Activity. The API service is built in onResume, so a tap relies on
 * onResume having run.
 */
package com.evrelix.truelocation.callerid.coreapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.gson.JsonElement;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.DialogAlert;
import com.evrelix.truelocation.callerid.Utils.Preferencemanager;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.apis.ApiClient;
import com.evrelix.truelocation.callerid.apis.ApiInterface;
import com.evrelix.truelocation.callerid.apis.CheckConnection;
import com.evrelix.truelocation.callerid.base.TrackingApp;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login_Activity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    private Call<JsonElement> registerData;
    /**
     * Set in the click handler and read again in ShowResponse, so the name and number saved to
     * preferences are the ones that were sent.
     */
    private String ReNumber;
    private String Rename;
    /**
     * Filled once by GettingTeleInfo with "NA" for an empty value; left null if that method throws
     * before reaching it.
     */
    private String network_provide;
    private String mLastUpdateTime;
    private String network_coun;

    /**
     * Read from preferences in onCreate with a null default, and passed to the server as is.
     */
    private String deviceToken;


    LinearLayoutCompat login_btn;
    private String ContryCode;
    private EditText username, mobilenumber;

    private boolean isInternetPresent = false;
    private CheckConnection checkConnection;
    private ProgressDialog pd;
    /**
     * Created in onResume rather than onCreate, and rebuilt on every resume.
     */
    private ApiInterface apiService;
    private Locale myLocale;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //Language
        Preferencemanager pref = new Preferencemanager(Login_Activity.this);
        String lanst = pref.getTagLangCode();
        // Runs before setContentView so the layout inflates with strings for the chosen locale.
        ChangeLanguage(lanst);


        setContentView(R.layout.activity_signin);


        View decorView = this.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Sets only the light status bar flag, which darkens the status bar icons; any other
        // system UI flags are cleared because the value is assigned, not combined.
        decorView.setSystemUiVisibility(uiOptions);

        checkConnection = new CheckConnection(getApplicationContext());
        isInternetPresent = checkConnection.isConnectingTointernet();

        login_btn = findViewById(R.id.login_btn);
        username = findViewById(R.id.username);
        mobilenumber = findViewById(R.id.mobilenumber);

        deviceToken = new PreferencesUtils(Login_Activity.this).retrieveString("device firebase token", null);

        String countryCode = getIntent().getStringExtra("country_code");
        String phoneNumber = getIntent().getStringExtra(TrackingApp.PHONENUMBER);

        ContryCode = "" + countryCode;
        // The number comes from the launching Intent and the field is disabled below, so the user
        // cannot change what gets submitted.
        mobilenumber.setText(phoneNumber);
        mobilenumber.setClickable(false);
        mobilenumber.setEnabled(false);

        Log.d(TAG, "" + deviceToken);


        // Carrier, country and time are captured once here; every later submit from this screen
        // reuses these same values.
        GettingTeleInfo();

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ReNumber = mobilenumber.getText().toString().trim();
                Rename = username.getText().toString().trim();
                // Keeps only digits and plus signs, so "+1 (555) 010-9999" becomes "+15550109999"
                // before validation.
                ReNumber = ReNumber.replaceAll("[^0-9\\+]", "");
                // Connectivity is checked again on each tap because it may have changed since
                // onCreate.
                isInternetPresent = checkConnection.isConnectingTointernet();

                if (isInternetPresent) {

                    // An invalid number only shows a toast; no request is made.
                    if (isValidPhoneNumber(ReNumber)) {
                        SubmitToServer(ReNumber, Rename, network_coun, network_provide, mLastUpdateTime, ContryCode);

                    } else {
                        Toast.makeText(getApplicationContext(), "Check the number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DialogAlert.showAlertDialog(Login_Activity.this, "Internet Connection", "Please Check Your Internet Connections. do you want to enable it?", 1);
                }


            }
        });

    }


    private void GettingTeleInfo() {
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The ISO code is upper-cased, so "in" becomes "IN"; an empty result is replaced by
            // "NA" below.
            network_coun = manager.getNetworkCountryIso().toUpperCase();
            Log.d("NETWORK", "network" + network_coun);
            if (network_coun.length() <= 0) {
                network_coun = "NA";
            }

            network_provide = manager.getNetworkOperatorName();
            if (network_provide.length() <= 0) {
                network_provide = "NA";
            }

            // Formats only the time of day in the default locale's time style, with no date part.
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        } catch (Exception e) {
            // Any failure, such as a missing telephony service, shows a toast; fields not yet
            // assigned stay null and are sent that way.
            Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();

        }
    }

    private boolean isValidPhoneNumber(String number) {
        boolean check = false;
        if (!TextUtils.isEmpty(number)) {
            // TextUtils.isEmpty guards both null and empty input; matcher().matches() requires the
            // whole string to fit the phone pattern.
            check = android.util.Patterns.PHONE.matcher(number).matches();
        }

        return check;
    }


    private void SubmitToServer(final String mobiNumber, final String name,
                                final String coun, final String carrie, final String loginTime, String countrycode) {
        // A new spinner dialog that the user cannot cancel blocks the screen until the callback
        // dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.fetching));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setTitle("Please Wait...");
        if (!pd.isShowing())
            pd.show();


        // The two 0.00 values and "1" are fixed arguments; the other values come from the caller
        // and the fields.
        registerData = apiService.getRegisterUser(countrycode, mobiNumber, name, carrie, 0.00, 0.00, loginTime, coun, "1", deviceToken);
        // enqueue runs the request asynchronously; on Android, Retrofit delivers the callbacks on
        // the main thread, so they can touch dialogs and start activities.
        registerData.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("RetroFit_Response", "Regi" + response.code() + String.valueOf(response.body()));
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // shows the generic alert.
                if (response.code() == 200) {
                    ShowResponse(response.body());
                } else {
                    DialogAlert.showAlertDialog(Login_Activity.this, "True Location Called ID Alert", "Some thing went wrong please try again later!", 3);

                }

                // Dismissed after ShowResponse, which may already have called finish on success.
                if (pd.isShowing())
                    pd.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (pd.isShowing())
                    pd.dismiss();
                if (!(t instanceof SocketTimeoutException) && !(t instanceof IOException)) {
                    call.isCanceled();
                }
                DialogAlert.showAlertDialog(Login_Activity.this, "True Location Called ID Alert", "Some thing went wrong please try again later!", 3);
            }
        });


    }


    /**
     * Expects a body shaped like {"details":[{"message":...,"status":...,"user_id":...}]} and
     * converts it to org.json to read it.
     */
    private void ShowResponse(JsonElement result){
        try {
            JSONObject obj = new JSONObject(result.toString());
            // getJSONArray throws JSONException if "details" is missing or not an array, which
            // falls through to the alert in the catch.
            JSONArray details = obj.getJSONArray("details");
            if (details != null) {
                // Each entry is handled in turn; an entry whose status is neither "1" nor "2"
                // changes nothing and shows no message.
                for (int i = 0; i < details.length(); i++) {
                    JSONObject detail = details.getJSONObject(i);
                    // getString throws when "message" or "status" is absent, which stops the loop
                    // and shows the alert.
                    String msg = detail.getString("message");
                    String statusUser = detail.getString("status");

                    // Status "1" and "2" take the same path: store user id, name and number, mark
                    // the user registered, set privacy status "0", then open Splash_Activity and
                    // finish this screen.
                    if (statusUser.equalsIgnoreCase("1")) {
                        String User_ID = detail.getString("user_id");
                        new PreferencesUtils(Login_Activity.this).storeString("TN_app_user_id", User_ID);
                        new PreferencesUtils(Login_Activity.this).storeString("TN_app_user_name", Rename.trim());
                        new PreferencesUtils(Login_Activity.this).storeString("TN_app_user_number", ReNumber.trim());
                        new PreferencesUtils(Login_Activity.this).storeBoolean("TN_app_user_is_registered", true);
                        new PreferencesUtils(Login_Activity.this).storeString("TN_app_privacy_status", "0");


                        startActivity(new Intent(Login_Activity.this,
                                Splash_Activity.class));
                        finish();

                    }
                    if (statusUser.equalsIgnoreCase("2")) {
                        String User_ID = detail.getString("user_id");
                        new PreferencesUtils(Login_Activity.this).storeString("TN_app_user_id", User_ID);
                        new PreferencesUtils(Login_Activity.this).storeString("TN_app_user_name", Rename.trim());
                        new PreferencesUtils(Login_Activity.this).storeString("TN_app_user_number", ReNumber.trim());
                        new PreferencesUtils(Login_Activity.this).storeBoolean("TN_app_user_is_registered", true);
                        new PreferencesUtils(Login_Activity.this).storeString("TN_app_privacy_status", "0");


                        startActivity(new Intent(Login_Activity.this,
                                Splash_Activity.class));
                        finish();

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogAlert.showAlertDialog(Login_Activity.this, "True Location Called ID Alert", "Some thing went wrong please try again later!", 3);
        }


    }



    /**
     * For each signing certificate of this package, computes a "SHA" digest (SHA-1 in Java) and
     * logs it Base64-encoded; errors are only logged.
     */
    private void printHashKey() {


        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("TAG", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("TAG", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("TAG", "printHashKey()", e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        apiService =
                ApiClient.getClient().create(ApiInterface.class);
    }

    private void ChangeLanguage(String lang_tag) {
        // The Locale is built straight from the stored tag, so a tag such as "hi" selects
        // resources for that language.
        myLocale = new Locale(lang_tag);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = myLocale;
        // updateConfiguration applies the new locale to this Activity's Resources, which later
        // getString and layout inflation calls use.
        resources.updateConfiguration(configuration, displayMetrics);
    }



}
