package com.priraro.mangoplus.beans.socket.common;

import com.priraro.mangoplus.beans.http.BaseResponse;
import org.bugaxx.util.DatetimeUtil;

/**
 * Adds a command, a DatetimeUtil time value and a message id, all public, to BaseResponse.
 */
public class MsgBoxRequest extends BaseResponse {

    public String cmd;
    public DatetimeUtil.Datetime time;
    public String msgid;

}
