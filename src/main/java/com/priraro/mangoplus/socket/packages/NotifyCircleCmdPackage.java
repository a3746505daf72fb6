/*
 * Handles a server push packet named "NotifyCMD". handleResponse makes sure a Volley request queue
 * exists. dispatchNotify then parses the JSON body, reads its "subcmd" string and nested "data"
 * object, and hands them to one handler per sub-command. Many handlers save a NotifyCenterVo row
 * through NotifyCenterDao and announce it to the message center, and many also change local
 * circle, member, waypoint or housework tables and send an app broadcast carrying the changed ids.
 * Circle info change, circle join and member delete also queue a network request whose listeners
 * are given this packet, so those paths need the queue created first.
 */
package com.priraro.mangoplus.socket.packages;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.contact.CircleContactResp;
import com.priraro.mangoplus.beans.http.needlogin.GetCircleInfoByIdReq;
import com.priraro.mangoplus.beans.http.needlogin.GetCircleMemberAndUserInfoReq;
import com.priraro.mangoplus.beans.message.CreatedWaypointMessage;
import com.priraro.mangoplus.beans.message.LinkMessage;
import com.priraro.mangoplus.beans.message.LocationMessage;
import com.priraro.mangoplus.beans.message.ModifiedWaypointMessage;
import com.priraro.mangoplus.beans.message.WaypointInsideMessage;
import com.priraro.mangoplus.beans.message.WaypointMessage;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.HouseworkDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dao.WayPointReminderDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.mainframe.startgather.VenueOvertimeBroadcastReceiver;
import com.priraro.mangoplus.myfamily.HouseworkAlarmBroadcastReceiver;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class NotifyCircleCmdPackage extends Packet {

    /**
     * Created once per packet instance in handleResponse and reused by handleCircleInfoChange,
     * handleCircleJoin and sendCircleUpdateRequest; those handlers assume it is already non-null.
     */
    private RequestQueue requestQueue;//网络请求队列

    public NotifyCircleCmdPackage(){
        // Gives the Packet base the command name "NotifyCMD"; the body, context and packet id used
        // throughout come from that base class.
        super("NotifyCMD");
    }

    @Override
    public Packet handleResponse(){

        LogUtils.info("lixi", "NotifyCircleCmdPackage respond mJsonStr = " + body);

        // The queue is built from context, so context must already be set when handleResponse
        // runs; later calls on the same instance reuse the first queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // A null body skips all parsing and handlers and just returns the base result.
        if (body != null) {
            return dispatchNotify();
        }

        return super.handleResponse();
    }

    /**分发解析圈子相关的推送内容
     * @return*/
    private Packet dispatchNotify() {
        // The top-level body has two keys in use: "subcmd" picks the handler and "data" carries
        // its payload.
        Map respMap = (Map) JsonObjectUtil.parseJson(body, Map.class);
        String subcmd = (String) respMap.get("subcmd");
        // "data" is turned back into a string so it can be parsed twice: into a Map here, and into
        // typed message beans in the waypoint and custom-message branches. A body without "data"
        // throws here before any handler runs.
        String data = respMap.get("data").toString();
        Map dataMap = (Map) JsonObjectUtil.parseJson(data, Map.class);

        LogUtils.info("xixi2", "NotifyCircleCmdPackage.java notifyCmd() subcmd = " + subcmd);


        // Each test calls equals on the constant, not on subcmd, so a missing or unknown subcmd
        // matches no branch and falls through to the base result without touching any data.
        if (NotifyCircleCmdPackage.CircleSubCMDSource.SG_CIRCLE_MEMBER_SHARE_CHANGE.equals(subcmd)) {
            handleMemberShareChange(dataMap);
        } else if (NotifyCircleCmdPackage.CircleSubCMDSource.SG_CIRCLE_OTHER_MEMBER_JOIN.equals(subcmd)) {
            handleCircleMemberJoin(dataMap);
        } else if (NotifyCircleCmdPackage.CircleSubCMDSource.SG_CIRCLE_OTHER_MEMBER_DELETE.equals(subcmd)) {
            handleCircleMemberDelete(dataMap);
        } else if (NotifyCircleCmdPackage.CircleSubCMDSource.SG_CIRCLE_INFO_CHANGE.equals(subcmd)) {
            handleCircleInfoChange(dataMap);
        } else if (NotifyCircleCmdPackage.CircleSubCMDSource.SG_CIRCLE_APPLY.equals(subcmd)) {
            handleCircleApply(dataMap);
        } else if (NotifyCircleCmdPackage.CircleSubCMDSource.SG_CIRCLE_INVITE.equals(subcmd)) {
            handleCircleInvite(dataMap);
        } else if (NotifyCircleCmdPackage.CircleSubCMDSource.SG_USER_LOGIN_FROM_OTHER_DEVICE.equals(subcmd)) {
            handleLoginFromOtherDevice(dataMap);
        } else if (NotifyCircleCmdPackage.CircleSubCMDSource.SG_USER_INFO_CHANGE.equals(subcmd)) {
            handleUserInfoChange(dataMap);
        } else if (CircleSubCMDSource.SG_CIRCLE_JOIN.equals(subcmd)) {
            handleCircleJoin(dataMap);
        } else if (CircleSubCMDSource.SG_CIRCLE_DELETE.equals(subcmd)) {
            // 圈主解散圈子
            handleCircleRemoved(dataMap, true);
        } else if (CircleSubCMDSource.SG_CIRCLE_MEMBER_DELETE.equals(subcmd)) {
            handleCircleRemoved(dataMap, false);
        } else if (CircleSubCMDSource.SG_CIRCLE_HOUSEWORK_CREATE.equals(subcmd)) {
            handleHouseworkCreate(dataMap);
        } else if (CircleSubCMDSource.SG_CIRCLE_HOUSEWORK_DELETE.equals(subcmd)) {
            handleHouseworkDelete(dataMap);
        } else if (CircleSubCMDSource.WAY_POINT_CHECK_IN.equals(subcmd)) {
            // A check-in only produces a message-center record; no waypoint data is changed.
            LocationMessage checkInMsg = JsonObjectUtil.parseJson(data,LocationMessage.class);

            saveCheckInNotify(checkInMsg);


        } else if (CircleSubCMDSource.WAY_POINT_CREATED.equals(subcmd)) {

            CreatedWaypointMessage waypointMessage = JsonObjectUtil.parseJson(data,CreatedWaypointMessage.class);
            // The waypoint type picks the branch: "SCOPE" and "VENUE" are stored differently, and
            // any other type is ignored.
            WayPointListVo created = waypointMessage.created;

            if ("SCOPE".equals(created.getWaypoint_type())) {
                saveScopeWayPointCreated(waypointMessage);
            } else if ("VENUE".equals(created.getWaypoint_type())) {
                saveVenueWayPointCreated(waypointMessage);
            }

        } else if (CircleSubCMDSource.WAY_POINT_MODIFIED.equals(subcmd)) {

            ModifiedWaypointMessage modifiedMsg = JsonObjectUtil.parseJson(data,ModifiedWaypointMessage.class);
            WayPointListVo modified = modifiedMsg.modified;

            // Only a "SCOPE" modification changes stored data; a "VENUE" modification falls
            // through with nothing done.
            if ("SCOPE".equals(modified.getWaypoint_type())) {
                updateScopeWayPoint(modifiedMsg);
            } else if ("VENUE".equals(modified.getWaypoint_type())) {

            }

        } else if (CircleSubCMDSource.WAY_POINT_DELETED.equals(subcmd)) {

            // A payload that parses to null is ignored. For "SCOPE" the rows are deleted outright;
            // for "VENUE" they are only marked deleted and their messages expired.
            WaypointMessage waypointMsg = JsonObjectUtil.parseJson(data,WaypointMessage.class);

            if (waypointMsg != null) {

                if ("SCOPE".equals(waypointMsg.getWaypoint_type())) {
                    removeScopeWayPoint(waypointMsg);
                } else if ("VENUE".equals(waypointMsg.getWaypoint_type())) {
                    saveVenueWayPointDeleted(waypointMsg);
                }
            }


        } else if (CircleSubCMDSource.WAY_POINT_EXPIRED.equals(subcmd)) {
            // 地点过期不做处理
        } else if (CircleSubCMDSource.WAY_POINT_SCOPE_REMINDER.equals(subcmd)) {
            // Scope reminders are only recorded in the message center when the payload parses to a
            // non-null bean.
            WaypointInsideMessage insideMsg = JsonObjectUtil.parseJson(data,WaypointInsideMessage.class);

            if(insideMsg != null) {
                saveScopeReminder(insideMsg);
            }
        }else if (CircleSubCMDSource.CUSTOM_SYSTEM_MESSAGE.equals(subcmd)) {
            // A custom system message is stored as a type 10 message-center record by sendReply.
            LinkMessage linkMsg = JsonObjectUtil.parseJson(data, LinkMessage.class);
            if(linkMsg != null) {
                sendReply(linkMsg);
            }
        }
        // Every branch, including unmatched and ignored sub-commands, ends here, so the caller
        // always gets the base result.
        return super.handleResponse();
    }

    /**
     * Builds a type 7 message-center record from the check-in. The sender, circle fields and time
     * are copied, and the position text becomes the message. The packet id becomes the record's
     * msgid.
     */
    private void saveCheckInNotify(LocationMessage locationMessage) {
        NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
        notifyInfoVo.setMsgid(getPacketId());
        notifyInfoVo.setUser_id(locationMessage.getUser_id());
        notifyInfoVo.setNick_name(locationMessage.getNick_name());
        notifyInfoVo.setHeader_pic_url(locationMessage.getHeader_pic_url());
        notifyInfoVo.setCircle_id(locationMessage.getCircle_id());
        notifyInfoVo.setCircle_type(locationMessage.getCircle_type());
        notifyInfoVo.setCircle_name(locationMessage.getCircle_name());
        notifyInfoVo.setCreate_time(locationMessage.getCreate_time());
        notifyInfoVo.setMsg(locationMessage.getPos());
        notifyInfoVo.setType(7);


        NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);
        // The record is saved before the broadcast, so a listener reacting to the broadcast can
        // already find it in the table.
        notifyCenterDao.save(notifyInfoVo);

        BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
    }

    /**
     * Stores a custom message as a type 10 record. Besides the usual sender and circle fields, the
     * whole message is kept as JSON in "other", not just its text.
     */
    private void sendReply(LinkMessage linkMsg) {
       if(linkMsg != null){
            NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
            notifyInfoVo.setMsgid(getPacketId());
            notifyInfoVo.setUser_id(linkMsg.getUser_id());
            notifyInfoVo.setNick_name(linkMsg.getNick_name());
            notifyInfoVo.setHeader_pic_url(linkMsg.getHeader_pic_url());
            notifyInfoVo.setCircle_id(linkMsg.getCircle_id());
            notifyInfoVo.setCircle_type(linkMsg.getCircle_type());
            notifyInfoVo.setCircle_name(linkMsg.getCircle_name());
            notifyInfoVo.setCreate_time(linkMsg.getCreate_time());
            notifyInfoVo.setMsg(linkMsg.getMsg());
            notifyInfoVo.setType(10);
            notifyInfoVo.setOther(linkMsg.toJson());


            NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);

            notifyCenterDao.save(notifyInfoVo);

           BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
        }
    }

    /**
     * Saves a new scope waypoint, tells listeners which circle and waypoint changed, and then
     * writes a type 8 message-center record. Returns without doing anything if the message or its
     * created waypoint is missing.
     */
    private void saveScopeWayPointCreated(CreatedWaypointMessage waypointMessage) {
        if (waypointMessage == null || waypointMessage.created == null) {
            return;
        }

        String circle_id = waypointMessage.created.getCircle_id();
        String waypoint_id = waypointMessage.created.getWaypoint_id();

        // 保存数据
        DbService.saveWayPoint(waypointMessage.created);

        // The key array and value array are matched by position, so "circle_id" pairs with
        // circle_id and "waypoint_id" with waypoint_id; reordering one array without the other
        // swaps the extras.
        BroadcastUtils.sendBroadcastWithExtras(context, "com.priraro.mangoplus.scopeWayPointCreated", new String[]{"circle_id","waypoint_id"}, new String[]{circle_id, waypoint_id});

        // 保存到消息中心
        NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
        notifyInfoVo.setMsgid(getPacketId());
        notifyInfoVo.setUser_id(waypointMessage.getUser_id());
        notifyInfoVo.setNick_name(waypointMessage.getNick_name());
        notifyInfoVo.setHeader_pic_url(waypointMessage.getHeader_pic_url());
        notifyInfoVo.setCircle_id(waypointMessage.getCircle_id());
        notifyInfoVo.setCircle_type(waypointMessage.getCircle_type());
        notifyInfoVo.setCircle_name(waypointMessage.getCircle_name());
        notifyInfoVo.setCreate_time(waypointMessage.getCreate_time());
        notifyInfoVo.setMsg(waypointMessage.getMsg());
        notifyInfoVo.setType(8);
        // The waypoint id is kept in "other", linking the message to the waypoint it announces.
        notifyInfoVo.setOther(waypointMessage.created.getWaypoint_id());

        NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);

        notifyCenterDao.save(notifyInfoVo);

        BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
    }

    /**
     * Removes a scope waypoint locally: its list row (matched by id and type), then every reminder
     * for that id, and only then sends the deleted broadcast. The caller has already checked that
     * the message is not null.
     */
    private void removeScopeWayPoint(WaypointMessage waypointMsg) {
        String waypoint_id = waypointMsg.getWaypoint_id();
        WayPointListDao wayPointListDao = InstanceFactory.createInstance(WayPointListDao.class);
        wayPointListDao.deleteByWayPointAndType(waypoint_id, waypointMsg.getWaypoint_type());
        WayPointReminderDao wayPointReminderDao = InstanceFactory.createInstance(WayPointReminderDao.class);
        wayPointReminderDao.deleteByWayPoint(waypoint_id);

        BroadcastUtils.sendBroadcastWithExtra(context,"com.priraro.mangoplus.scopeWayPointDeleted","waypoint_id", waypoint_id);
    }

    /**
     * A modified scope waypoint goes through the same DbService.saveWayPoint call as a created
     * one. No message-center record is written for a change, only the broadcast with circle and
     * waypoint ids.
     */
    private void updateScopeWayPoint(ModifiedWaypointMessage waypointMessage) {

        if (waypointMessage == null || waypointMessage.modified == null) {
            return;
        }

        String circle_id = waypointMessage.modified.getCircle_id();
        String waypoint_id = waypointMessage.modified.getWaypoint_id();

        // 保存数据
        DbService.saveWayPoint(waypointMessage.modified);

        BroadcastUtils.sendBroadcastWithExtras(context, "com.priraro.mangoplus.scopeWayPointModified", new String[]{"circle_id","waypoint_id"}, new String[]{circle_id, waypoint_id});
    }

    /**
     * Records a scope reminder as a type 9 message-center entry. The bean's inside value is kept
     * in "other".
     */
    private void saveScopeReminder(WaypointInsideMessage waypointMessage) {
        if(waypointMessage != null) {
            NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
            notifyInfoVo.setMsgid(getPacketId());
            notifyInfoVo.setUser_id(waypointMessage.getUser_id());
            notifyInfoVo.setNick_name(waypointMessage.getNick_name());
            notifyInfoVo.setHeader_pic_url(waypointMessage.getHeader_pic_url());
            notifyInfoVo.setCircle_id(waypointMessage.getCircle_id());
            notifyInfoVo.setCircle_type(waypointMessage.getCircle_type());
            notifyInfoVo.setCircle_name(waypointMessage.getCircle_name());
            notifyInfoVo.setCreate_time(waypointMessage.getCreate_time());
            notifyInfoVo.setMsg(waypointMessage.getMsg());
            notifyInfoVo.setType(9);
            notifyInfoVo.setOther(waypointMessage.getInside());

            NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);
            notifyCenterDao.save(notifyInfoVo);

            BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
        }
    }

    /**处理删除某个圈子
     * @param dataMap*/
    private void handleCircleRemoved(Map dataMap,boolean isDissolve) {
        // The message-center record (type 6) is written first and unconditionally, even when the
        // circle is not stored locally.
        LogUtils.info("xixi3", "NotifyCircleCmdPackage.java 被圈主踢出了该圈,自己收到的推送");
        String user_id = (String) dataMap.get("user_id");
        String nick_name = (String) dataMap.get("nick_name");
        String header_pic_url = (String) dataMap.get("header_pic_url");
        String circle_id = (String) dataMap.get("circle_id");
        String circle_type = (String) dataMap.get("circle_type");
        String circle_name = (String) dataMap.get("circle_name");
        String create_time = (String) dataMap.get("create_time");
        String msg = (String) dataMap.get("msg");

        /***************保存到消息中心*************/
        NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
        notifyInfoVo.setMsgid(getPacketId());
        notifyInfoVo.setUser_id(user_id);
        notifyInfoVo.setNick_name(nick_name);
        notifyInfoVo.setHeader_pic_url(header_pic_url);
        notifyInfoVo.setCircle_id(circle_id);
        notifyInfoVo.setCircle_type(circle_type);
        notifyInfoVo.setCircle_name(circle_name);
        notifyInfoVo.setCreate_time(create_time);
        notifyInfoVo.setMsg(msg);
        notifyInfoVo.setType(6);

        NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);

        //新增消息记录
        notifyCenterDao.save(notifyInfoVo);

        //新增消息后，发送广播告诉消息中心新增一条记录
        BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
        /***************保存到消息中心*************/


        CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);

        // Local cleanup runs only if the circle is stored. It removes the circle, its members,
        // both kinds of invite records ("registed" and "unregisted"), its "SCOPE" waypoints and
        // its reminders.
        if (circleDao.existsById(circle_id)) {

            //更新圈子列表
            CircleDao deleteDao = InstanceFactory.createInstance(CircleDao.class);
            deleteDao.deleteById(circle_id);

            //更新圈子成员列表
            CircleMemberDao deleteMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
            deleteMemberDao.deleteByCircle(circle_id);

            // 删除该圈的邀请记录
            InviterUserDao inviterDao = InstanceFactory.createInstance(InviterUserDao.class);
            inviterDao.deleteByCircleAndType(circle_id, "registed");
            inviterDao.deleteByCircleAndType(circle_id, "unregisted");

            // 删除该圈的地点及提醒
            WayPointListDao wayPointListDao = InstanceFactory.createInstance(WayPointListDao.class);
            wayPointListDao.deleteByCircleAndType(circle_id, "SCOPE");
            WayPointReminderDao wayPointReminderDao = InstanceFactory.createInstance(WayPointReminderDao.class);
            wayPointReminderDao.deleteByCircle(circle_id);


            CircleDao mCircleDao = InstanceFactory.createInstance(CircleDao.class);
            // Checks how many family circles remain after the delete. Example: if the removed
            // circle was the last one, the list is empty and DeleteAllCircles is sent; with two
            // circles before, one remains and circleInfoChange names the removed id instead.
            List allcircles = mCircleDao.findFamilyCircles();
            if(allcircles.size() == 0) {
                BroadcastUtils.sendBroadcast2(context, "com.priraro.mangoplus.DeleteAllCircles");
            }else{
                BroadcastUtils.sendBroadcastWithExtra(context, "com.priraro.mangoplus.circleInfoChange", "circle_id", circle_id);
            }
            // Sent in both cases above, whenever the circle was stored locally.
            BroadcastUtils.sendBroadcastWithExtra(context, "com.priraro.mangoplus.medeletedbyother", "circle_id", circle_id);
        }

        //清空被删除的圈子内当前用户创建的家务
        String userId = PreferenceHelper.getInstance().getStringOrEmpty(context,"user_id");
        // Housework created by the current user in the removed circle is deleted whether or not
        // the circle itself was stored. The user id comes from preferences, not from the push.
        HouseworkDao notifyHouseworkDao = InstanceFactory.createInstance(HouseworkDao.class);
            notifyHouseworkDao.deleteByCreatorAndCircle(userId,circle_id);

            // Two separate change keys are raised, so listeners on either the general housework
            // key or the removal key are refreshed.
            AppUtils.getInstance().notifyDataChanged(context,"notify_housework");
            AppUtils.getInstance().notifyDataChanged(context,"removed_notify_housework");
    }

    /**处理成员的加入
     * @param dataMap*/
    private void handleCircleMemberJoin(Map dataMap) {
        // Handles another member joining a circle this user belongs to. The message-center record
        // is built first but only saved later for an "ALIVE" member.
        LogUtils.info("lixi", "NotifyCircleCmdPackage.java notifyCircleMemberChangeByJoin");
        String nick_name = (String) dataMap.get("nick_name");
        String header_pic_url = (String) dataMap.get("header_pic_url");
        String circle_id = (String) dataMap.get("circle_id");
        String circle_type = (String) dataMap.get("circle_type");
        String circle_name = (String) dataMap.get("circle_name");
        String create_time = (String) dataMap.get("create_time");
        String msg = (String) dataMap.get("msg");

        final NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
        notifyInfoVo.setMsgid(getPacketId());
        notifyInfoVo.setNick_name(nick_name);
        notifyInfoVo.setHeader_pic_url(header_pic_url);
        notifyInfoVo.setCircle_id(circle_id);
        notifyInfoVo.setCircle_type(circle_type);
        notifyInfoVo.setCircle_name(circle_name);
        notifyInfoVo.setCreate_time(create_time);
        notifyInfoVo.setMsg(msg);
        notifyInfoVo.setType(2);


        // The payload nests two objects: "contact_info" for the joining user's contact data and
        // "circle_member_info" for their membership row. Either one missing throws here, before
        // anything is saved.
        final CircleContactResp resp = JsonObjectUtil.parseJson(dataMap.get("contact_info").toString(),CircleContactResp.class);
        final CircleMemberVo circleMember =  JsonObjectUtil.parseJson(dataMap.get("circle_member_info").toString(),CircleMemberVo.class);

        // The single contact is wrapped in a one-element list so the list-based helpers below can
        // be reused.
        List<CircleContactResp> contacts = new ArrayList<>();
        contacts.add(resp);
        // addCircleContacts saves the contact's user row if its inner id type is "USER".
        // DbService.importUsers then receives the same list.
        addCircleContacts(contacts, circle_id);
        DbService.importUsers(contacts);

        // The membership row is saved before the invite cleanup and broadcasts, so listeners see
        // the new member.
        DbService.saveCircleMember(circleMember);
        //如果是被邀请者加入，那么删除邀请记录
        String to_phone = circleMember.getTel();

        // Any invite sent to this member's phone number in this circle is deleted, since that
        // invite has now been accepted.
        InviterUserDao inviterDao = InstanceFactory.createInstance(InviterUserDao.class);
        inviterDao.deleteByCircleAndTel(circle_id, to_phone);

        // Only an "ALIVE" member produces a message-center record; the record's user id is the
        // contact's inner id.
        if ("ALIVE".equals(circleMember.getStatus())) {
            final String contact_id = resp.getInner_id();
            final String other_circle_id = circleMember.getCircle_id();
            //消息中心记录
            notifyInfoVo.setUser_id(contact_id);
            notifyInfoVo.setCircle_id(circle_id);
                NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);
                //添加消息记录
                notifyCenterDao.save(notifyInfoVo);
                //新增消息后，发送广播告诉消息中心新增一条记录
                BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
        }

            // Footprints are uploaded for the joining member whatever their status.
            List<String> userIdList = new ArrayList<String>();
            userIdList.add(circleMember.getMember_id());
            AppUtils.getInstance().uploadFootPrints(context,userIdList,true);

        AppUtils.getInstance().notifyDataChanged(context, "parent_circle_change");

        // Two broadcasts go out: one general member change for the circle, and one that also names
        // the new member's id.
        BroadcastUtils.sendBroadcastWithExtra(
                context,
                "com.priraro.mangoplus.circleMemberChange","circle_id" , circle_id );

        // 发送其他成员加入圈子的广播
        BroadcastUtils.sendBroadcastWithExtras(context, "com.priraro.mangoplus.SGCircleOtherMemberJoin",
                new String[]{"circle_id", "user_id"}, new String[]{circle_id, circleMember.getMember_id()});
    }

    /**处理删除某个圈子成员
     * @param dataMap*/
    private void handleCircleMemberDelete(Map dataMap) {
        // Handles removal of another member. A type 5 record is saved first, and then the member's
        // row and the housework they created in that circle are deleted.
        LogUtils.info("xixi3", "NotifyCircleCmdPackage.java notifyCircleMemberChangeByDelete");
        String user_id = (String) dataMap.get("user_id");
        String nick_name = (String) dataMap.get("nick_name");
        String header_pic_url = (String) dataMap.get("header_pic_url");
        String circle_id = (String) dataMap.get("circle_id");
        String circle_type = (String) dataMap.get("circle_type");
        String circle_name = (String) dataMap.get("circle_name");
        String create_time = (String) dataMap.get("create_time");
        String msg = (String) dataMap.get("msg");

        /***************保存到消息中心*************/
        final NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
        notifyInfoVo.setMsgid(getPacketId());
        notifyInfoVo.setUser_id(user_id);
        notifyInfoVo.setNick_name(nick_name);
        notifyInfoVo.setHeader_pic_url(header_pic_url);
        notifyInfoVo.setCircle_id(circle_id);
        notifyInfoVo.setCircle_type(circle_type);
        notifyInfoVo.setCircle_name(circle_name);
        notifyInfoVo.setCreate_time(create_time);
        notifyInfoVo.setMsg(msg);
        notifyInfoVo.setType(5);

        NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);

        //增加一条新的消息记录
        notifyCenterDao.save(notifyInfoVo);


        //新增消息后，发送广播告诉消息中心新增一条记录
        BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
        /***************保存到消息中心*************/

        CircleMemberDao deleteByMembers = InstanceFactory.createInstance(CircleMemberDao.class);
        // Only the membership in this circle is deleted; the member's rows for other circles stay.
        deleteByMembers.deleteByMemberAndCircle(user_id, circle_id);
        //发送广播当前圈子成员被删除
        BroadcastUtils.sendBroadcastWithExtras(context, "com.priraro.mangoplus.SGCircleOtherMemberDelete",
                new String[]{"circle_id", "user_id"}, new String[]{circle_id, user_id});

        //当前这个圈如果有这个成员的家务就删掉
        HouseworkDao notifyHouseworkDao = InstanceFactory.createInstance(HouseworkDao.class);
        // Housework created by the removed member in this circle goes too; housework they created
        // elsewhere stays.
        notifyHouseworkDao.deleteByCreatorAndCircle(user_id, circle_id);

        AppUtils.getInstance().notifyDataChanged(context, "notify_housework");

        //让自己的资料里面的token是最新的
            String token = PreferenceHelper.getInstance().getStringOrEmpty(context, "token");
            if (TextUtils.isEmpty(token)) {
                token = KidWatchApplication.getInstance().getToken();
                PreferenceHelper.getInstance().put(context,(Object) token,"token");
            }
            String userId = PreferenceHelper.getInstance().getStringOrEmpty(context, "user_id");
            if (TextUtils.isEmpty(userId)) {
                userId = KidWatchApplication.getInstance().getUserIdString();
                PreferenceHelper.getInstance().put(context,(Object) userId,"user_id");
            }


            // After the local delete, the circle's member list is refreshed from the server,
            // starting from the newest member update time stored locally.
            sendCircleUpdateRequest(
                    circle_id,
                    userId,
                    token,
                    user_id,
                    create_time/*处于删除操作产生的时间*/);
    }

    /**
     * Stores a new venue waypoint, schedules its expiry alarm and writes a type 4 record. Venues
     * already past their expire time are dropped: nothing is saved, scheduled or recorded.
     */
    private void saveVenueWayPointCreated(CreatedWaypointMessage waypointMessage) {
        if (waypointMessage == null || waypointMessage.created == null) {
            return;
        }

        waypointMessage.created.getCircle_id();
        String waypoint_id = waypointMessage.created.getWaypoint_id();
        WayPointListVo created = waypointMessage.created;
        // The venue is stored with if_choose set to "no".
        created.setIf_choose("no");

        // 未过期时才保存并设置过期闹钟
        if (DatetimeUtil.parse(created.getExpire_time()).getTime() > System.currentTimeMillis()) {
            // 保存数据
            DbService.saveWayPoint(created);

            // The alarm fires VenueOvertimeBroadcastReceiver at the venue's expire time, with the
            // waypoint id as an extra.
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent overtimeIntent = new Intent(context, VenueOvertimeBroadcastReceiver.class);
            overtimeIntent.putExtra("waypoint_id", waypoint_id);
            // Each venue alarm uses a request code taken from its waypoint id, so alarms for
            // different venues stay separate PendingIntents; FLAG_UPDATE_CURRENT puts this
            // venue's waypoint_id into it.
            PendingIntent pi = PendingIntent.getBroadcast(context, String.valueOf(waypoint_id).hashCode(), overtimeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP takes a wall-clock time in milliseconds since the epoch, which is what
            // DatetimeUtil.parse(...).getTime() yields, and can wake the device.
            am.set(AlarmManager.RTC_WAKEUP, DatetimeUtil.parse(created.getExpire_time()).getTime(), pi);

            BroadcastUtils.sendBroadcast2(context, "com.priraro.mangoplus.venueWayPointCreated");

            // 保存到消息中心
            NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
            notifyInfoVo.setMsgid(getPacketId());
            notifyInfoVo.setUser_id(waypointMessage.getUser_id());
            notifyInfoVo.setNick_name(waypointMessage.getNick_name());
            notifyInfoVo.setHeader_pic_url(waypointMessage.getHeader_pic_url());
            notifyInfoVo.setCircle_id(waypointMessage.getCircle_id());
            notifyInfoVo.setCircle_type(waypointMessage.getCircle_type());
            notifyInfoVo.setCircle_name(waypointMessage.getCircle_name());
            notifyInfoVo.setCreate_time(waypointMessage.getCreate_time());
            notifyInfoVo.setExpire_time(waypointMessage.created.getExpire_time());
            notifyInfoVo.setMsg(waypointMessage.created.getName());
            // The record keeps the expire time, uses the venue name as its message and starts with
            // status "ALIVE". Its "other" holds the waypoint id, which saveVenueWayPointDeleted
            // later matches to expire this record.
            notifyInfoVo.setType(4);
            notifyInfoVo.setOther(waypoint_id);
            notifyInfoVo.setStatus("ALIVE");

            NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);

            notifyCenterDao.save(notifyInfoVo);

            BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
        }
    }

    /**
     * Unlike scope waypoints, venue rows are kept and only marked "DELETED". Every message-center
     * record whose "other" equals the waypoint id is set to "EXPIRE", which disables the type 4
     * record created with the venue.
     */
    private void saveVenueWayPointDeleted(WaypointMessage waypointMsg) {
        if (waypointMsg != null) {
            WayPointListDao wayPointListDao = InstanceFactory.createInstance(WayPointListDao.class);
            wayPointListDao.updateStatus(waypointMsg.getWaypoint_id(), waypointMsg.getWaypoint_type(), "DELETED");

            // 消息中心中对应的地点消息置为过期
            NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);
            notifyCenterDao.updateStatusByOther(waypointMsg.getWaypoint_id(), "EXPIRE");

            BroadcastUtils.sendBroadcastWithExtra(context, "com.priraro.mangoplus.venueWayPointDeleted", "waypoint_id", waypointMsg.getWaypoint_id());
        }
    }

    /**处理圈子信息的更改
     * @param data*/
    private void handleCircleInfoChange(Map data) {
        // Only circle_id is read from the push. The full circle data is fetched again with the
        // stored user id and token, and the reply goes to CircleInfoChangeListener together with
        // this packet and the circle id.
        String circle_id = (String) data.get("circle_id");
        GetCircleInfoByIdReq req = new GetCircleInfoByIdReq();
        req.user_id = req.getUserId(context);
        req.token = req.getToken(context);
        req.circle_id = circle_id;

        JsonObjectRequest request = new JsonObjectRequest(req.getUrlPath(), req.toJson(),new CircleInfoChangeListener(this,circle_id),new CircleInfoErrorListener(this));
        // Relies on the queue created in handleResponse; calling this handler without that step
        // would fail here.
        requestQueue.add(request);


    }

    /**入圈申请，暂不处理
     * @param dataMap*/
    private void handleCircleApply(Map dataMap) {
    }

    /**
     * An invite only produces a type 1 message-center record; no circle or member data is changed.
     */
    private void handleCircleInvite(Map map) {
        String user_id = (String) map.get("user_id");
        String nick_name = (String) map.get("nick_name");
        String header_pic_url = (String) map.get("header_pic_url");
        String circle_id = (String) map.get("circle_id");
        String circle_type = (String) map.get("circle_type");
        String circle_name = (String) map.get("circle_name");
        String create_time = (String) map.get("create_time");
        String msg = (String) map.get("msg");

        /***************保存到消息中心*************/
        NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
        notifyInfoVo.setMsgid(getPacketId());
        notifyInfoVo.setUser_id(user_id);
        notifyInfoVo.setNick_name(nick_name);
        notifyInfoVo.setHeader_pic_url(header_pic_url);
        notifyInfoVo.setCircle_id(circle_id);
        notifyInfoVo.setCircle_type(circle_type);
        notifyInfoVo.setCircle_name(circle_name);
        notifyInfoVo.setCreate_time(create_time);
        notifyInfoVo.setMsg(msg);
        notifyInfoVo.setType(1);
        NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);

        //生成新的消息记录
        notifyCenterDao.save(notifyInfoVo);

        //新增消息后，发送广播告诉消息中心新增一条记录
        BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
        /***************保存到消息中心*************/
    }

    /**处理用户资料的更改*/
    private void handleUserInfoChange(Map dataMap) {
        // Of the fields read, only user_id, nick_name and header_pic_url affect stored data.
        String user_id = (String) dataMap.get("user_id");
        String email = (String) dataMap.get("email");
        String tel = (String) dataMap.get("tel");
        String birthday = (String) dataMap.get("birthday");
        String header_pic_url = (String) dataMap.get("header_pic_url");
        String sex = (String) dataMap.get("sex");
        if(sex != null)
            StringTools.getInt(sex, 0);
        String nick_name = (String) dataMap.get("nick_name");

        // The nick and avatar are updated only when both a user id and a non-empty avatar URL are
        // present. If fetchThumbnail returns a bitmap at once, the update happens here. A null
        // result skips it here; the callback object is given the same three values.
        if (user_id != null && header_pic_url != null && !"".equals(header_pic_url)) {
            Bitmap bitmap = ImageLoader2.getInstance(context).fetchThumbnail(header_pic_url,new CircleBitmapCallback(this,user_id,nick_name,header_pic_url));
            if (bitmap != null) {
                //更新数据库
                updateMemberPersonInfo(user_id,nick_name,header_pic_url);
            }
        }

        // The parent circle change key is raised in every case, even when nothing was updated.
        AppUtils.getInstance().notifyDataChanged(context,"parent_circle_change");

    }

    /**
     * Updates the user's nick and avatar in every circle they belong to. Package visibility lets
     * other classes in this package call it.
     */
    final void updateMemberPersonInfo(String user_id, String nick_name, String header_pic_url) {
        //更新该用户在所有圈子内的昵称和头像信息
        int returnCode = DbService.updateMemberInfo(user_id, nick_name, header_pic_url);
        // The broadcast is sent only when at least one row changed; example: a user in no stored
        // circle gives 0 and nothing is sent. The extra key is "number_id", not "user_id".
        if(returnCode > 0) {
            //发送广播通知个人信息已改变
            BroadcastUtils.sendBroadcastWithExtra(context,
                    "com.priraro.mangoplus.circlePersonInfoChange","number_id" , user_id);
        }

    }

    /**新的人加入我们的某个圈子
     * 推送里面不包含这个人，所以请求这个圈的信息）
     * @param map*/
    private void handleCircleJoin(Map map) {

        // Of the fields read, only circle_id, member_id, update_time and circle_type are passed on
        // to the listener.
        String circle_type = (String) map.get("circle_type");
        String circle_id = (String) map.get("circle_id");
        String parent_id = (String) map.get("parent_id");
        String circle_name = (String) map.get("circle_name");
        String circle_create_time = (String) map.get("create_time");
        String circle_modified_time = (String) map.get("update_time");
        String creator = (String) map.get("creator");
        Integer member_count = (Integer) map.get("member_count");
        final String member_id = (String) map.get("member_id");




        //请求圈子信息
        GetCircleInfoByIdReq req = new GetCircleInfoByIdReq();
        req.user_id = req.getUserId(context);
        req.token = req.getToken(context);
        req.circle_id = circle_id;

        // The listener gets the circle id, the new member id, the request itself, the circle's
        // update time from the push and its type.
        JsonObjectRequest request = new JsonObjectRequest(req.getUrlPath(), req.toJson(),
                new CircleJoinListener(this,circle_id, member_id,req,circle_modified_time,circle_type)
                ,new CircleJoinErrorListener(this));

        requestQueue.add(request);
    }

    /**账号在其他设备登录，提示后强制下线*/
    private void handleLoginFromOtherDevice(Map map) {

        // Server text is shown as is. When it is empty, a default notice is built that includes
        // the current time formatted as "yyyy-MM-dd HH:mm:ss".
        String tips = (String) map.get("tips");
        if (TextUtils.isEmpty(tips)) {
            long time = System.currentTimeMillis();
            String date = DatetimeUtil.format(time, "yyyy-MM-dd HH:mm:ss");
            tips = "您的账号已于" + date + "被迫下线";
        }
        // The user is kicked out with the notice before the socket is closed, and only then are
        // circle views told to refresh.
        kickOut(tips);
        KidWatchApplication.getInstance().closeSocket();

        AppUtils.getInstance().notifyDataChanged(context, "parent_circle_change");
    }

    /**
     * Every housework push writes a type 3 message-center record. Only the "CIRCLE" notify type is
     * also stored and gets an alarm.
     */
    private void handleHouseworkCreate(Map map) {
        String user_id = (String) map.get("user_id");
        String nick_name = (String) map.get("nick_name");
        String header_pic_url = (String) map.get("header_pic_url");
        String circle_id = (String) map.get("circle_id");
        String circle_type = (String) map.get("circle_type");
        String circle_name = (String) map.get("circle_name");
        String create_time = (String) map.get("create_time");
        String housework_id = (String) map.get("housework_id");
        // notify_time goes through toString before Long.parseLong, so it works whether the parser
        // gave a number or a string, as long as the text is a plain integer. A missing key throws
        // here, before anything is saved.
        String notifyTimeStr = map.get("notify_time").toString();
        long notify_time = Long.parseLong(notifyTimeStr);
        String message = (String) map.get("message");
        String notify_type = (String) map.get("notify_type");
        /***************保存到消息中心*************/
        final NotifyCenterVo notifyInfoVo = new NotifyCenterVo();
        notifyInfoVo.setMsgid(getPacketId());
        notifyInfoVo.setUser_id(user_id);
        notifyInfoVo.setNick_name(nick_name);
        notifyInfoVo.setHeader_pic_url(header_pic_url);
        notifyInfoVo.setCircle_id(circle_id);
        notifyInfoVo.setCircle_type(circle_type);
        notifyInfoVo.setCircle_name(circle_name);
        notifyInfoVo.setCreate_time(create_time);
        notifyInfoVo.setMsg(message);
        notifyInfoVo.setType(3);

        NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);

        //新增消息记录
        notifyCenterDao.save(notifyInfoVo);

        //新增消息后，发送广播告诉消息中心新增一条记录
        BroadcastUtils.notifyMessageCenter(context,notifyInfoVo);
        /***************保存到消息中心*************/


        String mUserId = user_id;//填充该事件的用户id(由谁创建的)
        String mRemindMsg = message;

        // Housework of any other notify type is only recorded in the message center.
        if("CIRCLE".equals(notify_type)) {//类型为圈子

            HouseworkVo nh = new HouseworkVo();
            nh.setHousework_id(housework_id);
            nh.setCreator(mUserId);
            nh.setCircle_id(circle_id);
            nh.setMessage(mRemindMsg);
            nh.setNotify_time(notify_time);
            nh.setCreate_time(create_time);
            nh.setNotify_type(notify_type);
            nh.setStatus("ALIVE");
            HouseworkDao notifyHouseWorkDao = InstanceFactory.createInstance(HouseworkDao.class);
            // The alarm, broadcast and preference flag depend on the save result, so a failed save
            // leaves no alarm pointing at a missing row.
            boolean issuccess = notifyHouseWorkDao.save(nh);
            if (issuccess) {//保存成功才设置提醒
            // 设置硬件闹钟
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmintent = new Intent(
                    context, HouseworkAlarmBroadcastReceiver.class);

            alarmintent.putExtra("housework_message", mRemindMsg);
            alarmintent.putExtra("circle_id", circle_id);

            // This follows the venue alarm rule: the request code is taken from the housework id,
            // so alarms for different housework items stay separate. The two receiver classes
            // differ, so housework and venue alarms do not replace each other. The new alarm
            // carries this item's extras (FLAG_UPDATE_CURRENT).
            PendingIntent pi = PendingIntent.getBroadcast(context,
                    String.valueOf(housework_id).hashCode(), alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
            // notify_time is used directly as an epoch millisecond wall-clock time for the alarm.
            am.set(AlarmManager.RTC_WAKEUP, notify_time, pi);
            BroadcastUtils.sendBroadcastWithHousework(context, "com.priraro.mangoplus.houseworkCreate", housework_id);
            // Sets the "event_alarm" preference to 1 once a housework alarm has been scheduled.
            PreferenceHelper.getInstance().put(context, 1, "event_alarm");
            }

        }
    }

    private void handleHouseworkDelete(Map map) {
        String housework_id = (String) map.get("housework_id");
        // 删除一条家务
        HouseworkDao notifyHouseWorkDao = InstanceFactory.createInstance(HouseworkDao.class);
        // The broadcast depends on the number of deleted rows, so a repeated delete push for an id
        // already gone sends nothing.
        long effect = notifyHouseWorkDao.deleteByHouseworkId(housework_id);
        if (effect > 0) {
            //广播 通知删除这个家务事件
            Intent i = new Intent("com.priraro.mangoplus.houseworkDelete");
            // This broadcast goes through the application's broadcast manager, not BroadcastUtils
            // like the others in this handler set.
            KidWatchApplication.getBroadcastManager().sendBroadcast(i);
        }
    }

    /**
     * Saves a UserVo for each contact whose inner id type, taken from
     * AppUtils.extractSuffixAfterUnderscore, is "USER"; other contact types are skipped. A null or
     * empty list returns at once.
     */
    void addCircleContacts(List<CircleContactResp> circleResp, String circle_id) {

        LogUtils.info("lixi", "addCircleContacts begin");

        if (circleResp == null) {
            return;
        }

        int size = circleResp.size();

        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            CircleContactResp resp = circleResp.get(i);
            String type = AppUtils.getInstance().extractSuffixAfterUnderscore(resp.getInner_id());
            if ("USER".equals(type)) {
                UserVo user = new UserVo(resp.getUser());
                UserDao userDao = InstanceFactory.createInstance(UserDao.class);
                userDao.save(user);
            }
        }
    }

    /**
     * Lists the "subcmd" values dispatchNotify compares against. Fields in an interface are
     * implicitly public static final, so these are shared constants.
     */
    public interface CircleSubCMDSource {
        String SG_CIRCLE_MEMBER_SHARE_CHANGE="SGCircleMemberShareChange";//成员位置分享状态改变
        /**
         * Some broadcasts sent by the handlers use these same strings after the
         * "com.priraro.mangoplus." prefix, such as the join and delete member broadcasts.
         */
        String SG_CIRCLE_OTHER_MEMBER_JOIN = "SGCircleOtherMemberJoin";
        String  SG_CIRCLE_OTHER_MEMBER_DELETE = "SGCircleOtherMemberDelete";
        String SG_CIRCLE_INFO_CHANGE = "SGCircleInfoChange";
        String SG_CIRCLE_APPLY = "SGCircleApply";//入圈申请
        String SG_CIRCLE_INVITE = "SGCircleInvite";
        String SG_USER_LOGIN_FROM_OTHER_DEVICE = "SGUserLoginFromOtherDevice";//账号在其他设备登录
        String SG_USER_INFO_CHANGE ="SGUserInfoChange";//某人身份信息有改动
        String SG_CIRCLE_JOIN = "SGCircleJoin";//加入圈子
        String SG_CIRCLE_DELETE = "SGCircleDelete";//圈主解散了这个圈子
        String SG_CIRCLE_MEMBER_DELETE = "SGCircleMemberDelete";//圈主踢出了这个子成员
        String SG_CIRCLE_HOUSEWORK_CREATE = "SGCircleHouseworkCreate";//新增家事推送
        String SG_CIRCLE_HOUSEWORK_DELETE = "SGCircleHouseworkDelete";//删除家事推送
        String WAY_POINT_CHECK_IN = "WayPointCheckIn";//地点签到
        String WAY_POINT_CREATED = "WayPointCreated";//地点创建
        String WAY_POINT_MODIFIED = "WayPointModified";//地点修改
        String WAY_POINT_DELETED = "WayPointDeleted";//地点删除
        String WAY_POINT_EXPIRED = "WayPointExpired";//地点过期
        String WAY_POINT_SCOPE_REMINDER = "WayPointScopeReminder";//地点提醒
        String CUSTOM_SYSTEM_MESSAGE ="CustomSystemMessage";
    }

    /**处理圈子成员位置分享状态的更改
     * @param map*/
    private void handleMemberShareChange(Map map) {
        // Coordinates go through StringTools.getDouble with null as the default, so a missing or
        // unreadable value is kept as null instead of throwing.
        String circle_id = (String)map.get("circle_id");
        String member_id = (String)map.get("user_id");
        String share_pos = (String)map.get("share_pos");
        String share_footprint = (String)map.get("share_footprint");
        Double last_longitude = StringTools.getDouble(map.get("last_longitude"),null);
        Double last_latitude = StringTools.getDouble(map.get("last_latitude"),null);
        String last_pos = (String)map.get("last_pos");
        String last_time = (String)map.get("last_time");

        CircleMemberDao circleMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
        circleMemberDao.findByMemberAndCircle(member_id, circle_id);

        //当分享开关为关闭时,同时更新该成员的最后位置信息
        if("NO".equals(share_pos)){
            CircleMemberDao shareDAO = InstanceFactory.createInstance(CircleMemberDao.class);
            shareDAO.updateSharePosAndLocation(circle_id,member_id,share_pos,last_latitude,last_longitude,last_pos,last_time);
        }else{
            CircleMemberDao shareDAO = InstanceFactory.createInstance(CircleMemberDao.class);
            shareDAO.updateSharePos(circle_id,member_id,share_pos);
        }

        // Listeners get the circle and member ids and must read the new sharing state from the
        // database.
        BroadcastUtils.sendBroadcastWithExtras(context, "com.priraro.mangoplus.memberShareUpdate",
                new String[]{"circle_id", "member_id"}, new String[]{circle_id, member_id});
    }



    /**
     * Asks the server for the circle's members and user info, sending the newest member update
     * time stored locally for the circle as update_time. The reply goes to CircleMembersListener
     * with this packet and the circle id.
     */
    final void sendCircleUpdateRequest(String circleid, String user_id, String token, String deltedMemberId, String create_time) {
        CircleMemberDao mCircleMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
        String lastModifedTime = mCircleMemberDao.findMaxUpdateTime(circleid);     //根据圈子的id查找这个圈子的最近一次更新

        //请求圈子成员信息
        GetCircleMemberAndUserInfoReq reqContent = new GetCircleMemberAndUserInfoReq();
        reqContent.user_id = user_id;
        reqContent.token = token;
        reqContent.circle_id = circleid;
        reqContent.update_time = lastModifedTime;
        JsonObjectRequest request = new JsonObjectRequest(reqContent.getUrlPath(), reqContent.toJson(),
                new CircleMembersListener(this, circleid),
                new CircleUpdateErrorListener(this));
        requestQueue.add(request);
    }
}
