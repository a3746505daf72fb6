/*
 * Replacement of an outside library (a modified Volley), written for this project:
 * posts a JSON body (a GET when the body is null) and delivers the "data" of the answer as text
 * (see org.bugaxx.volley.Request).
 */
package org.bugaxx.volley.toolbox;

import com.android.volley.NetworkResponse;

import org.bugaxx.volley.Request;
import org.bugaxx.volley.Response;

import java.nio.charset.StandardCharsets;

public class JsonObjectRequest extends Request<String> {

    private final String body;

    public JsonObjectRequest(String url, String jsonBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(jsonBody == null ? Method.GET : Method.POST, url, listener, errorListener);
        this.body = jsonBody;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        return unwrap(response);
    }
}
