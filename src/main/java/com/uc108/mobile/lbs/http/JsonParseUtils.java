package com.uc108.mobile.lbs.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.mobile.lbs.PositionData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Turns a reply's Data into the map that MCallBack receives; the map is never null.
 */
public class JsonParseUtils {

	private static final Gson gson = new Gson();

	public static void getResult(MCallBack mCallBack, int resultCode, String resultMsg, JSONObject result) {
		// Data is ignored here, so callers get only the status and an empty map.
		mCallBack.onCompleted(resultCode, resultMsg, new HashMap<String, Object>());
	}

	/**
	 * Puts Data.UserPoiInfo under "UserPoiInfo" as a PositionData, when the reply has one.
	 */
	public static void getPositionInfo(MCallBack mCallBack, int resultCode, String resultMsg, JSONObject result) {
		parse(mCallBack, resultCode, resultMsg, result, "UserPoiInfo", PositionData.class);
	}

	/**
	 * Puts Data.UserPoiInfos under "UserPoiInfos" as a List of PositionData, when the reply has it.
	 */
	public static void getSearchNear(MCallBack mCallBack, int resultCode, String resultMsg, JSONObject result) {
		// The TypeToken carries the List's element type, which a class literal cannot express.
		parse(mCallBack, resultCode, resultMsg, result, "UserPoiInfos", new TypeToken<List<PositionData>>(){}.getType());
	}

	private static void parse(MCallBack mCallBack, int resultCode, String resultMsg, JSONObject result,
			String key, Type type) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		try {
			if (result != null && result.has(key)) {
				// The value is turned back into text so that Gson can build the requested type
				// from it.
				data.put(key, gson.fromJson(result.get(key).toString(), type));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure replaces the server's status with -3, and the map is empty in that
			// case.
			mCallBack.onCompleted(-3, "数据解析异常", data);
			return;
		}
		mCallBack.onCompleted(resultCode, resultMsg, data);
	}
}
