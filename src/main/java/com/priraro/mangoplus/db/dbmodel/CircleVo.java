package com.priraro.mangoplus.db.dbmodel;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.crud.DataSupport;

/**
 * 圈子<br>
 */
public class CircleVo extends DataSupport
{
    
    /**
     * Each COLUMN_* string equals the matching field name below; renaming a field requires
     * changing its constant too.
     */
    public static final String COLUMN_CIRCLE_ID = "circle_id";
    
    public static final String COLUMN_CIRCLE_NAME = "circle_name";
    
    public static final String COLUMN_DESCRIPTION = "description";
    
    public static final String COLUMN_UPDATE_TIME = "update_time";
    
    public static final String COLUMN_STATUS = "status";
    
    /**
     * The circle_type field starts as the literal "CHAT", the same text as this constant, so the
     * two must be changed together.
     */
    public static final String CIRCLE_TYPE_CHAT = "CHAT";
    
    public static final String CIRCLE_TYPE_FAMILY = "FAMILY";
    
    /**
     * Status strings are compared by value. ALIVE and DELETED omit the final S that
     * CIRCLE_STATUS_EXPIRED has, so use the constants rather than retyping the names.
     */
    public static final String CIRCLE_STATU_ALIVE = "ALIVE";
    
    public static final String CIRCLE_STATU_DELETED = "DELETED";

    /**
     * 圈子过期
     */
    public static final String CIRCLE_STATUS_EXPIRED = "EXPIRED";
    
    /**
     * 自增长ID
     */
    private int id;
    
    /**
     * 圈子ID
     */
    private String circle_id;
    
    /**
     * 圈子名称
     */
    private String circle_name;
    
    /**
     * 圈子人数
     */
    private int member_count;
    
    /**
     * 创建者
     */
    private String creator;
    
    /**
     * 验证码
     */
    private String verifycode;
    
    /**
     * 母圈子ID
     */
    private String parent_id;
    
    /**
     * 圈子描述
     */
    private String description;
    
    /**
     * 圈子头像ID
     */
    private String header_pic_url;
    
    /**
     * 创建时间 毫秒时间
     */
    private String create_time;
    
    /**
     * 更新时间 毫秒时间
     */
    private String update_time;
    
    /**
     * 创建者类型
     */
    private String creator_type;
    
    /**
     * 标签，扩展字段
     */
    private String tag;
    
    /**
     * 临时组更新回话时间标识
     */
    private String chat_time;
    
    /**
     * 临时组聊天数据一致性数字版本号
     */
    private String chat_data;
    
    /**
     * 单聊标识
     */
    private String single_chat_flag;
    
    /**
     * 圈子成员最后一次聊天 文字内容
     */
    private String chat_last_content;
    
    /**
     * 圈子成员最后一次聊天 时间
     */
    private String chat_last_time;
    
    /**
     * 圈子成员最后一次聊天 类型
     */
    private String chat_last_type;
    
    /**
     * 圈子成员最后一次聊天 昵称
     */
    private String chat_last_nickname;
    
    /**
     * 圈子类型：CHAT，对讲；FAMILY，家庭圈；
     */
    private String circle_type = "CHAT";
    
    /**
     * 圈子状态
     */
    private String status;
    
    /**
     * 备注
     */
    private String comment;
    
    /**
     * 圈子成员
     */
    private List chat_circle_member = new ArrayList<>();
    
    /**
     * Boxed Long, so it stays null until set, unlike the int fields, which default to 0.
     */
    private Long circle_num;

    /**
     * 单聊头像地址
     */
    private String single_chat_headiconurl;
    
    /**
     * 单聊成员ID
     */
    private String single_chat_memberid;
    
    /**
     * 单聊，圈子成员昵称
     */
    private String single_chat_nickname;

    /**
     * 聊天隐藏标记
     */
    private String chat_hide;
    
    /**
     * @return 返回 chat_circle_member
     */
    public List getChat_circle_member()
    {
        // Returns the field itself, not a copy, so changes by the caller show up in this object.
        // It starts as an empty list and is null only if null was passed to the setter. The list
        // is raw, so element types are not checked.
        return chat_circle_member;
    }
    
    /**
     * @return 返回 chat_data
     */
    public String getChat_data()
    {
        return chat_data;
    }
    
