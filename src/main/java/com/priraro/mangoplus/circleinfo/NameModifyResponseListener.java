/*
 * Handles a successful circle-name update without reading the response body. The name and
 * description are taken from the sent request and written to the local circle row. The activity
 * then returns result code 4 with new_name, closes the dialog and finishes.
 */
package com.priraro.mangoplus.circleinfo;

import android.content.Intent;

import com.priraro.mangoplus.beans.http.needlogin.UpdateCircleInfoReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;

import org.bugaxx.volley.Response;

class NameModifyResponseListener implements Response.Listener<String> {

    final CircleInfoNameModifyActivity activity;
    final UpdateCircleInfoReq request;
    final String newName;
    final CircleProgressDialog progressDialog;

    NameModifyResponseListener(CircleInfoNameModifyActivity activity, UpdateCircleInfoReq request, String newName, CircleProgressDialog progressDialog) {
        this.activity = activity;
        this.request = request;
        this.newName = newName;
        this.progressDialog = progressDialog;
    }

    public void handleNameModified(String json) {
        CircleDao dao = InstanceFactory.createInstance(CircleDao.class);
        // The local row changes only in this success path, so a failed request leaves the database
        // as it was.
        dao.updateNameAndDescription(request.circle_id, request.circle_name, request.description);
        Intent i = new Intent();
        i.putExtra("new_name", newName);
        activity.setResult(4, i);
        progressDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onResponse(String response) {
        handleNameModified(response);
    }

}
