package com.ct108.usersdk.tools;

public class Utility {

	public static boolean isPureNumber(String str) {
		// Null and empty strings are not pure numbers.
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 11 digits starting with 1.
	 */
	public static boolean isVaildPhonenumber(String phone) {
		// For example, 13800138000 passes, while 1380013800 fails because it has only ten digits.
		return phone != null && phone.matches("1[0-9]{10}");
	}

	/**
	 * 2 to 16 letters, digits, underscores or Chinese characters.
	 */
	public static boolean isVaildName(String name) {
		return name != null && name.matches("[A-Za-z0-9_\u4e00-\u9fa5]{2,16}");
	}

	/**
	 * 6 to 16 characters, none of them a space.
	 */
	public static boolean isVaildPassword(String password) {
		// \S excludes tabs and line breaks as well as spaces.
		return password != null && password.matches("\\S{6,16}");
	}

	/**
	 * A pure-number name is one assigned at sign-up and may be changed once: the new name may not
	 * be a pure number.
	 */
	public static boolean isNameCanBeModify(String name) {
		return isPureNumber(name);
	}
}
