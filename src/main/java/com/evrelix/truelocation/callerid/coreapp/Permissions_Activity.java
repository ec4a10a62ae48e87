/*
 * Asks for the app's six runtime permissions when the user taps Allow, then opens the next screen.
 * Whether every permission was already granted or the dialog has returned, saveAndContinue stores
 * whether fine location is granted. It then opens HomeScreenNew for a registered user or
 * FirabaseOTPLogin otherwise, and closes this screen.
 */
package com.evrelix.truelocation.callerid.coreapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class Permissions_Activity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult uses this code to recognise the answer to its own request.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        Button allow = findViewById(R.id.permissions_allow);
        allow.setOnClickListener(v -> {
            List<String> missing = new ArrayList<>();
            for (String permission : PERMISSIONS) {
                // Only the permissions not yet granted go into the request, so a second tap asks
                // only for the ones still missing.
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                // With nothing missing, no dialog is shown, and the flow continues at once with
                // location recorded as granted.
                saveAndContinue(true);
            } else {
                ActivityCompat.requestPermissions(Permissions_Activity.this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // The stored flag depends only on fine location, whatever happened to the other five
            // permissions, and the user moves on even after denying.
            saveAndContinue(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void saveAndContinue(boolean locationGranted) {
        PreferencesUtils preferencesUtils = new PreferencesUtils(this);
        preferencesUtils.storeBoolean("permission_save", locationGranted);
        // The registration flag is read from the same app_prefs file, where other code writes it;
        // when it is missing, the user counts as unregistered.
        if (preferencesUtils.retrieveBoolean("TN_app_user_is_registered", false)) {
            startActivity(new Intent(Permissions_Activity.this, HomeScreenNew.class));
        } else {
            startActivity(new Intent(Permissions_Activity.this, FirabaseOTPLogin.class));
        }
        // Finishing keeps the permission screen out of the back stack.
        finish();
    }
}
