/*
 * First step of creating a circle: parses the server response into a CircleVo and completes it
 * from the original request and the current user. It saves the circle locally, then requests the
 * new circle's members. The same activity and progress dialog flow on to
 * CircleMembersResponseListener and CreateCircleErrorListener, which close the dialog.
 */
package com.priraro.mangoplus.circleinfo;

import com.priraro.mangoplus.beans.http.needlogin.CreateCircleReq;
import com.priraro.mangoplus.beans.http.needlogin.GetCircleMemberByCircleIdReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;
import org.bugaxx.volley.toolbox.JsonObjectRequest;

class CreateCircleResponseListener implements Response.Listener<String> {

    final AddNewCircleActivity activity;
    final CreateCircleReq request;
    final CircleProgressDialog progressDialog;

    CreateCircleResponseListener(AddNewCircleActivity activity, CreateCircleReq request, CircleProgressDialog progressDialog) {
        this.activity = activity;
        this.request = request;
        this.progressDialog = progressDialog;
    }

    public void handleCreateResponse(String json) {
        // === create circle information ===
        CircleVo circleVO = (CircleVo) JsonObjectUtil.parseJson(json, CircleVo.class);
        // Name, description, type and parent are overwritten with the request's values, so the
        // stored circle matches what was sent.
        circleVO.setCircle_name(request.circle_name);
        circleVO.setDescription(request.description);
        circleVO.setCircle_type(request.circle_type);
        circleVO.setParent_id(request.parent_id);

        circleVO.setCreator(activity.currentUser.getUser_id());
        // A new circle starts with update_time equal to create_time and with status "ALIVE".
        circleVO.setUpdate_time(circleVO.getCreate_time());
        circleVO.setStatus("ALIVE");
        CircleDao dao1 = InstanceFactory.createInstance(CircleDao.class);
        dao1.save(circleVO);

        GetCircleMemberByCircleIdReq req = new GetCircleMemberByCircleIdReq();
        req.user_id = activity.currentUser.getUser_id();
        req.token = req.getToken(activity);
        // The member request depends on the circle id parsed from the response.
        req.circle_id = circleVO.getCircle_id();
        req.update_time = "0";

        String body = JsonObjectUtil.createJson(req);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(req.getUrlPath(), body,
                new CircleMembersResponseListener(this, circleVO), new CreateCircleErrorListener(this));
        // The dialog stays open across this second request until one of its listeners closes it.
        activity.requestQueue.add(jsObjRequest);
    }

    @Override
    public void onResponse(String response) {
        handleCreateResponse(response);
    }

}
