/*
 * Registers the user with the server, using a name typed on screen and a phone number passed in by
 * the launching intent. onCreate applies the saved language, fills and locks the number field, and
 * reads the network country, operator name and a time stamp from the telephony service. A button
 * tap cleans and checks the number and, when online, sends it with those values and the stored
 * device token. onResume builds the API service that SubmitToServer uses, and runs before any tap
 * can arrive. A reply with status "1" or "2" in its details array saves the user's identity in
 * preferences and restarts the app at the splash screen.
 */
package com.evrelix.truelocation.callerid.DashBoard;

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
import androidx.appcompat.widget.LinearLayoutCompat;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.DialogAlert;
import com.evrelix.truelocation.callerid.Utils.Preferencemanager;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.apis.ApiClient;
import com.evrelix.truelocation.callerid.apis.ApiInterface;
import com.evrelix.truelocation.callerid.apis.CheckConnection;
import com.evrelix.truelocation.callerid.base.TrackingApp;
import com.evrelix.truelocation.callerid.coreapp.Splash_Activity;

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

public class SignInActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    LinearLayoutCompat login_btn;
    private CheckConnection checkConnection;
    private boolean isInternetPresent = false;
    private EditText mobilenumber, username;
    /**
     * ReNumber and Rename keep the values from the last tap; ShowResponse saves these, not values
     * from the reply, into preferences. The network and time fields are filled once by
     * GettingTeleInfo.
     */
    private String network_coun, network_provide,
            mLastUpdateTime, ReNumber, Rename, deviceToken, ContryCode;
    private ApiInterface apiService;
    /**
     * Kept as a field so onDestroy can cancel a request that is still running.
     */
    private Call<JsonElement> registerData;
    private ProgressDialog pd;
    private Locale myLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferencemanager preferencemanager = new Preferencemanager(this);
        // The locale is set before setContentView, so the layout is inflated with the chosen
        // language's strings.
        ChangeLanguage(preferencemanager.getTagLangCode());
        setContentView(R.layout.activity_signin);
        checkConnection = new CheckConnection(getApplicationContext());
        isInternetPresent = checkConnection.isConnectingTointernet();
        login_btn = findViewById(R.id.login_btn);
        username = findViewById(R.id.username);
        mobilenumber = findViewById(R.id.mobilenumber);

        // The token is null if nothing was stored under that key, and it is sent to the server
        // unchanged.
        deviceToken = (new PreferencesUtils(this)).retrieveString("device firebase token", null);
        String cc = getIntent().getStringExtra("country_code");
        String rph = getIntent().getStringExtra(TrackingApp.PHONENUMBER);
        // Joining with "" turns a missing extra into the text "null", because Java string joining
        // writes null that way.
        ContryCode = cc + "";
        mobilenumber.setText(rph);
        mobilenumber.setClickable(false);
        // The field is disabled, so the submitted number can only come from the intent extra.
        mobilenumber.setEnabled(false);
        Log.d(TAG, "" + deviceToken);
        GettingTeleInfo();
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ReNumber = mobilenumber.getText().toString().trim();
                Rename = username.getText().toString().trim();
                // Keeps only digits and '+', so "+1 (555) 010-2030" becomes "+15550102030" before
                // it is validated.
                ReNumber = ReNumber.replaceAll("[^0-9\\+]", "");
                // Connectivity is checked again on every tap, because it may have changed since
                // onCreate.
                isInternetPresent = checkConnection.isConnectingTointernet();

                if (isInternetPresent) {

                    if (isValidPhoneNumber(ReNumber)) {
                        SubmitToServer(ReNumber, Rename, network_coun, network_provide,
                                mLastUpdateTime, ContryCode);
                    } else {
                        Toast.makeText(getApplicationContext(), "Check the number", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    DialogAlert.showAlertDialog(SignInActivity.this, "Internet Connection",
                            "Please Check Your Internet Connections. do you want to enable it?", 1);
                }
            }
        });
    }

    /**
     * Any exception here shows a toast and leaves later fields unset. For example, if the country
     * lookup fails, network_provide and mLastUpdateTime stay null and are sent that way.
     */
    private void GettingTeleInfo() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            network_coun = telephonyManager.getNetworkCountryIso();
            network_coun = network_coun.toUpperCase();
            Log.d("NETWORK", "network" + network_coun);
            // An empty ISO code or operator name is replaced with "NA", so the server always gets
            // a non-empty value for each.
            if (network_coun.length() <= 0) {
                network_coun = "NA";
            }
            network_provide = telephonyManager.getNetworkOperatorName();
            if (network_provide.length() <= 0) {
                network_provide = "NA";
            }
            // The time uses the default locale's time-only format, for example "3:05:12 PM", with
            // no date part.
            DateFormat df = DateFormat.getTimeInstance();
            mLastUpdateTime = df.format(new Date());

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty or null input gives false. Any other string must fully match Android's Patterns.PHONE
     * expression.
     */
    private boolean isValidPhoneNumber(String s) {
        boolean check;
        if (!TextUtils.isEmpty(s)) {
            if (!Patterns.PHONE.matcher(s).matches()) {
                check = false;
            } else {
                check = true;
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Shows a spinner that cannot be cancelled until the request finishes. Latitude and longitude
     * are sent as 0.0, and the other fixed argument is "1". It relies on apiService, which
     * onResume has already set.
     */
    private void SubmitToServer(String ReNumber, String rename, String coun, String provide, String mLastUpdateTime, String ContryCode) {
        pd = new ProgressDialog(SignInActivity.this);
        pd.setMessage(getResources().getString(R.string.fetching));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setTitle("Please Wait...");
        if (!pd.isShowing())
            pd.show();

        registerData = apiService.getRegisterUser(ContryCode, ReNumber, rename, provide, 0.0,
                0.0, mLastUpdateTime, coun, "1", deviceToken);
        registerData.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("RetroFit_Response", "Regi" + response.code() + String.valueOf(response.body()));
                // Only HTTP 200 reaches the parser. Every other status shows the same alert
                // dialog.
                if (response.code() == 200) {
                    ShowResponse(response.body());
                } else {
                    DialogAlert.showAlertDialog(SignInActivity.this, "True Location Called ID Alert",
                            "Some thing went wrong please try again later!", 3);
                }
                // The spinner is closed after ShowResponse, which may already have started the
                // splash screen and finished this activity.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if (!(t instanceof SocketTimeoutException) && !(t instanceof IOException)) {
                    call.isCanceled();
                }
                DialogAlert.showAlertDialog(SignInActivity.this, "True Location Called ID Alert",
                        "Some thing went wrong please try again later!", 3);
            }
        });
    }

    /**
     * Expects an object with a "details" array. Each element must have "message" and "status", and
     * also "user_id" when the status is "1" or "2". A missing key or a malformed body throws
     * JSONException and shows the alert. Any other status writes nothing and leaves the user on
     * this screen.
     */
    private void ShowResponse(JsonElement body) {
        try {
            JSONObject jsonObject = new JSONObject(body.toString());
            JSONArray details = jsonObject.getJSONArray("details");
            if (details != null) {
                for (int i = 0; i < details.length(); i++) {
                    JSONObject object = details.getJSONObject(i);
                    // The value is not used, but getString throws if "message" is missing, so
                    // every entry must still contain it.
                    object.getString("message");
                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("1")){
                        // Saves the id, the trimmed name and number, a registered flag and a
                        // privacy status of "0". Later screens read the id, and UserRequestList
                        // reads it under "TN_app_user_id".
                        String userID = object.getString("user_id");
                        (new PreferencesUtils(this)).storeString("TN_app_user_id", userID);
                        (new PreferencesUtils(this)).storeString("TN_app_user_name", Rename.trim());
                        (new PreferencesUtils(this)).storeString("TN_app_user_number", ReNumber.trim());
                        (new PreferencesUtils(this)).storeBoolean("TN_app_user_is_registered", true);
                        (new PreferencesUtils(this)).storeString("TN_app_privacy_status", "0");
                        Intent sp = new Intent(SignInActivity.this, Splash_Activity.class);
                        startActivity(sp);
                        // Finishing stops Back from returning to the sign-in form after a
                        // successful registration.
                        finish();
                    }
                    // Status "2" is handled exactly like status "1".
                    if (status.equalsIgnoreCase("2")){
                        String userID = object.getString("user_id");
                        (new PreferencesUtils(this)).storeString("TN_app_user_id", userID);
                        (new PreferencesUtils(this)).storeString("TN_app_user_name", Rename.trim());
                        (new PreferencesUtils(this)).storeString("TN_app_user_number", ReNumber.trim());
                        (new PreferencesUtils(this)).storeBoolean("TN_app_user_is_registered", true);
                        (new PreferencesUtils(this)).storeString("TN_app_privacy_status", "0");
                        Intent sp = new Intent(SignInActivity.this, Splash_Activity.class);
                        startActivity(sp);
                        finish();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogAlert.showAlertDialog(SignInActivity.this, "True Location Called ID Alert",
                    "Some thing went wrong please try again later!", 3);
        }

    }

    /**
     * Logs the SHA digest of each signing certificate, Base64-encoded, for registering the app's
     * key hash.
     */
    private void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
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
        // A new API service is built on every resume, so the one that SubmitToServer uses is never
        // older than the latest resume.
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here stops a window from being left attached to a destroyed activity.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (registerData != null) {
            registerData.cancel();
        }
    }

    /**
     * Replaces the locale on this activity's resources. The change affects resources loaded after
     * the call, which is why it must run before the layout is inflated.
     */
    private void ChangeLanguage(String locale) {
        myLocale = new Locale(locale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
}
