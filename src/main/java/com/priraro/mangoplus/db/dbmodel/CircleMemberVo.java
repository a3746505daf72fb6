package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

/**
 * One row per member per circle. DbService keys it by circle_id plus member_id, and copies profile
 * fields into it from the user or terminal tables. Each COLUMN_* string equals a field name below,
 * for example "last_latitude", so a field rename must change its constant too.
 */
public class CircleMemberVo extends DataSupport
{
    /**
     * 主账号
     */
    public static final String ROLE_CREATOR = "CREATOR";
    
    /**
     * 子账号
     */
    public static final String ROLE_NORMAL = "NORMAL";
    
    /**
     * 允许分享
     */
    public static final String SHARE_YES = "YES";
    
    /**
     * 不允许分享
     */
    public static final String SHARE_NO = "NO";
    
    /**
     * 昵称
     */
    public static final String COLUMN_NICK_NAME = "nick_name";
    
    /**
     * 头像地址
     */
    public static final String COLUMN_HEADER_PIC_URL = "header_pic_url";
    
    /**
     * 更新时间
     */
    public static final String COLUMN_UPDATE_TIME = "update_time";
    
    /**
     * 上次定位地址的经度
     */
    public static final String COLUMN_LAST_LONGITUDE = "last_longitude";
    
    /**
     * 上次定位地址的维度
     */
    public static final String COLUMN_LAST_LATITUDE = "last_latitude";
    
    /**
     * 上次定位的地址
     */
    public static final String COLUMN_LAST_POS = "last_pos";
    
    /**
     * 上次定位的时间
     */
    public static final String COLUMN_LAST_TIME = "last_time";
    
    
    /**
     * 是否允许分享当前位置
     */
    public static final String COLUMN_SHARE_POS = "share_pos";
    
    /**
     * 是否允许分享足迹
     */
    public static final String COLUMN_SHARE_FOOTPRINT = "share_footprint";
    
    
    /**
     * 设备ID
     */
    private String device_id;
    
    /**
     * 圈子ID
     */
    private String circle_id;
    
    /**
     * 用户ID
     */
    private String member_id;
    
    /**
     * 成员类型属性 USER、TERMINAL
     */
    private String member_type;
    
    /**
     * 角色定位(CREATOR:主账号,NORMAL:子账号)
     */
    private String myrole;
    
    /**
     * 标签
     */
    private String tag;
    
    /**
     * 电话
     */
    private String tel;
    
    /**
     * 终端类型
     */
    private String terminal_type;
    
    /**
     * 产品型号
     */
    private String product_type;
    
    /**
     * 设备到期时间
     */
    private String service_expire;
    
    /**
     * 成员描述
     */
    private String description;
    
    /**
     * 成员头像URL
     */
    private String header_pic_url;
    
    /**
     * 圈子用户信息最后变更的时间
     */
    private String update_time;
    
    /**
     * 账号
     */
    private String account;
    
    /**
     * 电话号码
     */
    private String phone_num;
    
    /**
     * 状态
     */
    private String status;
    
    /**
     * 创建时间
     */
    private String create_time;
    
    /**
     * comment
     */
    private String comment;
    
    /**
     * 邮箱
     */
    private String email;
    
    /**
     * 生日
     */
    private String birthday;
    
    /**
     * 昵称
     */
    private String nick_name;
    
    /**
     * 性别
     */
    private String sex;
    
    /**
     * 加入圈子方式
     */
    private String joinway;
    /**
     * 圈子
     */
    private String parent_circle_id;
    
    /**
     * Boxed Double, so a member with no known location holds null rather than 0.0, which is itself
     * a valid coordinate.
     */
    private Double last_longitude;
    
    private Double last_latitude;
    
    /**
     * Address text of the last location, kept next to the coordinates and not derived from them
     * here.
     */
    private String last_pos;
    
    /**
     * Kept as a string like the other times in this class.
     */
    private String last_time;
    
    /**
     * 是否允许分享当前位置
     */
    private String share_pos;
    
    /**
     * 是否允许分享足迹
     */
    private String share_footprint;
    
    /**
    * 最后一条聊天
    */
    private String chat_last_content;
    
    /**
     * 最后一条聊天时间
     */
    private String chat_last_time;
    
    /**
     * 最后一条聊天类型
     */
    private String chat_last_type;
    
    /**
     * 最后一条聊天发言人
     */
    private String chat_last_nickname;
    
    /**
     * @return 返回 account
     */
    public String getAccount()
    {
        return account;
    }
    
    /**
     * @return 返回 birthday
     */
    public String getBirthday()
    {
        return birthday;
    }
    
    /**
     * @return 返回 chatLastContent
     */
    public String getChat_last_content()
    {
        return chat_last_content;
    }
    
