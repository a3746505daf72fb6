/*
 * Static helpers that sit on DAOs obtained from InstanceFactory and cover circles, circle members,
 * users, terminals, invitations and waypoints. A member id is sorted by its kind string, which
 * must equal exactly "USER" or "TERMINAL", and that choice decides whether UserDao or TerminalDao
 * is consulted. Most save methods upsert: they ask the DAO whether a matching row exists, then
 * update it or save a new one. Circle member records are filled with profile fields from the user
 * or terminal tables. getCircleMember and loadCircleMembers both go through fillMemberInfo, which
 * also writes user-backed members back to the member table.
 */
package com.priraro.mangoplus.db.helper;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.beans.http.contact.CircleContactResp;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dao.RegisterInviteNotifyDao;
import com.priraro.mangoplus.db.dao.TerminalDao;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dao.WayPointReminderDao;
import com.priraro.mangoplus.db.dao.WayPointUpdateTimeDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.db.dbmodel.RegisterInviteNotifyVo;
import com.priraro.mangoplus.db.dbmodel.TerminalVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.dbmodel.WayPointReminderVo;
import com.priraro.mangoplus.db.dbmodel.WayPointUpdateTimeVo;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.RegionCodeParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 更数据库通信<br>
 */
public class DbService
{
    
    private static final String TAG = DbService.class.getSimpleName();
    
    /**
     * 修改位置数据<br>
     */
    public static int updatePosition(String account, Double lat, Double lon, String pos, String lastTime)
    {
        int updateCount = 0;
        String userId = AppUtils.getInstance().getUserId(KidWatchApplication.getAppContext());
        // The row is matched in one of two ways depending on whether the account is the signed-in
        // user. A null user id or null account always takes the updateLocation branch.
        if (userId != null && account != null && userId.equals(account))
        {
            updateCount = InstanceFactory.createInstance(CircleMemberDao.class)
                    .updateLocationByMember(account, lat, lon, pos, lastTime);
        }
        else
        {
            updateCount = InstanceFactory.createInstance(CircleMemberDao.class)
                    .updateLocation(account, lat, lon, pos, lastTime);
        }
        return updateCount;
    }
    
    public static int updateMemberInfo(String memberId, String nickName, String imagePath)
    {
        int result = 0;
        // An id whose kind is neither "USER" nor "TERMINAL" touches no table, and the method
        // returns 0.
        String regionCode = AppUtils.getInstance().extractSuffixAfterUnderscore(memberId);
        if ("USER".equals(regionCode))
        {
            result = InstanceFactory.createInstance(UserDao.class).updateProfile(memberId, nickName, imagePath);
        }
        else if ("TERMINAL".equals(regionCode))
        {
            result = InstanceFactory.createInstance(TerminalDao.class).updateProfile(memberId, nickName, imagePath);
        }
        return result;
    }
    
    /**
     * 查找圈子成员<br>
     */
    public static CircleMemberMessage getCircleMember(String circleId, String memberId)
    {
        // A null circleId is logged and yields null. A member missing from that circle also yields
        // null.
        if (circleId != null)
        {
            CircleMemberVo vo =
                    InstanceFactory.createInstance(CircleMemberDao.class).findByMemberAndCircle(memberId, circleId);
            if (vo != null)
            {
                CircleMemberMessage cmm = new CircleMemberMessage();
                cmm.setCircleMemberVO(vo);
                // Besides copying profile fields, this call can persist the member row, so a plain
                // lookup may write to the database.
                fillMemberInfo(cmm);
                
                return cmm;
            }
        }
        else
        {
            LogUtils.error(TAG, "circle_id == null");
        }
        return null;
    }
    
    public static String getMemberHeaderPicUrl(String memberId)
    {
        String result = null;
        // The kind here comes from RegionCodeParser rather than from the AppUtils suffix helper
        // that the other methods use. An unmatched kind returns null.
        String prefix = RegionCodeParser.extractRegionCode(memberId);
        if ("USER".equals(prefix))
        {
            result = InstanceFactory.createInstance(UserDao.class).findHeaderPicUrl(memberId);
        }
        else if ("TERMINAL".equals(prefix))
        {
            result = InstanceFactory.createInstance(TerminalDao.class).findHeaderPicUrl(memberId);
        }
        return result;
    }
    
