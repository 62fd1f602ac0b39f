/*
 * Keeps an in-memory map from user id to the cached login. Both accessors lock on the class, so
 * reads and writes do not interleave.
 */
package com.ct108.sdk.usercenter;

import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The cached logins, by user id.
 */
public class UserContext {

	/**
	 * A later save for the same id replaces the earlier entry; get returns null for an id never
	 * saved.
	 */
	private static final Map<Integer, UserInfo> users = new HashMap<Integer, UserInfo>();

	public static synchronized UserInfo getUserByUserID(int userId) {
		return users.get(userId);
	}

	public static synchronized void saveUser(int userId, UserInfo userInfo) {
		users.put(userId, userInfo);
	}
}
