/*
 * Pairs a subcommand string with its RegisterInviteNotifyVo payload; LoginResponse holds an array
 * of these.
 */
package com.priraro.mangoplus.beans.http.account;

import com.priraro.mangoplus.db.dbmodel.RegisterInviteNotifyVo;

public class InviteNotify {
	public String subcmd;
	public RegisterInviteNotifyVo data;
}