    /**
     * 导入本地尚未保存的用户<br>
     */
    public static List importUsers(List importList)
    {
        List<UserVo> userList = new ArrayList<>();
        List<TerminalVo> terminalList = new ArrayList<TerminalVo>();
        // Only USER contacts are collected, and only when their inner id is not stored yet and
        // they carry a user object. Nothing is saved until after the loop, so two entries with the
        // same new inner id both pass the exists check and both reach saveAll.
        for (Iterator<CircleContactResp> iter = importList.iterator(); iter.hasNext();)
        {
            CircleContactResp ccr = (CircleContactResp)iter.next();
            String regionCode = ccr.getInner_id();
            String prefix = AppUtils.getInstance().extractSuffixAfterUnderscore(regionCode);
            if ("USER".equals(prefix))
            {
                if (!InstanceFactory.createInstance(UserDao.class).exists(regionCode))
                {
                    if (ccr.getUser() != null)
                    {
                        userList.add(new UserVo(ccr.getUser()));
                        LogUtils.info("tag", "APP_USER_ID:" + ccr.getInner_id());
                    }
                }
            }
        }
        InstanceFactory.createInstance(TerminalDao.class).saveAll(terminalList);
        InstanceFactory.createInstance(UserDao.class).saveAll(userList);
        // The caller receives just the users that were newly built in this call, not every contact
        // in importList.
        return userList;
    }
    
    /**
     * 查找圈子成员所有信息<br>
     */
    public static void fillMemberInfo(CircleMemberMessage cmmvo)
    {
        if (cmmvo != null)
        {
            // The message must already hold a CircleMemberVo; getCircleMember and
            // loadCircleMembers set it before calling.
            String memberId = cmmvo.getCircleMemberVO().getMember_id();
            String regionCode = AppUtils.getInstance().extractSuffixAfterUnderscore(memberId);
            if ("USER".equals(regionCode))
            {
                UserVo uv = InstanceFactory.createInstance(UserDao.class).findByUserId(memberId);
                if (uv != null)
                {
                    cmmvo.getCircleMemberVO().setHeader_pic_url(uv.getHeader_pic_url());
                    cmmvo.getCircleMemberVO().setNick_name(uv.getNick_name());
                    cmmvo.getCircleMemberVO().setSex(uv.getSex());
                    
                }
                // The member row is updated even when no UserVo was found, in which case its
                // current fields are written back unchanged.
                InstanceFactory.createInstance(CircleMemberDao.class).update(cmmvo.getCircleMemberVO());
            }
            else if ("TERMINAL".equals(regionCode))
            {
                // Terminal members get the copied fields only in memory; nothing is persisted in
                // this branch.
                TerminalVo tv = InstanceFactory.createInstance(TerminalDao.class).findByTerminalId(memberId);
                if (tv != null)
                {
                    cmmvo.getCircleMemberVO().setHeader_pic_url(tv.getHeader_pic_url());
                    cmmvo.getCircleMemberVO().setNick_name(tv.getNick_name());
                    cmmvo.getCircleMemberVO().setSex(tv.getSex());
                }
            }
        }
    }
    
    /**
     * 更新圈子成员<br>
     * @param vo
     */
    public static void saveCircleMember(CircleMemberVo vo)
    {
        LogUtils.info("xixi", "DbService.java insertOrUpdateCircleMember begin");
        CircleMemberDao circleDao = InstanceFactory.createInstance(CircleMemberDao.class);
        // exists is checked before findByUserId, so the copying below runs only for members that
        // are stored users. phone_num takes the user's tel value, so after a copy both fields hold
        // the same number.
        if (InstanceFactory.createInstance(UserDao.class).exists(vo.getMember_id()))
        {
            UserVo user = InstanceFactory.createInstance(UserDao.class).findByUserId(vo.getMember_id());
            LogUtils.info("xixi", "DbService.java insertOrUpdateCircleMember user = " + user);
            vo.setNick_name(user.getNick_name());
            vo.setBirthday(user.getBirthday());
            vo.setEmail(user.getEmail());
            vo.setHeader_pic_url(user.getHeader_pic_url());
            vo.setTel(user.getTel());
            vo.setSex(user.getSex());
            vo.setPhone_num(user.getTel());
        }
        // A member row is identified by the pair of circle id and member id, so the same member in
        // two circles gives two rows.
        boolean exist = circleDao.exists(vo.getCircle_id(), vo.getMember_id());
        LogUtils.info("xixi", "DbService.java insertOrUpdateCircleMember exist = " + exist);
        if (!exist)
        {
            circleDao.save(vo);
        }
        else
        {
            circleDao.update(vo);
        }
    }
    
    /**保存被邀请用户 <br>
     * @param vo
     */
    public static void saveInviter(InviterUserVo vo)
    {
        InviterUserDao inviterDao = InstanceFactory.createInstance(InviterUserDao.class);
        // The match rule is left to InviterUserDao.exists, which receives the whole object.
        if (inviterDao.exists(vo))
        {
            inviterDao.update(vo);
        }
        else
        {
            inviterDao.save(vo);
        }
    }
    
    public static void saveRegisterInvite(RegisterInviteNotifyVo vo)
    {
        if (vo != null)
        {
            // A record without a circle id or user id is dropped silently. Otherwise it is
            // upserted on that pair.
            if (vo.getCircle_id() != null && vo.getUser_id() != null)
            {
                RegisterInviteNotifyDao dao = InstanceFactory.createInstance(RegisterInviteNotifyDao.class);
                if (dao.exists(vo.getCircle_id(), vo.getUser_id()))
                {
                    dao.update(vo);
                }
                else
                {
                    dao.save(vo);
                }
            }
        }
    }
    
