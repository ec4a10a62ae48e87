/*
 * Builds and shows a non-cancelable three-button alert whose icon and "Yes" action depend on an
 * integer type. Type 1 pairs an internet-off icon with opening the system settings screen. Type 2
 * pairs a GPS-off icon with opening the location source settings. Any other value shows the
 * launcher icon and only dismisses. "No" and "Cancel" both finish the calling screen.
 */
package com.evrelix.truelocation.callerid.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.evrelix.truelocation.callerid.R;

public class DialogAlert {

    public static void showAlertDialog(final Context context, String title, String alertMessage, final int type) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // The type chosen here must match the branch taken in the "Yes" listener, since both test
        // the same value.
        if (type == 1) {
            alertDialog.setIcon(R.drawable.ic_internet_off);
            alertDialog.setMessage(alertMessage);
            alertDialog.setTitle(title);
        } else if (type == 2) {
            alertDialog.setIcon(R.drawable.ic_gps_off);
            alertDialog.setMessage(alertMessage);
            alertDialog.setTitle(title);
        } else {
            alertDialog.setTitle(title);
            alertDialog.setIcon(R.mipmap.ic_launcher_round);
            alertDialog.setMessage(alertMessage);
        }

        // With cancel disabled, back presses and outside taps do nothing, so the user must pick
        // one of the three buttons.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    if (context != null) {
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                    dialog.dismiss();
                } else if (type == 2) {
                    if (context != null) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });

        // Casts context to Activity to finish it, so callers must pass an Activity rather than an
        // application context.
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
                dialog.dismiss();
            }
        });

        alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
                dialog.dismiss();
            }
        });
        // Any exception thrown by show is swallowed, so on failure the dialog simply does not
        // appear and the caller is not told.
        AlertDialog alert = alertDialog.create();
        if (!alert.isShowing()) {
            try {
                alert.show();
            } catch (Exception e) {

            }
        }
    }
}
