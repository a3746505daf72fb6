/*
 * Carries one record's values (circle, creator, identifier, message, notification settings and
 * status) in private fields, each reached only through its paired getter and setter; any behavior
 * beyond that is inherited from DataSupport.
 */
package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

/**
 * 家务表
 * 
 *
 */
public class HouseworkVo extends DataSupport {

	private String circle_id;
	/**
	 * The creation time is kept as free text, and no format is checked here, so any string,
	 * including null, is accepted.
	 */
	private String create_time;
	private String creator;
	private String creator_nickname;
	private String housework_id;

	private String message;

	/**
	 * Unlike the text-typed times, this one is a boxed Long, so it stays null until set, and
	 * callers that unbox it to long must handle that case first.
	 */
	private Long notify_time;

	private String notify_type;

	private String status;

	public String getCircle_id() {
		return circle_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCreator() {
		return creator;
	}

	public String getCreator_nickname() {
		return creator_nickname;
	}

	public String getHousework_id() {
		return housework_id;
	}

	public String getMessage() {
		return message;
	}

	public Long getNotify_time() {
		return notify_time;
	}

	public String getNotify_type() {
		return notify_type;
	}

	public String getStatus() {
		return status;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCreator_nickname(String creator_nickname) {
		this.creator_nickname = creator_nickname;
	}

	public void setHousework_id(String housework_id) {
		this.housework_id = housework_id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNotify_time(Long notify_time) {
		this.notify_time = notify_time;
	}

	public void setNotify_type(String notify_type) {
		this.notify_type = notify_type;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
