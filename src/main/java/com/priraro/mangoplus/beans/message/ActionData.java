/*
 * Action, url and title holder that LinkMessage turns into JSON.
 */
package com.priraro.mangoplus.beans.message;

public class ActionData {
	
	public ActionData(){
		
	}
	/**
	 * Overwrites the NONE default, even when the action passed in is null.
	 */
	public ActionData(String action,String url,String title){
		this.action = action;
		this.url = url;
		this.title = title;
	}
	public String action = "NONE";
	public String url ;
	public String title;
	
}
