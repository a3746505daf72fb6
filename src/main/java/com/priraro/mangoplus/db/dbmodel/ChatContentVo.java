package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

/**
 * 对话<br>
 */
public class ChatContentVo extends DataSupport
{
    
    /**
     * 消息:已读
     */
    public static final String MSG_READ = "1";
    
    /**
     * 消息:未读
     */
    public static final String MSG_UNREAD = "2";
    
    /**
     * 对话类型:语音
     */
    public static final String CHAT_TYPE_AUDIO = "AUDIO";
    
    /**
     * 对话类型:图片
     */
    public static final String CHAT_TYPE_IMAGE = "IMAGE";
    
    /**
     * 对话类型:文字
     */
    public static final String CHAT_TYPE_TEXT = "TEXT";
    
    /**
     * 消息ID
     */
    private String msgid;
    
    /**
     * 序列号
     */
    private long seqid;
    
    /**
     * 对话体，文字/语音/图片id
     */
    private String data;
    
    /**
     * 对话数据类型 audio /image /text
     */
    private String data_type;
    
    /**
     * 对话发送时间戳
     */
    private String time_stamp;
    
    /**
     * 对话状态
     */
    private String status;
    
    /**
     * 对话父节点
     */
    private String parent_id;
    
    /**
     * 发送者
     */
    private String speaker_id;
    
    /**
     * 监听者
     */
    private String listener_id;
    
    /**
     * 监听者类型
     */
    private String listener_type;
    
    /**
     * 图片地址
     */
    private String image_path;
    
    /**
     * 语音地址
     */
    private String audio_path;
    
    /**
     * 未读，已读
     */
    private String unread;
    
    /**
     * 数据更新时间
     */
    private String update_time;
    
    /**
     * @return 返回 audio_path
     */
    public String getAudio_path()
    {
        return audio_path;
    }
    
    /**
     * @return 返回 data
     */
    public String getData()
    {
        // Holds the text itself or the id of the audio or image; the file locations are kept in
        // audio_path and image_path.
        return data;
    }
    
    /**
     * @return 返回 data_type
     */
    public String getData_type()
    {
        // The CHAT_TYPE_* constants are upper-case strings, so a lower-case value will not equal
        // them.
        return data_type;
    }
    
    /**
     * @return 返回 image_path
     */
    public String getImage_path()
    {
        return image_path;
    }
    
    /**
     * @return 返回 listener_id
     */
    public String getListener_id()
    {
        return listener_id;
    }
    
    /**
     * @return 返回 listener_type
     */
    public String getListener_type()
    {
        return listener_type;
    }
    
    /**
     * @return 返回 msgid
     */
    public String getMsgid()
    {
        return msgid;
    }
    
    /**
     * @return 返回 parent_id
     */
    public String getParent_id()
    {
        return parent_id;
    }
    
    /**
     * @return 返回 seqid
     */
    public long getSeqid()
    {
        // seqid is a primitive long, so an unset value reads as 0, never null.
        return seqid;
    }
    
    /**
     * @return 返回 speaker_id
     */
    public String getSpeaker_id()
    {
        return speaker_id;
    }
    
    /**
     * @return 返回 status
     */
    public String getStatus()
    {
        return status;
    }
    
    /**
     * @return 返回 time_stamp
     */
    public String getTime_stamp()
    {
        // The send time is kept as a string, so ordering by it compares text, not numbers.
        return time_stamp;
    }
    
    /**
     * @return 返回 unread
     */
    public String getUnread()
    {
        // The read markers in this class are the strings "1" and "2". Compare them with equals,
        // not as numbers.
        return unread;
    }
    
    /**
     * @return 返回 update_time
     */
    public String getUpdate_time()
    {
        return update_time;
    }
    
    /**
     * @param audio_path 要设置的 audio_path
     */
    public void setAudio_path(String audio_path)
    {
        this.audio_path = audio_path;
    }
    
    /**
     * @param data 要设置的 data
     */
    public void setData(String data)
    {
        this.data = data;
    }
    
    /**
     * @param data_type 要设置的 data_type
     */
    public void setData_type(String data_type)
    {
        this.data_type = data_type;
    }
    
    /**
     * @param image_path 要设置的 image_path
     */
    public void setImage_path(String image_path)
    {
        this.image_path = image_path;
    }
    
    /**
     * @param listener_id 要设置的 listener_id
     */
    public void setListener_id(String listener_id)
    {
        this.listener_id = listener_id;
    }
    
    /**
     * @param listener_type 要设置的 listener_type
     */
    public void setListener_type(String listener_type)
    {
        this.listener_type = listener_type;
    }
    
    /**
     * @param msgid 要设置的 msgid
     */
    public void setMsgid(String msgid)
    {
        this.msgid = msgid;
    }
    
    /**
     * @param parent_id 要设置的 parent_id
     */
    public void setParent_id(String parent_id)
    {
        this.parent_id = parent_id;
    }
    
    /**
     * @param seqid 要设置的 seqid
     */
    public void setSeqid(long seqid)
    {
        // Any long is accepted; this class does not check ranges or uniqueness.
        this.seqid = seqid;
    }
    
    /**
     * @param speaker_id 要设置的 speaker_id
     */
    public void setSpeaker_id(String speaker_id)
    {
        this.speaker_id = speaker_id;
    }
    
    /**
     * @param status 要设置的 status
     */
    public void setStatus(String status)
    {
        this.status = status;
    }
    
    /**
     * @param time_stamp 要设置的 time_stamp
     */
    public void setTime_stamp(String time_stamp)
    {
        this.time_stamp = time_stamp;
    }
    
    /**
     * @param unread 要设置的 unread
     */
    public void setUnread(String unread)
    {
        this.unread = unread;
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
