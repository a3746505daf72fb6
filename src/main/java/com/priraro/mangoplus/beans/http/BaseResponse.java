/*
 * Response envelope holding an integer ret code, a msg text and an untyped data payload.
 */
package com.priraro.mangoplus.beans.http;

public class BaseResponse {
	public int ret;
	public String msg;
	public Object data;
}
