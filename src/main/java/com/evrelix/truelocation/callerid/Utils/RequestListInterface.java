/*
 * Callback for accept and decline taps on a request row, passing position, request id and status.
 */
package com.evrelix.truelocation.callerid.Utils;

public interface RequestListInterface {

    public void OnRequestItemAcceptClickListner (int pos,String requestID,String Status);
    public void OnRequestItemDeclineClickListner(int pos,String requestID,String status);
}
