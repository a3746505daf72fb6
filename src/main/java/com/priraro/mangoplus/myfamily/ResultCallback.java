/*
 * A callback contract that hands one result over as a JSON string.
 */
package com.priraro.mangoplus.myfamily;

public interface ResultCallback {
	public void onResult(String resultJson);
}
