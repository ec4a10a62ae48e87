/*
 * Collects the user's phone number and dialling code and forwards both to Login_Activity as the
 * extras TrackingApp.PHONENUMBER and "country_code". A number can arrive in three ways: from the
 * phone-number hint picker launched at creation (handled in onActivityResult), from manual entry
 * through get_otp, or through the one-time-code screen. StartFirebaseLogin builds verification
 * callbacks; onCodeSent stores the verification id, and the verify button turns that id plus the
 * typed code into a credential for SigninWithPhone. The handlers share phonenumber, countryCode
 * and verificationCode, plus two progress dialogs that onDestroy dismisses.
 */
package com.evrelix.truelocation.callerid.coreapp;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.Preferencemanager;
import com.evrelix.truelocation.callerid.base.TrackingApp;
import com.evrelix.truelocation.callerid.countrycodepicker.Country;
import com.evrelix.truelocation.callerid.countrycodepicker.CountryCodePicker;

import java.util.Locale;

public class FirabaseOTPLogin extends AppCompatActivity {
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;
    private Button verify, get_otp, fail_proceed;
    private EditText otpverify, numberEdit;
    private TextView title, subtitle, resendotp, otpskip;
    private ConstraintLayout otpview, numberview;
    /**
     * verificationCode is assigned only in onCodeSent and decides whether verify attempts a
     * sign-in; phonenumber is the value every forwarding intent carries; otp holds the last code
     * read from the field.
     */
    private String verificationCode, phonenumber, otp;
    private FirebaseAuth auth;
    private CountryCodePicker countryCodePicker;
    /**
     * Dialling code with a leading "+", first taken from the network country and then replaced on
     * each picker selection; the hint path forwards its own parsed code instead.
     */
    private String countryCode;
    private Locale myLocale;
    /**
     * mProgressDialog covers the get_otp wait and the code-sending phase, pd covers the credential
     * sign-in; both are checked for null before dismissal because either may never have been
     * created.
     */
    private ProgressDialog mProgressDialog, pd;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout and every later getResources() string lookup
        // use the stored language.
        ChangeLanguage(new Preferencemanager(FirabaseOTPLogin.this).getTagLangCode());
        setContentView(R.layout.activity_verification);

        // Must be assigned before requestHint, which logs an analytics event as soon as it starts.
        analytics = FirebaseAnalytics.getInstance(FirabaseOTPLogin.this);

        requestHint();

        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        resendotp = findViewById(R.id.resend_otp);
        otpskip = findViewById(R.id.skip_this);
        numberview = findViewById(R.id.numbeview);
        otpview = findViewById(R.id.otpview);
        numberEdit = findViewById(R.id.et1);
        otpverify = findViewById(R.id.otp);


        // Network country ISO codes are lower case (for example "in"), so they are upper-cased
        // before being passed to the picker.
        String country = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        countryCodePicker = findViewById(R.id.spincountry);
        countryCodePicker.setCountryForNameCode(country.toUpperCase());
        // Used as-is if the user never changes the picker.
        countryCode = countryCodePicker.getDefaultCountryCodeWithPlus();

