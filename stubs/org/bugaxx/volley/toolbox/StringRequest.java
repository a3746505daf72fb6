/*
 * Replacement of an outside library (a modified Volley), written for this project:
 * a GET that delivers the "data" of the answer as text (see org.bugaxx.volley.Request).
 */
package org.bugaxx.volley.toolbox;

import com.android.volley.NetworkResponse;

import org.bugaxx.volley.Request;
import org.bugaxx.volley.Response;

public class StringRequest extends Request<String> {

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        return unwrap(response);
    }
}
