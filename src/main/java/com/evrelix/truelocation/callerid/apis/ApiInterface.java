/*
 * Declares the Retrofit endpoints the app calls on its backend. Each method returns an unexecuted
 * Call<JsonElement>, so the caller chooses between execute and enqueue and parses the raw JSON
 * itself. The form-encoded POSTs send each @Field as a form parameter under the annotated name,
 * and the two GETs take no parameters. Paths are relative, so they resolve against the base URL of
 * the Retrofit instance that creates this interface.
 */
package com.evrelix.truelocation.callerid.apis;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("app/api/v1/registration")
    Call<JsonElement> getRegisterUser(@Field("country") String country , @Field("mobile")String mobile,@Field("name")String name,@Field("mobile_network") String Netwok, @Field("lat")double lat,@Field("long")double longt,@Field("time")String time,@Field("network_country") String Ncountry,@Field("terms_and_con")String acceptTAC,@Field("device_token") String Fire_token);

    @FormUrlEncoded
    @POST("app/api/v2/update-user-location")
    Call<JsonElement> getUpdatedLocation(@Field("userid") String userid, @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("device_token") String Fire_token);

    @FormUrlEncoded
    @POST("app/api/v1/user-location-privacy-check")
    Call<JsonElement> getUpdatedPrivacy(@Field("userid") String userid, @Field("privacy")String privacy);

    @FormUrlEncoded
    @POST("services/profile_update.php")
    Call<JsonElement> getUpdatedProfile(@Field("userid") String userid, @Field("updated_name")String updated_name);

    /**
     * CallReceiver.CallingService uses this lookup, passing the trimmed incoming number and the
     * stored USER_ID.
     */
    @FormUrlEncoded
    @POST("app/api/v2/user-location-finder")
    Call<JsonElement> getAddress(@Field("b_user_mobile_number") String Phone_Number,@Field("a_user_id") String userID);

    @FormUrlEncoded
    @POST("app/api/v2/user-track-requests")
    Call<JsonElement> getTrackRequestList(@Field("a_user_id") String userID);

    @FormUrlEncoded
    @POST("app/api/v2/user-track-request-update")
    Call<JsonElement> UpdateTrackRequest(@Field("a_user_id") String userID,@Field("track_request_id") String track_id,@Field("status") String status);

    @GET("services/version_check.php")
    Call<JsonElement> getBuildVersion();

    @GET("services/sampleservice.php")
    Call<JsonElement> getTopRatedMovies();
}
