package com.ct108.sdk;

import com.ct108.sdk.usercenter.UserContext;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

public class Ct108UserUtils {

	/**
	 * Writes the cached login of userId; the password is kept only when savePassword is set.
	 */
	public static void setUserNameAndPassword(String userName, String password, int userId, boolean savePassword) {
		// The password is stored as null when savePassword is false, which marks the login as
		// having no saved password.
		UserContext.saveUser(userId, new UserInfo(userName, savePassword ? password : null));
	}
}
