/*
 * Update-check result: whether an update exists, the target version and its description, and a url
 * whose url_type can be compared with the DOWNLOAD and JUMP constants.
 */
package com.priraro.mangoplus.beans.http.account;

public class UpdateInfo {
	public static final String URL_TYPE_DOWNLOAD = "DOWNLOAD";
	public static final String URL_TYPE_JUMP = "JUMP";
	
	public boolean updatable;
	public String force;
	public String url;
	public String description;
	public int version_code;
	public String version_name;
	public String url_type;

}
