/*
 * Response holding a single string field, t.
 */
package com.priraro.mangoplus.beans.http.account;

public class NowResponse {
	public String t;
}
