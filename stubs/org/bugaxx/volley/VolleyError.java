/*
 * Replacement of an outside library (a modified Volley), written for this project:
 * a failed request, with a readable message (the server's "msg" for a business error).
 */
package org.bugaxx.volley;

public class VolleyError extends com.android.volley.VolleyError {

    final int code;

    VolleyError(String message, int code) {
        super(message);
        this.code = code;
    }
}
