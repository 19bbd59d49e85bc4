package com.talrato.ushornet.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The server's base URL is the system property "api.base_url"; without it, the API server on
     * this machine at port 8080.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base_url", "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does by itself only on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
