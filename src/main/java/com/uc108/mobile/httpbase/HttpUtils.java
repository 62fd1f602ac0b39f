/*
 * Wraps HttpRequest.CustomHttpRequest. postJsonResult sends method 1 with a JSON body, and
 * getResult sends method 0 with no body. Both go through send, which reports the outcome to
 * JsonCallBack.onFinish as a status code, a message and the reply's Data.
 */
package com.uc108.mobile.httpbase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends JSON requests through HttpRequest.CustomHttpRequest and unpacks the reply
 * {"StatusCode", "StatusMessage", "Data"} for the JsonCallBack.
 */
public class HttpUtils {

    public static void postJsonResult(HashMap<String, String> headers, String url, JSONObject params,
            JsonCallBack callBack) {
        send(1, headers, url, params, callBack);
    }

    public static void getResult(HashMap<String, String> headers, String url, JsonCallBack callBack) {
        send(0, headers, url, null, callBack);
    }

    private static void send(int method, HashMap<String, String> headers, String url, JSONObject params,
            final JsonCallBack callBack) {
        try {
            new HttpRequest.CustomHttpRequest(headers).request(method, url, params, new IHttpRequest.Response() {

                @Override
                public void OnListener(JSONObject data) {
                    int statusCode;
                    try {
                        // A reply without an integer StatusCode is reported as -3 with null data.
                        // StatusMessage and Data are optional and fall back to "" and null.
                        statusCode = data.getInt("StatusCode");
                    } catch (JSONException e) {
                        callBack.onFinish(-3, "数据解析异常", null);
                        return;
                    }
                    callBack.onFinish(statusCode, data.optString("StatusMessage"), data.optJSONObject("Data"));
                }
            }, new IHttpRequest.ErrorResponse() {

                @Override
                public void OnListener(String msg) {
                    // A transport failure maps to -1 with the failure message.
                    callBack.onFinish(-1, msg, null);
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the request is also reported as -1, with its
            // message.
            callBack.onFinish(-1, e.getMessage(), null);
        }
    }
}
