/*
 * Holds five ascending integer steps, from 150 to 3200, in one static array.
 */
package com.priraro.mangoplus.myfamily;

public class MapScaleLevels {
	public static final int[] scaleDistances = new int[] {150, 300, 1000, 1500, 3200};
}