    /**
     * <更新WayPointListVo<br>
     * @param vo
     */
    public static void saveWayPoint(WayPointListVo vo)
    {
        WayPointListDao dao = InstanceFactory.createInstance(WayPointListDao.class);
        // Waypoints are keyed by id together with type, so equal ids of different types are
        // separate rows.
        if (dao.exists(vo.getWaypoint_id(), vo.getWaypoint_type()))
        {
            dao.update(vo);
        }
        else
        {
            dao.save(vo);
        }
    }

    /**
     * <更新WayPointReminderVo<br>
     * @param vo
     */
    public static void saveWayPointReminder(WayPointReminderVo vo)
    {
        WayPointReminderDao dao = InstanceFactory.createInstance(WayPointReminderDao.class);
        // As with inviters, the existence rule belongs to the DAO and receives the whole object.
        if (dao.exists(vo))
        {
            dao.update(vo);
        }
        else
        {
            dao.save(vo);
        }
    }

    /**
     * <更新WayPointUpdateTimeVo<br>
     * @param vo
     */
    public static void saveWayPointUpdateTime(WayPointUpdateTimeVo vo)
    {
        WayPointUpdateTimeDao dao = InstanceFactory.createInstance(WayPointUpdateTimeDao.class);
        // The key is the circle id alone, so each circle keeps at most one update-time row, and
        // each later save overwrites it.
        if (dao.exists(vo.getCircle_id()))
        {
            dao.update(vo);
        }
        else
        {
            dao.save(vo);
        }
    }
    
    
    /**
     * 获得圈子的所有成员<br>
     * @param dst
     * @param circleId
     */
    public static void loadCircleMembers(List dst, String circleId)
    {
        // dst is emptied first, so earlier contents never mix with the new list. A null or empty
        // query result leaves dst empty.
        dst.clear();
        List ms = InstanceFactory.createInstance(CircleMemberDao.class).findByCircleOrdered(circleId);
        if (ms != null && ms.size() > 0)
        {
            Iterator it = ms.iterator();
            CircleMemberMessage cmm;
            while (it.hasNext())
            {
                CircleMemberVo cmv = (CircleMemberVo)it.next();
                cmm = new CircleMemberMessage();
                cmm.setCircleMemberVO(cmv);
                dst.add(cmm);
            }
            // Each member is filled only after all of them are wrapped, and user-backed members
            // are written back through fillMemberInfo.
            fillMemberInfoList(dst);
        }
        
    }
    
    public static void deleteCircle(String circleId)
    {
        // The circle row is removed before its members, and both before the count below. Because
        // of that order, the circle just deleted is not counted among the active families.
        InstanceFactory.createInstance(CircleDao.class).deleteById(circleId);
        InstanceFactory.createInstance(CircleMemberDao.class).deleteByCircle(circleId);
        // When no active family circle is left, an app-wide broadcast with this action string is
        // sent.
        if (InstanceFactory.createInstance(CircleDao.class).countActiveFamilies() == 0)
        {
            BroadcastUtils.sendBroadcast2(null, "com.priraro.mangoplus.DeleteAllCircles");
        }
    }
    
    /**
     * 更新圈子成员<br>
     * 保持圈子成员信息一致性
     * @param cms
     */
    public static void saveCircleMembers(List cms)
    {
        // Each element must be a CircleMemberVo. Each one runs its own exists check and upsert, so
        // the database calls grow with the list size.
        Iterator it = cms.iterator();
        while (it.hasNext())
        {
            saveCircleMember((CircleMemberVo)it.next());
        }
    }
    
    /**
     * 获得所有成员详细信息<br>
     * @param dst
     */
    public static void fillMemberInfoList(List dst)
    {
        // Elements must be CircleMemberMessage objects holding a CircleMemberVo. Members are
        // enriched in place, in list order.
        Iterator it = dst.iterator();
        CircleMemberMessage cmm;
        while (it.hasNext())
        {
            cmm = (CircleMemberMessage)it.next();
            fillMemberInfo(cmm);
        }
    }
    
    /**
     * 判断当前用户是否为圈子的创建者<br>
     * @param circleId
     */
    public static boolean isCreator(String circleId)
    {
        String cuid = AppUtils.getInstance().getUserId(KidWatchApplication.getAppContext());

        // The circle must be stored locally, because getCreator is called on the result without a
        // null check.
        CircleVo cv = InstanceFactory.createInstance(CircleDao.class).findById(circleId);
        String creator = cv.getCreator();
        // The result is false when either the current user id or the creator is null. For example,
        // a user id "u1" with creator "u1" gives true.
        return (cuid != null && (creator != null && cuid.equals(creator)));
    }
    
}
