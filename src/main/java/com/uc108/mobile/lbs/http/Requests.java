/*
 * Sends location data to the location service and asks it for stored positions. Callers pass
 * request headers and, for most calls, a map of values whose expected keys are copied into a JSON
 * body. Each method registers a JsonCallBack and hands it to HttpUtils, so the caller's MCallBack
 * hears the outcome later rather than through a return value. Position replies from three of the
 * endpoints go through JsonParseUtils.getPositionInfo, while the address update and the nearby
 * search use their own parsers. getPositionInfo alone issues a GET with no body.
 */
package com.uc108.mobile.lbs.http;

import com.uc108.mobile.httpbase.HttpUtils;
import com.uc108.mobile.httpbase.JsonCallBack;
import com.uc108.mobile.lbs.tools.LogLBS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers for the location service endpoints. Each one builds a JSON body from the
 * caller's map, logs the URL and body, and posts it unless the body could not be built. The
 * response is handed to a JsonParseUtils parser, which reports the outcome to the MCallBack.
 */
public class Requests {
	/**
	 * 更新定位
	 */
	public static void updatePosition(HashMap<String, String> headers, Map<String, Object> postData,
			final MCallBack mCallBack) {
		// Keys are read from postData by name, so a key missing from the map yields null, and
		// org.json's put with a null value removes that field, so it is left out of the body
		// rather than sent as null.
		JSONObject jsonObject = new JSONObject();
		try {
			// 上传的参数
			jsonObject.put("Longitude", postData.get("Longitude"));
			jsonObject.put("Latitude", postData.get("Latitude"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Code -3 reports that the body could not be built, for example when put rejects a NaN
			// or infinite number; nothing is sent then.
			mCallBack.onCompleted(-3, "数据解析异常", null);
			return;
		}

		// The anonymous callback captures mCallBack, so the caller's listener gets the result only
		// after JsonParseUtils has turned the raw code, message and JSON into its outcome.
		JsonCallBack jsonCallBack = new JsonCallBack() {
			public void onFinish(int resultCode, String resultMsg, JSONObject result) {
				JsonParseUtils.getPositionInfo(mCallBack, resultCode, resultMsg, result);
			}
		};

		LogLBS.LogD(RequestUrl.LBS_URL + "geo/updateposition");
		if (jsonObject != null) {
			LogLBS.LogD(jsonObject.toString());
		}

		// The endpoint path is written out separately for logging and for posting, so a change to
		// it must be made in both places.
		HttpUtils.postJsonResult(headers, RequestUrl.LBS_URL + "geo/updateposition", jsonObject, jsonCallBack);
	}

	/**
	 * 更新定位详细信息
	 */
	public static void updatePositionInfo(HashMap<String, String> headers, Map<String, Object> postData,
			final MCallBack mCallBack) {
		JSONObject jsonObject = new JSONObject();
		try {
			// 上传的参数
			jsonObject.put("Longitude", postData.get("Longitude"));
			jsonObject.put("Latitude", postData.get("Latitude"));
			// The address fields travel in the same body as the coordinates, and any the caller
			// omits are dropped by the same null rule as in updatePosition.
			jsonObject.put("ProvinceCode", postData.get("ProvinceCode"));
			jsonObject.put("ProvinceName", postData.get("ProvinceName"));
			jsonObject.put("CityCode", postData.get("CityCode"));
			jsonObject.put("CityName", postData.get("CityName"));
			jsonObject.put("DistrictCode", postData.get("DistrictCode"));
			jsonObject.put("DistrictName", postData.get("DistrictName"));
			jsonObject.put("Township", postData.get("Township"));
			jsonObject.put("Building", postData.get("Building"));
			jsonObject.put("Street", postData.get("Street"));
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
			return;
		}

		JsonCallBack jsonCallBack = new JsonCallBack() {
			public void onFinish(int resultCode, String resultMsg, JSONObject result) {
				// This reply is parsed by getResult instead of getPositionInfo, unlike the other
				// update.
				JsonParseUtils.getResult(mCallBack, resultCode, resultMsg, result);
			}
		};

		LogLBS.LogD(RequestUrl.LBS_URL + "geo/updatepositioninfo");
		if (jsonObject != null) {
			LogLBS.LogD(jsonObject.toString());
		}

		HttpUtils.postJsonResult(headers, RequestUrl.LBS_URL + "geo/updatepositioninfo", jsonObject, jsonCallBack);
	}

	/**
	 * 获取指定用户的位置
	 */
	public static void getUserPosition(HashMap<String, String> headers, int userId, final MCallBack mCallBack) {
		// The user is chosen by the numeric userId sent as UserID, and the request is posted
		// rather than fetched by GET.
		JSONObject jsonObject = new JSONObject();
		try {
			// 上传的参数
			jsonObject.put("UserID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}

		JsonCallBack jsonCallBack = new JsonCallBack() {
			public void onFinish(int resultCode, String resultMsg, JSONObject result) {
				JsonParseUtils.getPositionInfo(mCallBack, resultCode, resultMsg, result);
			}
		};

		LogLBS.LogD(RequestUrl.LBS_URL + "geo/getuserposition");
		if (jsonObject != null) {
			LogLBS.LogD(jsonObject.toString());
		}

		HttpUtils.postJsonResult(headers, RequestUrl.LBS_URL + "geo/getuserposition", jsonObject, jsonCallBack);
	}

	/**
	 * 查找附近
	 */
	public static void searchNear(HashMap<String, String> headers, Map<String, Object> postData,
			final MCallBack mCallBack) {
		JSONObject jsonObject = new JSONObject();
		try {
			// 上传的参数
			jsonObject.put("Longitude", postData.get("Longitude"));
			jsonObject.put("Latitude", postData.get("Latitude"));
			jsonObject.put("PageIndex", postData.get("PageIndex"));
			jsonObject.put("PageSize", postData.get("PageSize"));
			// Areatype, Days and MaxDistance are optional filters added only when the map holds
			// the key. For example, a map holding just coordinates with PageIndex 1 and PageSize
			// 20 gives a body with those four fields and no filters.
			if (postData.containsKey("Areatype")) {
				jsonObject.put("Areatype", postData.get("Areatype"));
			}
			if (postData.containsKey("Days")) {
				jsonObject.put("Days", postData.get("Days"));
			}
			if (postData.containsKey("MaxDistance")) {
				jsonObject.put("MaxDistance", postData.get("MaxDistance"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
			return;
		}

		JsonCallBack jsonCallBack = new JsonCallBack() {
			public void onFinish(int resultCode, String resultMsg, JSONObject result) {
				JsonParseUtils.getSearchNear(mCallBack, resultCode, resultMsg, result);
			}
		};

		LogLBS.LogD(RequestUrl.LBS_URL + "geo/searchnear");
		if (jsonObject != null) {
			LogLBS.LogD(jsonObject.toString());
		}

		HttpUtils.postJsonResult(headers, RequestUrl.LBS_URL + "geo/searchnear", jsonObject, jsonCallBack);
	}

	/**
	 * 获取用户的位置信息
	 */
	public static void getPositionInfo( HashMap<String, String> headers, final MCallBack mCallBack) {
		// No body is built here, so there is no -3 path, and the request carries only the supplied
		// headers.
		JsonCallBack jsonCallBack = new JsonCallBack() {
			public void onFinish(int resultCode, String resultMsg, JSONObject result) {
				JsonParseUtils.getPositionInfo(mCallBack, resultCode, resultMsg, result);
			}
		};

		LogLBS.LogD(RequestUrl.LBS_URL + "geo/getposition");

		HttpUtils.getResult(headers, RequestUrl.LBS_URL + "geo/getposition", jsonCallBack);
	}
}
