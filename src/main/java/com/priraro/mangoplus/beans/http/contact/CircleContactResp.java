/*
 * Contact entry pairing an inner_id with a ContactUser. toString embeds the user's toString, which
 * ContactUser does not override, so it prints the class name and hash.
 */
package com.priraro.mangoplus.beans.http.contact;

public class CircleContactResp {
	private String inner_id;
	private ContactUser user;

	public String getInner_id() {
		return inner_id;
	}

	public ContactUser getUser() {
		return user;
	}

	public void setInner_id(String inner_id) {
		this.inner_id = inner_id;
	}

	public void setUser(ContactUser user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return "CircleContactResp [inner_id=" + inner_id + ", user=" + user
				+ "]";
	}

}
