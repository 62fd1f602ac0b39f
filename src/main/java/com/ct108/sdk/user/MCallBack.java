package com.ct108.sdk.user;

import java.util.HashMap;

/**
 * Replies to UserTask requests reach the caller through this.
 */
public interface MCallBack {
	/**
	 * result is the reply's StatusCode (0 for success) or a negative local error; data holds
	 * "StatusCode" and the keys of the reply's Data.
	 */
	void onCompleted(int result, String msg, HashMap<String, Object> data);
}