    /**
     * @return 返回 chat_hide
     */
    public String getChat_hide()
    {
        return chat_hide;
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
     * @return 返回 chat_time
     */
    public String getChat_time()
    {
        return chat_time;
    }
    
    /**
     * @return 返回 circle_id
     */
    public String getCircle_id()
    {
        return circle_id;
    }
    
    /**
     * @return 返回 circle_name
     */
    public String getCircle_name()
    {
        return circle_name;
    }
    
    /**
     * @return 返回 circle_num
     */
    public Long getCircle_num()
    {
        return circle_num;
    }
    
    /**
     * @return 返回 circle_type
     */
    public String getCircle_type()
    {
        // A new object reports "CHAT" until something sets another value.
        return circle_type;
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
     * @return 返回 creator
     */
    public String getCreator()
    {
        // DbService.isCreator compares this with the signed-in user id; a null creator never
        // matches.
        return creator;
    }
    
    /**
     * @return 返回 creator_type
     */
    public String getCreator_type()
    {
        return creator_type;
    }
    
    /**
     * @return 返回 description
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * @return 返回 header_pic_url
     */
    public String getHeader_pic_url()
    {
        return header_pic_url;
    }
    
    /**
     * @return 返回 id
     */
    public int getId()
    {
        // int, so it reads 0 until a value is assigned.
        return id;
    }
    
    /**
     * @return 返回 member_count
     */
    public int getMember_count()
    {
        // Defaults to 0 and is not kept in step with chat_circle_member by this class.
        return member_count;
    }
    
    /**
     * @return 返回 parent_id
     */
    public String getParent_id()
    {
        return parent_id;
    }
    
    /**
     * @return 返回 single_chat_flag
     */
    public String getSingle_chat_flag()
    {
        return single_chat_flag;
    }
    
    /**
     * @return 返回 single_chat_headiconurl
     */
    public String getSingle_chat_headiconurl()
    {
        return single_chat_headiconurl;
    }
    
    /**
     * @return 返回 single_chat_memberid
     */
    public String getSingle_chat_memberid()
    {
        return single_chat_memberid;
    }
    
    /**
     * @return 返回 single_chat_nickname
     */
    public String getSingle_chat_nickname()
    {
        return single_chat_nickname;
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
     * @return 返回 update_time
     */
    public String getUpdate_time()
    {
        return update_time;
    }
    
    /**
     * @return 返回 verifycode
     */
    public String getVerifycode()
    {
        return verifycode;
    }
    
    /**
     * @param chat_circle_member 要设置的 chat_circle_member
     */
    public void setChat_circle_member(List chat_circle_member)
    {
        // Stores the given reference as is, including null.
        this.chat_circle_member = chat_circle_member;
    }
    
    /**
     * @param chat_data 要设置的 chat_data
     */
    public void setChat_data(String chat_data)
    {
        this.chat_data = chat_data;
    }
    
    /**
     * @param chat_hide 要设置的 chat_hide
     */
    public void setChat_hide(String chat_hide)
    {
        this.chat_hide = chat_hide;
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
     * @param chat_time 要设置的 chat_time
     */
    public void setChat_time(String chat_time)
    {
        this.chat_time = chat_time;
    }
    
    /**
     * @param circle_id 要设置的 circle_id
     */
    public void setCircle_id(String circle_id)
    {
        this.circle_id = circle_id;
    }
    
    /**
     * @param circle_name 要设置的 circle_name
     */
    public void setCircle_name(String circle_name)
    {
        this.circle_name = circle_name;
    }
    
    /**
     * @param circle_num 要设置的 circle_num
     */
    public void setCircle_num(Long circle_num)
    {
        this.circle_num = circle_num;
    }
    
    /**
     * @param circle_type 要设置的 circle_type
     */
    public void setCircle_type(String circle_type)
    {
        // Accepts any string, including null, which replaces the "CHAT" default.
        this.circle_type = circle_type;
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
     * @param creator 要设置的 creator
     */
    public void setCreator(String creator)
    {
        this.creator = creator;
    }
    
    /**
     * @param creator_type 要设置的 creator_type
     */
    public void setCreator_type(String creator_type)
    {
        this.creator_type = creator_type;
    }
    
    /**
     * @param description 要设置的 description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * @param header_pic_url 要设置的 header_pic_url
     */
    public void setHeader_pic_url(String header_pic_url)
    {
        this.header_pic_url = header_pic_url;
    }
    
    /**
     * @param id 要设置的 id
     */
    public void setId(int id)
    {
        this.id = id;
    }
    
    /**
     * @param member_count 要设置的 member_count
     */
    public void setMember_count(int member_count)
    {
        this.member_count = member_count;
    }
    
    /**
     * @param parent_id 要设置的 parent_id
     */
    public void setParent_id(String parent_id)
    {
        this.parent_id = parent_id;
    }
    
    /**
     * @param single_chat_flag 要设置的 single_chat_flag
     */
    public void setSingle_chat_flag(String single_chat_flag)
    {
        this.single_chat_flag = single_chat_flag;
    }
    
    /**
     * @param single_chat_headiconurl 要设置的 single_chat_headiconurl
     */
    public void setSingle_chat_headiconurl(String single_chat_headiconurl)
    {
        this.single_chat_headiconurl = single_chat_headiconurl;
    }
    
    /**
     * @param single_chat_memberid 要设置的 single_chat_memberid
     */
    public void setSingle_chat_memberid(String single_chat_memberid)
    {
        this.single_chat_memberid = single_chat_memberid;
    }
    
    /**
     * @param single_chat_nickname 要设置的 single_chat_nickname
     */
    public void setSingle_chat_nickname(String single_chat_nickname)
    {
        this.single_chat_nickname = single_chat_nickname;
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
     * @param update_time 要设置的 update_time
     */
    public void setUpdate_time(String update_time)
    {
        this.update_time = update_time;
    }
    
    /**
     * @param verifycode 要设置的 verifycode
     */
    public void setVerifycode(String verifycode)
    {
        this.verifycode = verifycode;
    }
    
}
