/*
 * Holds one shared record of the logged-in user's id, name, token and account flags, reached
 * through getInstance. Its getters and setters do no checks or locking.
 */
package com.ct108.sdk.usercenter;

/**
 * The logged-in user. The login fills it in; the account flows read and update it.
 */
public class UserData {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares this one record.
	 */
	private static final UserData instance = new UserData();

	/**
	 * 0 and null until a caller sets them.
	 */
	private int userId;
	private String userName;
	private String token;
	private boolean passwordIsModified;
	/**
	 * Starts true, unlike the other flags, which start false until a caller sets them.
	 */
	private boolean oldPasswordNull = true;
	private boolean bindMobile;
	private boolean hasSecurePassWord;

	public static UserData getInstance() {
		return instance;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean getPasswordIsModified() {
		return passwordIsModified;
	}

	public void setPasswordIsModified(boolean passwordIsModified) {
		this.passwordIsModified = passwordIsModified;
	}

	public boolean isOldPasswordNull() {
		return oldPasswordNull;
	}

	public void setOldPasswordNull(boolean oldPasswordNull) {
		this.oldPasswordNull = oldPasswordNull;
	}

	public boolean isBindMobile() {
		return bindMobile;
	}

	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}

	public boolean getHasSecurePassWord() {
		return hasSecurePassWord;
	}

	public void setHasSecurePassWord(boolean hasSecurePassWord) {
		this.hasSecurePassWord = hasSecurePassWord;
	}
}
