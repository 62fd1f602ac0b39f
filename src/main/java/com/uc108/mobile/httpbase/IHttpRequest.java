package com.uc108.mobile.httpbase;

import org.json.JSONObject;

/**
 * One HTTP call: method 0 is a GET, any other a POST. The reply reaches Response as JSON, a
 * failure reaches ErrorResponse as a message.
 */
public abstract class IHttpRequest {

    public interface Response
    {
        void OnListener(JSONObject data);
    }

    public interface ErrorResponse
    {
        void OnListener(String msg);
    }

    /**
     * params is generic. The tests show that HttpRequest puts only a Map's fields into a POST
     * body.
     */
    public abstract <T> void request(int method, String url, T params, Response onResponse,
            ErrorResponse onErrorResponse) throws Exception;
}
