/*
 * Carries a circle record together with a choice marker, a nickname and a public isMessage flag.
 */
package com.priraro.mangoplus.beans.circle;

import com.priraro.mangoplus.db.dbmodel.CircleVo;

public class CircleMessage {

	/**
	 * The no-argument constructor keeps this empty record; the one-argument constructor replaces
	 * it with the caller's object.
	 */
	private CircleVo circleVo = new CircleVo();

	private String ifChoose;

	private String nickName;
	
	/**
	 * A public field that defaults to false until assigned.
	 */
	public boolean isMessage;

	public CircleMessage() {
		super();
	}

	public CircleMessage(CircleVo mCircle) {
		this.circleVo = mCircle;
	}

	public CircleVo getCircleVO() {
		return circleVo;
	}

	public String getIf_choose() {
		return ifChoose;
	}

	public String getNick_name() {
		return nickName;
	}

	public void setCircleVO(CircleVo mCircleVO) {
		this.circleVo = mCircleVO;
	}

	public void setIf_choose(String if_choose) {
		this.ifChoose = if_choose;
	}

	public void setNick_name(String nick_name) {
		this.nickName = nick_name;
	}

}
