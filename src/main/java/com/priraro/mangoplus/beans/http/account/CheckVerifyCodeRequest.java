/*
 * Request that sends a phone number and its verification code to the check_verify_code endpoint on
 * the base host.
 */
package com.priraro.mangoplus.beans.http.account;

import com.priraro.mangoplus.beans.http.BaseRequest;

public class CheckVerifyCodeRequest extends BaseRequest {
	
	public String tel;
	public String verify_code;
	
	
	public String getUrl() {
		return getBaseUrl() + "/mp/account/check_verify_code";	
	}
	
}
