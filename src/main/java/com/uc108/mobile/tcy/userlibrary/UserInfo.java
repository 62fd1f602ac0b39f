package com.uc108.mobile.tcy.userlibrary;

/**
 * One cached login: the user name and the saved password (null when none was saved).
 */
public class UserInfo {

	/**
	 * Both fields are fixed at construction, so a changed login needs a new UserInfo.
	 */
	private final String name;
	private final String password;

	public UserInfo(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}
}
