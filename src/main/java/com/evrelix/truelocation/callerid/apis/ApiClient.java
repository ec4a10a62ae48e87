/*
 * Builds one Retrofit instance on first use and hands that same instance to every later caller.
 * Every request goes through one shared OkHttpClient with 60-second connect and read timeouts.
 * Gson turns response bodies into objects, and callbacks are delivered on the Android main thread.
 */
package com.evrelix.truelocation.callerid.apis;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The "api.base.url" system property, when set, replaces the default base URL. The value is
     * read once, when the class loads.
     */
    public static final String BASE_URL=System.getProperty("api.base.url", "https://www.sample-vendor.example/");
    private static Retrofit retrofit= null;



    static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static Retrofit getClient(){



        if(retrofit == null){

            retrofit=new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
