package com.uc108.mobile.lbs.http;

import java.util.HashMap;

/**
 * Used by the location requests. JsonParseUtils builds the map they receive.
 */
public interface MCallBack {
	/**
	 * result is the server's status code (0 for success) or a negative local error; data is never
	 * null.
	 */
	void onCompleted(int result, String msg, HashMap<String, Object> data);
}
