/*
 * Holds the fields of one track request as mutable strings set one by one through setters. It also
 * has a field for a Facebook Audience Network NativeAd, read through getFbNativead.
 */
package com.evrelix.truelocation.callerid.Utils;

import com.facebook.ads.NativeAd;

// One track request sent to the user (from user-track-requests)
public class Requests {
    private String number;
    private String requestUserID;
    private String requestID;
    private String userID;
    private String message;
    private String time;
    /**
     * Kept as free text exactly as it was set; the class does not check or limit its values.
     */
    private String status;
    private NativeAd fbNativead;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRequestUserID(String requestUserID) {
        this.requestUserID = requestUserID;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public NativeAd getFbNativead() {
        return fbNativead;
    }
}
