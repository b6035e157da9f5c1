/*
 * Lazily created singleton holding one shared OkHttp client with 10-second connect, read and write
 * timeouts and SignInterceptor attached, so every call made through httpClient passes through the
 * signing step. The base URL is static and settable, and newRequest hands out a fresh
 * NetworkRequest each time.
 */
package com.ny.analytics.data;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkClient {
    private static volatile NetworkClient sInstance;
    ArrayList<String> pendingUrls = new ArrayList<>();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(SignInterceptor.getInstance())
            .build();

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        // Double-checked locking; the volatile field lets other threads see the instance fully
        // built.
        if (sInstance == null) {
            synchronized (NetworkClient.class) {
                if (sInstance == null) {
                    sInstance = new NetworkClient();
                }
            }
        }
        return sInstance;
    }

    public static NetworkRequest newRequest() {
        return new NetworkRequest();
    }

    private static String baseUrl;

    /**
     * Points the requests made from now on at another server.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        // Falls back to a built-in default until setBaseUrl stores a non-null value;
        // setBaseUrl(null) brings the default back.
        return baseUrl != null ? baseUrl : "https://api.gateway.example/";
    }
}
