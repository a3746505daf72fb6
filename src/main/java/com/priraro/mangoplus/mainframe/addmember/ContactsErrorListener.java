/*
 * Reports any failed request on the contacts screen with the same short network-error toast,
 * whatever the error or code.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.widget.Toast;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class ContactsErrorListener implements Response.ErrorListener {

    final ContactsActivity activity;

    ContactsErrorListener(final ContactsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error, int code) {

        Toast.makeText(activity, "网络请求错误", Toast.LENGTH_SHORT).show();
    }

}
