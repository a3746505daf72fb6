package com.priraro.mangoplus.beans.socket.common;

/**
 * Holds one message-box status, which is 0 until assigned.
 */
public class MsgBoxStatus {
    public int msg_box_status;
}
