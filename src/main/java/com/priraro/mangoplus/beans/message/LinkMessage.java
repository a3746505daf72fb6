/*
 * Circle message with a link url, a title and an action that defaults to NONE.
 */
package com.priraro.mangoplus.beans.message;

import org.bugaxx.util.JsonObjectUtil;

public class LinkMessage extends CircleMessage{
	private String url;
	private String title;
	private String action = "NONE";
	
	/**
	 * Copies action, url and title into a new ActionData and serializes only that. The inherited
	 * circle fields are therefore left out of the JSON.
	 */
	public String toJson(){
		ActionData data = new ActionData(action, url,title);
		return JsonObjectUtil.createJson(data) ;
	}
	
	public String getAction() {
		return action;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
