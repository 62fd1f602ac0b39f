/*
 * isStringEmpty treats null and zero-length alike; a single space counts as non-empty.
 */
package com.uc108.mobile.lbs.tools;

public class Tools {

	public static boolean isStringEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