        //Listening for changes  in Selection
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
            }
        });

        get_otp = findViewById(R.id.get_otp);
        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = numberEdit.getText().toString();

                // Both checks must pass: the whole text must match the platform phone pattern and
                // be longer than 8 characters, so "98765432" (8 chars) is rejected while
                // "987654321" passes if it matches.
                if (!isValidPhone(phonenumber) || phonenumber.length() <= 8) {
                    Toast.makeText(getApplicationContext(), "Please Enter Valid Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                mProgressDialog = new ProgressDialog(FirabaseOTPLogin.this);
                mProgressDialog.setTitle("Please Wait...");
                mProgressDialog.show();
                Handler handler = new Handler();
                // The forward happens 2000 ms after the tap. This activity is not finished, so the
                // dialog stays up until a callback or onDestroy dismisses it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-shows the dialog if something dismissed it during the delay, but only
                        // while the activity still has a live window.
                        if (!mProgressDialog.isShowing() && !isDestroyed()) {
                            mProgressDialog.show();
                        }
                        startActivity(new Intent(FirabaseOTPLogin.this, Login_Activity.class).putExtra(TrackingApp.PHONENUMBER, phonenumber).putExtra("country_code", countryCode));
                    }
                }, 2000);
            }
        });
        //verify on click

        verify = findViewById(R.id.verify);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged on every tap, before any code is checked.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "True Location OTP");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "True_Location_Firebase_OTP");
                bundle.putLong(FirebaseAnalytics.Param.VALUE, 1);
                analytics.logEvent("Firebase_OTP_Verified", bundle);
                otp = otpverify.getText().toString();
                try {
                    // Without an id from onCodeSent no credential can be built, so the tap
                    // forwards the number unverified.
                    if (verificationCode != null) {
                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, otp);
                        SigninWithPhone(credential);
                    } else {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        startActivity(new Intent(FirabaseOTPLogin.this, Login_Activity.class).putExtra(TrackingApp.PHONENUMBER, phonenumber).putExtra("country_code", countryCode));

                    }
                } catch (Exception e) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    startActivity(new Intent(FirabaseOTPLogin.this, Login_Activity.class).putExtra(TrackingApp.PHONENUMBER, phonenumber).putExtra("country_code", countryCode));
                }
            }
        });

        //Resend OTP

        resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only switches back to the number-entry view and restores the titles; nothing is
                // sent from here.
                numberview.setVisibility(View.VISIBLE);
                otpview.setVisibility(View.GONE);
                title.setText(getResources().getString(R.string.registration));
                subtitle.setText(getResources().getString(R.string.entermobile_number));
            }
        });

        otpskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "True Location OTP Number Picker");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "True_Location_OTP_Number_Picker");
                bundle.putLong(FirebaseAnalytics.Param.VALUE, 2);
                analytics.logEvent("Firebase_OTP_NotReceived_Skip", bundle);

                startActivity(new Intent(FirabaseOTPLogin.this, Login_Activity.class).putExtra(TrackingApp.PHONENUMBER, phonenumber).putExtra("country_code", countryCode));
                // Finishing removes this screen from the back stack after the hand-off; the
                // fail_proceed handler does the same.
                FirabaseOTPLogin.this.finish();
            }
        });

        fail_proceed = findViewById(R.id.proceed);
        fail_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "True Location OTP Number Picker");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "True_Location_OTP_Number_Picker");
                bundle.putLong(FirebaseAnalytics.Param.VALUE, 3);
                analytics.logEvent("Firebase_OTP_Fail", bundle);

                startActivity(new Intent(FirabaseOTPLogin.this, Login_Activity.class).putExtra(TrackingApp.PHONENUMBER, phonenumber).putExtra("country_code", countryCode));
                FirabaseOTPLogin.this.finish();
            }
        });
    }

    /**
     * Null or empty input is rejected first. Otherwise matches() requires the entire text, not
     * just a substring, to fit Patterns.PHONE.
     */
    public boolean isValidPhone(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    //Get Hint OF numbers
    private static final int RESOLVE_HINT = 98;
    private GoogleApiClient mCredentialsApiClient;

    /**
     * Builds a client with the Credentials API, asks for a picker limited to phone-number
     * identifiers and launches it at once; the chosen number comes back through onActivityResult
     * under RESOLVE_HINT.
     */
    private void requestHint() {

        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);

        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "True Location OTP Number Picker");
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "True_Location_OTP_Number_Picker");
            bundle.putLong(FirebaseAnalytics.Param.VALUE, 4);
            // Logged when the picker is launched, whether or not the user then picks a number.
            analytics.logEvent("Firebase_OTP_Number_Pickedup", bundle);

            // No fill-in intent and zero flags, so the picker's PendingIntent is sent unchanged.
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from other request codes, a missing intent or a missing credential leave the
        // screen open for manual entry.
        if (requestCode == RESOLVE_HINT) {
            if (data != null) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (credential != null) {
                    String number = credential.getId();
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                    try {
                        // With an empty default region, libphonenumber can only parse numbers that
                        // carry a leading "+" and country code. For example, "+919876543210"
                        // yields country code 91 and national number 9876543210.
                        Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(number, "");
                        int countryCodes = phoneNumber.getCountryCode();
                        // A zero country code only raises a toast and an event; the code still
                        // forwards "+0".
                        if (countryCodes == 0) {
                            Toast.makeText(getApplicationContext(), "Please Check Country Code.", Toast.LENGTH_LONG).show();

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "True Location OTP Number Picker");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "True_Location_OTP_Number_Picker");
                            bundle.putLong(FirebaseAnalytics.Param.VALUE, 5);
                            analytics.logEvent("Firebase_NUMBER_Picker_countrynull", bundle);
                        }
                        // The national number is a long, so leading zeros are dropped; the example
                        // above forwards "9876543210" with "+91".
                        long nationalNumber = phoneNumber.getNationalNumber();
                        phonenumber = String.valueOf(nationalNumber);
                        numberEdit.setText(phonenumber);
                        startActivity(new Intent(FirabaseOTPLogin.this, Login_Activity.class).putExtra(TrackingApp.PHONENUMBER, phonenumber).putExtra("country_code", "+" + String.valueOf(countryCodes)));
                        finish();
                    } catch (NumberParseException e) {
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    } catch (Exception e) {
                        System.err.println("Exception was thrown: " + e.toString());
                    }
                }
            }
        }
    }


    //Login into Firebase

    private void SigninWithPhone(PhoneAuthCredential credential) {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setTitle("Please Wait...");
        pd.setMessage("Validating Mobile Number..");
        if (!pd.isShowing()) {
            pd.show();
        }
        auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    startActivity(new Intent(FirabaseOTPLogin.this, Login_Activity.class).putExtra(TrackingApp.PHONENUMBER, phonenumber).putExtra("country_code", countryCode));
                    finish();
                } else {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        });
        // Sets the auth language from the app locale for subsequent auth requests; the sign-in
        // above was already started.
        auth.useAppLanguage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //Start otp login into firebase

    private void StartFirebaseLogin() {
        auth = FirebaseAuth.getInstance();
        auth.useAppLanguage();
        mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // The credential may arrive without the user typing anything; its SMS code is put
                // in the field, and any exception from sign-in is discarded.
                Toast.makeText(FirabaseOTPLogin.this, "verification completed" + phoneAuthCredential.getSmsCode(), Toast.LENGTH_SHORT).show();
                otpverify.setText(String.valueOf(phoneAuthCredential.getSmsCode()));
                otp = otpverify.getText().toString();
                try {
                    SigninWithPhone(phoneAuthCredential);
                } catch (Exception e) {
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.d("Verification", "Error" + e.getMessage() + "\n" + e.getLocalizedMessage());
                // The three branches differ only in the message, except quota exhaustion, which
                // also swaps get_otp for the proceed button.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(FirabaseOTPLogin.this, "Invalid request" + e.getMessage(), Toast.LENGTH_SHORT).show();

                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(FirabaseOTPLogin.this, "The SMS quota for the number has been exceeded", Toast.LENGTH_SHORT).show();
                    // fail_proceed forwards the number unverified and finishes.
                    fail_proceed.setVisibility(View.VISIBLE);
                    get_otp.setVisibility(View.GONE);
                } else {
                    Toast.makeText(FirabaseOTPLogin.this, "verification failed. Please Try again after sometime", Toast.LENGTH_SHORT).show();
                }
                // Dismissal is skipped once the activity is finishing.
                if (!isFinishing()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(verificationId, forceResendingToken);
                if (!isFinishing()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                // Stored for the verify button, which pairs it with the typed code.
                verificationCode = verificationId;
                numberview.setVisibility(View.GONE);
                otpview.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.verifytitle));
                subtitle.setText(getResources().getString(R.string.enter_digit) + " " + phonenumber);
                // Runs for 30 s with a tick every second. counter starts at 0 and increases, so
                // the label shows elapsed seconds, and resend stays unclickable until the timer
                // ends.
                new CountDownTimer(30000, 1000) {
                    private int counter;

                    @Override
                    public void onTick(long l) {
                        resendotp.setClickable(false);
                        resendotp.setText(getResources().getString(R.string.not_get_otp) + String.valueOf(counter));
                        counter++;
                    }

                    @Override
                    public void onFinish() {
                        // After 30 s, resend becomes clickable and the skip link appears.
                        resendotp.setClickable(true);
                        resendotp.setText(getResources().getString(R.string.resend));
                        otpskip.setText("skip>>");
                        otpskip.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
        };
    }

    /**
     * Replaces the locale in this activity's resource configuration, so later string lookups
     * through getResources() use language_code.
     */
    private void ChangeLanguage(String language_code) {
        myLocale = new Locale(language_code);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = myLocale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

}
