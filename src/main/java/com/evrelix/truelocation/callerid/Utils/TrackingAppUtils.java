/*
 * Holds the public fields of one caller lookup, and has a static helper that rewrites a server
 * timestamp from UTC into the device's time zone. The helper parses and prints with the same
 * pattern, so only the clock time and zone change, never the layout.
 */
package com.evrelix.truelocation.callerid.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// One looked-up caller (set by CallReceiver, shown by PopUpScreen)
public class TrackingAppUtils {
    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * These are public fields, so callers read and write them directly; only latitude and
     * longitude also have getters.
     */
    public String status;
    public String message;
    public String name;
    public String network;
    public double latitude;
    public double longitude;
    public String number;
    public String time;
    public String address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    // The server sends its times in UTC; shows them in the device's time zone
    public static String getLocalTimeFromUTCZone(String utcTime) {
        // Locale.ENGLISH keeps parsing and printing in ASCII digits whatever the device language
        // is.
        SimpleDateFormat utcFormat = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.ENGLISH);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            // Text that does not match the pattern is returned unchanged, so the caller still has
            // something to show.
            return utcTime;
        }
        SimpleDateFormat localFormat = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.ENGLISH);
        localFormat.setTimeZone(TimeZone.getDefault());
        // On a device at UTC+05:30, "... 10:00:00" comes back as "... 15:30:00", and the date part
        // rolls over as well when the shift crosses midnight.
        return localFormat.format(date);
    }
}
