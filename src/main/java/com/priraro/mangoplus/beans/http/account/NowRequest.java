/*
 * Request to /mp/account/now that declares no fields beyond the inherited header.
 */
package com.priraro.mangoplus.beans.http.account;

import com.priraro.mangoplus.beans.http.BaseRequest;

public class NowRequest extends BaseRequest{
	
	
	public String getUrl() {
		return getBaseUrl() + "/mp/account/now";	
	}
}
