package com.ct108.sdk.user;

import com.uc108.mobile.httpbase.HttpUtils;
import com.uc108.mobile.httpbase.JsonCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests to the user centre: each posts its params as JSON and reports the reply to the
 * MCallBack.
 */
public class UserTask {

	/**
	 * Base address of the user centre, ending in "/". The host sets it; the default is the stub
	 * server's default address on this machine.
	 */
	public static String USER_CENTER_URL = "http://localhost:8930/";

	public static void updateUsername(Map<String, Object> params, MCallBack callBack) {
		post("user/modifyusername", params, callBack, false);
	}

	public static void updatePasswordWithoutVerify(Map<String, Object> params, MCallBack callBack) {
		post("user/setpasswordwithoutverify", params, callBack, false);
	}

	/**
	 * The reply's IsUpdateUserNameSuccessed is always in the map, false when the server gave none.
	 */
	public static void updataUsernameAndPassword(Map<String, Object> params, MCallBack callBack) {
		post("user/modifyusernameandpassword", params, callBack, true);
	}

	/**
	 * When reportsUserNameStep is set, IsUpdateUserNameSuccessed is seeded with false before the
	 * reply's keys are copied, so a value in the reply overrides it.
	 */
	private static void post(String path, Map<String, Object> params, final MCallBack callBack,
			final boolean reportsUserNameStep) {
		// No extra headers are sent. The path is appended to USER_CENTER_URL, so the base must end
		// in "/".
		HttpUtils.postJsonResult(new HashMap<String, String>(), USER_CENTER_URL + path, new JSONObject(params),
				new JsonCallBack() {

					@Override
					public void onFinish(int resultCode, String resultMsg, JSONObject result) {
						HashMap<String, Object> data = new HashMap<String, Object>();
						if (reportsUserNameStep) {
							data.put("IsUpdateUserNameSuccessed", false);
						}
						if (result != null) {
							for (Iterator<String> keys = result.keys(); keys.hasNext();) {
								String key = keys.next();
								data.put(key, result.opt(key));
							}
						}
						// Written after the Data keys, so StatusCode always holds resultCode even
						// when Data carried its own.
						data.put("StatusCode", resultCode);
						callBack.onCompleted(resultCode, resultMsg, data);
					}
				});
	}
}
