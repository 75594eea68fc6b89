/*
 * Creates a fresh Retrofit instance, with its own OkHttpClient, on every call; the view models
 * call it once for each request.
 */
package com.app.velvifen.utils;

import android.os.Handler;
import android.os.Looper;

import com.app.velvifen.webService.WebLink;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit client the view models create WebServices from. The system property
 * velvifen.api.url, when set, replaces WebLink.BASE_URL. Callbacks are posted to the main looper,
 * because the view models call setValue in them.
 */
public class AppNetworkModule {

    public AppNetworkModule() {
    }

    public Retrofit providesRetrofitClient() {
        // Read on each call, so a change to the property affects only clients built afterwards.
        String baseUrl = System.getProperty("velvifen.api.url");
        if (baseUrl == null) {
            baseUrl = WebLink.BASE_URL;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Callbacks run on the main thread in posting order, after any work
                        // already queued there.
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
