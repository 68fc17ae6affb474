package com.evtaza.remote;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the panel API for a server URL. Callbacks run on the main looper, since the screens
 * touch their views in them.
 */
public class RetroClass {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApiService getAPIService(String serverUrl) {
        return new Retrofit.Builder()
                .baseUrl(serverUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiService.class);
    }
}