    /**
     * @return 返回 chatLastNickname
     */
    public String getChat_last_nickname()
    {
        return chat_last_nickname;
    }
    
    /**
     * @return 返回 chatLastTime
     */
    public String getChat_last_time()
    {
        return chat_last_time;
    }
    
    /**
     * @return 返回 chatLastType
     */
    public String getChat_last_type()
    {
        return chat_last_type;
    }
    
    /**
     * @return 返回 circle_id
     */
    public String getCircle_id()
    {
        return circle_id;
    }
    
    /**
     * @return 返回 comment
     */
    public String getComment()
    {
        return comment;
    }
    
    /**
     * @return 返回 create_time
     */
    public String getCreate_time()
    {
        return create_time;
    }
    
    /**
     * @return 返回 description
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * @return 返回 device_id
     */
    public String getDevice_id()
    {
        return device_id;
    }
    
    /**
     * @return 返回 email
     */
    public String getEmail()
    {
        return email;
    }
    
    /**
     * @return 返回 header_pic_url
     */
    public String getHeader_pic_url()
    {
        return header_pic_url;
    }
    
    /**
     * @return 返回 joinway
     */
    public String getJoinway()
    {
        return joinway;
    }
    
    /**
     * @return 返回 last_latitude
     */
    public Double getLast_latitude()
    {
        // May return null; unboxing it straight into a double throws NullPointerException.
        return last_latitude;
    }
    
    /**
     * @return 返回 last_longitude
     */
    public Double getLast_longitude()
    {
        return last_longitude;
    }
    
    /**
     * @return 返回 lastPos
     */
    public String getLast_pos()
    {
        return last_pos;
    }
    
    /**
     * @return 返回 lastTime
     */
    public String getLast_time()
    {
        return last_time;
    }
    
    /**
     * @return 返回 member_id
     */
    public String getMember_id()
    {
        // DbService picks the user or terminal table by whether
        // AppUtils.extractSuffixAfterUnderscore(member_id) equals "USER" or "TERMINAL". A value
        // matching neither gets no profile data.
        return member_id;
    }
    
    /**
     * @return 返回 member_type
     */
    public String getMember_type()
    {
        // DbService branches on member_id, not on this field, so the two are not checked against
        // each other.
        return member_type;
    }
    
    /**
     * @return 返回 myrole
     */
    public String getMyrole()
    {
        // Expected values are ROLE_CREATOR or ROLE_NORMAL, but the setter accepts any string.
        return myrole;
    }
    
    /**
     * @return 返回 nick_name
     */
    public String getNick_name()
    {
        // fillMemberInfo overwrites this from the user or terminal profile whenever one is found.
        return nick_name;
    }
    
    /**
     * @return 返回 parent_circle_id
     */
    public String getParent_circle_id()
    {
        return parent_circle_id;
    }
    
    /**
     * @return 返回 phone_num
     */
    public String getPhone_num()
    {
        // saveCircleMember copies the user's tel into this field as well as into tel, so for
        // stored users both hold the same number.
        return phone_num;
    }
    
    /**
     * @return 返回 product_type
     */
    public String getProduct_type()
    {
        return product_type;
    }
    
    /**
     * @return 返回 service_expire
     */
    public String getService_expire()
    {
        return service_expire;
    }
    
    /**
     * @return 返回 sex
     */
    public String getSex()
    {
        return sex;
    }
    
    /**
     * @return 返回 share_footprint
     */
    public String getShare_footprint()
    {
        return share_footprint;
    }
    
    /**
     * @return 返回 share_pos
     */
    public String getShare_pos()
    {
        // Compared as the strings SHARE_YES and SHARE_NO; null equals neither.
        return share_pos;
    }
    
    /**
     * @return 返回 status
     */
    public String getStatus()
    {
        return status;
    }
    
    /**
     * @return 返回 tag
     */
    public String getTag()
    {
        return tag;
    }
    
    /**
     * @return 返回 tel
     */
    public String getTel()
    {
        return tel;
    }
    
    /**
     * @return 返回 terminal_type
     */
    public String getTerminal_type()
    {
        return terminal_type;
    }
    
    /**
     * @return 返回 update_time
     */
    public String getUpdate_time()
    {
        return update_time;
    }
    
    /**
     * @param account 要设置的 account
     */
    public void setAccount(String account)
    {
        this.account = account;
    }
    
