package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Stand-in for the performance monitoring wrapper (a service, not rebuilt here): it hands the
 * call on to OkHttp's own enqueue and measures nothing.
 */
public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
