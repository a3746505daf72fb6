package com.priraro.mangoplus.network;

import android.content.Context;

/**
 * Keeps the application context for the requests that RequestManager queues.
 */
public class RequestHelper {

    private final Context context;

    public RequestHelper(Context context) {
        this.context = context;
    }
}
