package com.QuaveVex.DanceSaiyor2.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the backend at BASE_URL (this machine, where the stand-in listens).
 */
public class RestClient {

    public static String BASE_URL = "http://localhost:8080/";

    public static ApiServices getApiService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks on the main thread, as Retrofit delivers them on a device.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
        return retrofit.create(ApiServices.class);
    }
}
