/*
 * Replacement of an outside library (a modified Volley), written for this project:
 * the callbacks of a request. Both run on the main thread.
 */
package org.bugaxx.volley;

public class Response<T> {

    public interface Listener<T> {
        /** Gets the "data" part of the server's answer (see Request). */
        void onResponse(T response);
    }

    public interface ErrorListener {
        /** code: the server's non-zero "ret", else the HTTP status, or -1 when there was no answer. */
        void onErrorResponse(VolleyError error, int code);
    }
}
