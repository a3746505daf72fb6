/*
 * Pairs a circle-membership record with two reminder texts, one for inside and one for outside;
 * the accessors only store and return them.
 */
package com.priraro.mangoplus.beans.circle;

import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;

public class CircleMemberRemind {

	/**
	 * Begins as an empty record, so the getter returns a non-null object until the setter replaces
	 * it.
	 */
	private CircleMemberVo circleMemberVo = new CircleMemberVo();

	private String remindWhenInside;

	private String remindWhenOutside;

	public String getRemind_when_inside() {
		return remindWhenInside;
	}

	public String getRemind_when_outside() {
		return remindWhenOutside;
	}

	public CircleMemberVo getmCircleMemberVO() {
		return circleMemberVo;
	}

	public void setRemind_when_inside(String remind_when_inside) {
		this.remindWhenInside = remind_when_inside;
	}

	public void setRemind_when_outside(String remind_when_outside) {
		this.remindWhenOutside = remind_when_outside;
	}

	public void setmCircleMemberVO(CircleMemberVo mCircleMemberVO) {
		this.circleMemberVo = mCircleMemberVO;
	}
}
