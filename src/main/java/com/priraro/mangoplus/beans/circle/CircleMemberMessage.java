/*
 * Wraps one circle-membership record with a display nickname and a loading flag. Equality and
 * hashing come only from the wrapped record's member id and circle id, so two messages for the
 * same member in the same circle match even when their nickname or flag differs.
 */
package com.priraro.mangoplus.beans.circle;

import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;

public class CircleMemberMessage {
	
	private String nickName;
	
	/**
	 * Starts as an empty record, so getters, equals and hashCode have an object to read unless
	 * setCircleMemberVO is given null.
	 */
	private CircleMemberVo circleMemberVo = new CircleMemberVo();
	
	private boolean loading;

	@Override
	public boolean equals(Object o) {

		// Any object that is not a CircleMemberMessage, including null, is unequal.
		if (o instanceof CircleMemberMessage) {

		}else{
			return false;
		}
		
		CircleMemberMessage other = (CircleMemberMessage) o;
		
		if(other.getCircleMemberVO().getMember_id().equals(this.circleMemberVo.getMember_id())
		&& other.getCircleMemberVO().getCircle_id().equals(this.circleMemberVo.getCircle_id())) {
			
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		Object memberId = circleMemberVo.getMember_id();
		Object circleId = circleMemberVo.getCircle_id();
		// Combines the ids as 31 * memberHash + circleHash, and a missing id counts as 0; for
		// example, when both ids are null the result is 0.
		int result = memberId == null ? 0 : memberId.hashCode();
		return 31 * result + (circleId == null ? 0 : circleId.hashCode());
	}

	public CircleMemberVo getCircleMemberVO() {
		return circleMemberVo;
	}

	

	public String getNickName() {
		return nickName;
	}



	public boolean isIsloading() {
		return loading;
	}



	public void setCircleMemberVO(CircleMemberVo mCircleMemberVO) {
		this.circleMemberVo = mCircleMemberVO;
	}



	public void setIsloading(boolean isloading) {
		this.loading = isloading;
	}



	public void setNickName(String nickName) {
		this.nickName = nickName;
	}



	@Override
	public String toString() {
		// The nickname printed here is read from the wrapped record, not from the nickName field.
		return "CircleMemberMessage [nickName=" + circleMemberVo.getNick_name() + ",member_id=" + circleMemberVo.getMember_id() + ",circle_id=" + circleMemberVo.getCircle_id()+"]";
	}


	
}
