/*
 * Replacement of an outside library (a modified Volley), written for this project:
 * the queue of the served Volley (com.android.volley), taking this layer's requests.
 */
package org.bugaxx.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    public <T> Request<T> add(Request<T> request) {
        super.add(request);
        return request;
    }
}
