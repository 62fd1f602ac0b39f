package com.uc108.mobile.httpbase;

import org.json.JSONObject;

/**
 * Each request implements this to turn the unpacked reply into its own result.
 */
public interface JsonCallBack {
    /**
     * resultCode is the reply's StatusCode (0 for success), -1 when the request failed and -3
     * when the reply could not be read; result is the reply's Data, or null.
     */
    void onFinish(int resultCode, String resultMsg, JSONObject result);
}
