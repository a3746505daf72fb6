/*
 * Pairs a command string and message id with a raw byte payload, exposed through getters and
 * setters.
 */
package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

public class SocketDataVo extends DataSupport {
	

	private String cmd;
	
	/**
	 * The array is stored and returned by reference, so a caller's later changes to it show up
	 * here.
	 */
	private byte[] data;
	
	private String msgid;

	public String getCmd() {
		return cmd;
	}

	public byte[] getData() {
		return data;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	
	
	
	

}
