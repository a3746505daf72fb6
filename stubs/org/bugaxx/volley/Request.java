/*
 * Replacement of an outside library (a modified Volley), written for this project: a request whose
 * transport is the served Volley (com.android.volley). The server answers in the envelope
 * {"ret": int, "msg": text, "data": payload} (the app's bean beans/http/BaseResponse). ret 0 gives
 * the Listener the data as text (an object or array as its JSON, a string as it is); a non-zero ret
 * gives the ErrorListener a VolleyError with msg, and ret as the code. An answer that is no envelope
 * is handed on whole.
 */
package org.bugaxx.volley;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

public abstract class Request<T> extends com.android.volley.Request<T> {

    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;

    protected Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, null);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (!(error instanceof VolleyError)) {
            NetworkResponse answer = error.networkResponse;
            String message = error.getMessage() != null ? error.getMessage()
                    : answer != null ? "HTTP " + answer.statusCode : error.getClass().getSimpleName();
            error = new VolleyError(message, answer != null ? answer.statusCode : -1);
        }
        errorListener.onErrorResponse((VolleyError) error, ((VolleyError) error).code);
    }

    protected static com.android.volley.Response<String> unwrap(NetworkResponse response) {
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        JSONObject envelope = null;
        try {
            envelope = JSON.parseObject(body);
        } catch (RuntimeException notJson) {
            // handed on whole below
        }
        if (envelope == null || !envelope.containsKey("ret")) {
            return com.android.volley.Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        }
        int ret = envelope.getIntValue("ret");
        if (ret != 0) {
            return com.android.volley.Response.error(new VolleyError(envelope.getString("msg"), ret));
        }
        Object data = envelope.get("data");
        String text = data == null || data instanceof String ? (String) data : JSON.toJSONString(data);
        return com.android.volley.Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
