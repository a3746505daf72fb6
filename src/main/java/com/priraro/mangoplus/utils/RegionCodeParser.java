/*
 * Returns the second underscore-separated token of a string starting with CN, e.g. CN_44 gives 44;
 * any other string, or CN alone, gives null.
 */
package com.priraro.mangoplus.utils;

public final class RegionCodeParser {
	
	public static String extractRegionCode(String iso) {
		String regionCode = null;
		if (iso != null && iso.indexOf("CN") == 0) {
		
			String[] tokens = iso.split("_");
			if (tokens.length > 1) {
				
				regionCode = tokens[1];
			}
		}
		return regionCode;
	}
}
