/*
 * Second step of creating a circle: takes the member list returned for the new circle and saves it
 * locally. It then returns RESULT_OK with change=add_new_circle and the circle id, closes the
 * dialog and finishes AddNewCircleActivity. The activity and progress dialog come from the
 * CreateCircleResponseListener that issued the request.
 */
package com.priraro.mangoplus.circleinfo;

import android.app.Activity;
import android.content.Intent;

import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.List;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;
import org.json.JSONException;
import org.json.JSONObject;

class CircleMembersResponseListener implements Response.Listener<String> {

    final CreateCircleResponseListener parentListener;
    final CircleVo circleVO;

    CircleMembersResponseListener(CreateCircleResponseListener parentListener, CircleVo circleVO) {
        this.parentListener = parentListener;
        this.circleVO = circleVO;
    }

    public void handleMembersResponse(String json) {
        // === saved circle members ===
        String response = null;
        try {
        	// Only the "members" array is used. A body without that array prints the stack trace,
        	// closes the dialog and leaves the activity open with no result set.
        	response = new JSONObject(json).getJSONArray("members").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            parentListener.progressDialog.dismiss();
            return;
        }
        List<CircleMemberVo> memberVOList = JsonObjectUtil.parseJsonArray(response, CircleMemberVo.class);
        DbService.saveCircleMembers(memberVOList);
        LogUtils.info(AddNewCircleActivity.TAG, "插入成功");

        Intent intent = new Intent();
        intent.putExtra("change", "add_new_circle");
        intent.putExtra("circle_id", circleVO.getCircle_id());
        parentListener.activity.setResult(Activity.RESULT_OK, intent);
        parentListener.progressDialog.dismiss();
        parentListener.activity.finish();
    }

    @Override
    public void onResponse(String response) {
        handleMembersResponse(response);
    }

}
