/*
 * Processes a successful circle-members response in two stages: the contacts array is parsed,
 * attached to the circle through the owner and imported as users, then the members array is
 * parsed, possibly saved, used to upload footprints for each member id and announced by broadcast.
 * Each array is read by parsing the raw response again as a JSONObject.
 */
package com.priraro.mangoplus.socket.packages;

import com.priraro.mangoplus.beans.http.contact.CircleContactResp;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;
import org.json.JSONException;
import org.json.JSONObject;

class CircleMembersListener implements Response.Listener {

    final NotifyCircleCmdPackage owner;
    final String circleId;

    CircleMembersListener(NotifyCircleCmdPackage owner, String circleId) {
        this.owner = owner;
        this.circleId = circleId;
    }

    public void handleMembersResponse(String response) {
            String jsonStr = null;

            LogUtils.info("lixi", "NotifyCircleCmdPackage.java getUpdateNumberAndInfo httpJsonSuccessed");
            try {
                jsonStr = new JSONObject(response).getJSONArray("contacts").toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or malformed contacts array stops everything; nothing is imported,
                // saved or broadcast.
                return;
            }

            List<CircleContactResp> list = JsonObjectUtil.parseJsonArray(jsonStr, CircleContactResp.class);
            owner.addCircleContacts(list, circleId);
            DbService.importUsers(list);
            try {
                jsonStr = new JSONObject(response).getJSONArray("members").toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached only after contacts were already imported, so a response lacking members
                // still leaves the contact and user data updated.
                return;
            }
            List<CircleMemberVo> circleMemberList = JsonObjectUtil.parseJsonArray(jsonStr, CircleMemberVo.class);
            // A null or empty members list skips saving, the footprint upload and the broadcast.
            if ((circleMemberList != null)&&(circleMemberList.size()>0)) {
                LogUtils.info("xixi2", "NotifyCircleCmdPackage.java ------");

                // Only the first member's status decides whether the whole list is saved: if it is
                // DELETED none are saved, yet footprints are still uploaded and the broadcast is
                // still sent.
                if(!circleMemberList.get(0).getStatus().equals("DELETED")) {
                    CircleMemberDao cDao = InstanceFactory.createInstance(CircleMemberDao.class);
                    cDao.saveAll(circleMemberList);
                }

                List<String> lat = new ArrayList<String>();
                for(CircleMemberVo vo:circleMemberList){
                	lat.add(vo.getMember_id());
                }
            
                AppUtils.getInstance().uploadFootPrints(owner.context, lat,true);
                
                BroadcastUtils.sendBroadcastWithExtra(owner.context,"com.priraro.mangoplus.circleMemberChange", "circle_id", circleId);
            }
    }


    @Override
    public void onResponse(Object o) {
        handleMembersResponse((String) o);
    }
}