    /**
     * @param birthday 要设置的 birthday
     */
    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }
    
    /**
     * @param chat_last_content 要设置的 chatLastContent
     */
    public void setChat_last_content(String chat_last_content)
    {
        this.chat_last_content = chat_last_content;
    }
    
    /**
     * @param chat_last_nickname 要设置的 chatLastNickname
     */
    public void setChat_last_nickname(String chat_last_nickname)
    {
        this.chat_last_nickname = chat_last_nickname;
    }
    
    /**
     * @param chat_last_time 要设置的 chatLastTime
     */
    public void setChat_last_time(String chat_last_time)
    {
        this.chat_last_time = chat_last_time;
    }
    
    /**
     * @param chat_last_type 要设置的 chatLastType
     */
    public void setChat_last_type(String chat_last_type)
    {
        this.chat_last_type = chat_last_type;
    }
    
    /**
     * @param circle_id 要设置的 circle_id
     */
    public void setCircle_id(String circle_id)
    {
        this.circle_id = circle_id;
    }
    
    /**
     * @param comment 要设置的 comment
     */
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    
    /**
     * @param create_time 要设置的 create_time
     */
    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }
    
    /**
     * @param description 要设置的 description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * @param device_id 要设置的 device_id
     */
    public void setDevice_id(String device_id)
    {
        this.device_id = device_id;
    }
    
    /**
     * @param email 要设置的 email
     */
    public void setEmail(String email)
    {
        this.email = email;
    }
    
    /**
     * @param header_pic_url 要设置的 header_pic_url
     */
    public void setHeader_pic_url(String header_pic_url)
    {
        this.header_pic_url = header_pic_url;
    }
    
    /**
     * @param joinway 要设置的 joinway
     */
    public void setJoinway(String joinway)
    {
        this.joinway = joinway;
    }
    
    /**
     * @param last_latitude 要设置的 last_latitude
     */
    public void setLast_latitude(Double last_latitude)
    {
        this.last_latitude = last_latitude;
    }
    
    /**
     * @param last_longitude 要设置的 last_longitude
     */
    public void setLast_longitude(Double last_longitude)
    {
        this.last_longitude = last_longitude;
    }
    
    /**
     * @param last_pos 要设置的 last_pos
     */
    public void setLast_pos(String last_pos)
    {
        this.last_pos = last_pos;
    }
    
    /**
     * @param last_time 要设置的 last_time
     */
    public void setLast_time(String last_time)
    {
        this.last_time = last_time;
    }
    
    /**
     * @param member_id 要设置的 member_id
     */
    public void setMember_id(String member_id)
    {
        this.member_id = member_id;
    }
    
    /**
     * @param member_type 要设置的 member_type
     */
    public void setMember_type(String member_type)
    {
        this.member_type = member_type;
    }
    
    /**
     * @param myrole 要设置的 myrole
     */
    public void setMyrole(String myrole)
    {
        this.myrole = myrole;
    }
    
    /**
     * @param nick_name 要设置的 nick_name
     */
    public void setNick_name(String nick_name)
    {
        this.nick_name = nick_name;
    }
    
    /**
     * @param parent_circle_id 要设置的 parent_circle_id
     */
    public void setParent_circle_id(String parent_circle_id)
    {
        this.parent_circle_id = parent_circle_id;
    }
    
    /**
     * @param phone_num 要设置的 phone_num
     */
    public void setPhone_num(String phone_num)
    {
        this.phone_num = phone_num;
    }
    
    /**
     * @param product_type 要设置的 product_type
     */
    public void setProduct_type(String product_type)
    {
        this.product_type = product_type;
    }
    
    /**
     * @param service_expire 要设置的 service_expire
     */
    public void setService_expire(String service_expire)
    {
        this.service_expire = service_expire;
    }
    
    /**
     * @param sex 要设置的 sex
     */
    public void setSex(String sex)
    {
        // Overwritten from the stored profile by saveCircleMember and fillMemberInfo.
        this.sex = sex;
    }
    
    /**
     * @param share_footprint 要设置的 share_footprint
     */
    public void setShare_footprint(String share_footprint)
    {
        this.share_footprint = share_footprint;
    }
    
    /**
     * @param share_pos 要设置的 share_pos
     */
    public void setShare_pos(String share_pos)
    {
        this.share_pos = share_pos;
    }
    
    /**
     * @param status 要设置的 status
     */
    public void setStatus(String status)
    {
        this.status = status;
    }
    
    /**
     * @param tag 要设置的 tag
     */
    public void setTag(String tag)
    {
        this.tag = tag;
    }
    
    /**
     * @param tel 要设置的 tel
     */
    public void setTel(String tel)
    {
        this.tel = tel;
    }
    
    /**
     * @param terminal_type 要设置的 terminal_type
     */
    public void setTerminal_type(String terminal_type)
    {
        this.terminal_type = terminal_type;
    }
    
    /**
     * @param update_time 要设置的 update_time
     */
    public void setUpdate_time(String update_time)
    {
        this.update_time = update_time;
    }
    
    /**
     * Adds nothing over the DataSupport implementation.
     */
    @Override
    public String toString()
    {
        return super.toString();
    }
    
}
