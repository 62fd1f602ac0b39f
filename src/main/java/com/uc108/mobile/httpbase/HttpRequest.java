/*
 * Runs HTTP requests off the main thread with Apache HttpClient and hands the JSON reply to
 * callbacks. CustomHttpRequest.request packs the method, URL and parameters into HttpArgs and
 * starts an AsyncHttpRequest. On the worker thread, HttpArgs.getHttpClient builds a GET or POST,
 * setHeader copies the shared static header map onto it, and the body is parsed into a JSONObject
 * held in an HttpResult. onPostExecute turns that HttpResult into one HttpRequestCompleted call,
 * which request routes to its success or error listener.
 */
package com.uc108.mobile.httpbase;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    /**
     * Shared by all requests: each CustomHttpRequest constructor replaces it, and setHeader reads
     * it while a request runs, so the most recently constructed instance decides the headers.
     * While it is null, no extra headers are added.
     */
    private static HashMap<String, String> headerMap;
    /**
     * Carries the background outcome to onPostExecute. succeed stays false unless the body was
     * read and parsed, in which case result holds the JSONObject; otherwise msg holds the error
     * text.
     */
    public static class HttpResult
    {
        private String msg;
        private Object result;


        public String getMsg() {
            return msg;
        }
        public void setMsg(String msg) {
            this.msg = msg;
        }
        
        public Object getResult() {
            return result;
        }
        public void setResult(Object result) {
            this.result = result;
        }
        
        private boolean succeed;

        public boolean isSucceed() {
            return succeed;
        }
        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }
    /**
     * doInBackground does the network call on a worker thread. onPostExecute or onCancelled then
     * report it on the main thread through the completion callback, which may be null.
     */
    public static class AsyncHttpRequest extends AsyncTask<HttpArgs, Void, HttpResult>
    {
        private HttpRequestCompleted completed;
        
        public AsyncHttpRequest(HttpRequestCompleted completed)
        {
            this.completed = completed;
        }

        private void onCompleted(boolean succeed,String msg, JSONObject data)
        {
            if(completed != null)
                completed.OnCompleted(succeed,msg,data);
        }
        @Override
        protected void onCancelled() {
            // Cancellation reports a failure with a cancel message, so the caller's error path
            // runs.
            onCompleted(false,"请求被取消", null);
            
            super.onCancelled();
        }
        @Override
        protected void onPostExecute(HttpResult data) {
            if(data == null)
                onCompleted(false,"操作失败", null);
            else
            {
                // The callback calls are inside the try. An exception from the cast, or from the
                // success callback itself, therefore leads to a second, failing callback with the
                // exception message, or with a retry message when that message is empty.
                try{
                    if(data.succeed)
                        onCompleted(true,"",(JSONObject) data.getResult());
                    else
                        onCompleted(false,data.getMsg(), null);
                }catch(Exception ex){
                    String msg = ex.getMessage();
                    if(TextUtils.isEmpty(msg))
                        msg = "请求发送异常，请重试";
                    onCompleted(false,msg, null);
                }
            }
        }
        
        /**
         * readLine drops line breaks, so lines are joined without separators, which leaves JSON
         * parseable. Bytes are decoded with the platform default charset. On an IOException, the
         * text read so far is returned.
         */
        private  String streamToString(InputStream is) {   
            String readLine = null;   
            StringBuilder  sb = new StringBuilder ();   
            BufferedReader br = new BufferedReader(new InputStreamReader(is));   
            try {   
                while((readLine = br.readLine()) != null){   
                    sb.append(readLine);
                }   
                
            } catch (IOException e) {   
                e.printStackTrace();   
            }   
           return sb.toString();   
        }

        @Override
        protected HttpResult doInBackground(HttpArgs... params) {
            HttpResult result = new HttpResult();
            // Only params[0] is used. With no arguments, the result keeps succeed false and
            // carries an invalid-parameters message.
            if(params == null ||params.length == 0)
                result.setMsg("请求参数无效");
            else
            {
                // A new DefaultHttpClient is created for every request, and the shared headers are
                // copied onto the built request before it is sent.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpArgs param = params[0];
                HttpRequestBase http = param.getHttpClient();
                setHeader(http);
                
                try {
                    // CONNECTION_TIMEOUT, in milliseconds, limits only establishing the
                    // connection; no read timeout is set here.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);//设置超时为10秒
                    HttpResponse response = httpClient.execute(http);
                    InputStream is = response.getEntity().getContent();
                    String str = streamToString(is);
                    result.setResult(new JSONObject(str));
                    // succeed is set only after parsing succeeds, so a non-JSON body ends in the
                    // JSONException branch with succeed still false.
                    result.setSucceed(true);
                } catch (ClientProtocolException e) {
                    result.setMsg("网络请求异常");
                    e.printStackTrace();
                } catch (IOException e) {
                    result.setMsg("网络请求异常");
                    e.printStackTrace();
                } catch (JSONException e) {
                    result.setMsg("请求结果解析异常");
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * Called once per request. On success, msg is empty and data holds the parsed reply; on
     * failure, data is null.
     */
    public interface HttpRequestCompleted
    {
        void OnCompleted(boolean succeed, String msg, JSONObject data);
    }
    
    
    /**
     * setHeader replaces any header of the same name, so a map entry overrides an existing header.
     */
    @SuppressLint("NewApi")
    private static void setHeader(HttpRequestBase httpRequest){
        Iterator<Entry<String, String>> iter;
        Entry<String, String> entry;
        if(headerMap!=null){
            iter = headerMap.entrySet().iterator();
            while(iter.hasNext()){
                entry = iter.next();
                httpRequest.setHeader(entry.getKey(), entry.getValue());
            }
        }
    }
    
    public static class CustomHttpRequest extends IHttpRequest{

        public CustomHttpRequest(HashMap<String, String> header) {
            headerMap=header;
        }
        /**
         * Returns as soon as the task starts. The listeners run later on the main thread:
         * onResponse receives the parsed JSONObject, and onErrorResponse receives the failure
         * message. Either listener may be null.
         */
        @Override
        public <T> void request(int method, String url, T params, final Response onResponse,
                final ErrorResponse onErrorResponse) throws Exception {
            HttpArgs arg = new HttpArgs();
            arg.setMethod(method);
            arg.setUrl(url);
            arg.setParam(params);
            AsyncHttpRequest req = new AsyncHttpRequest(new HttpRequestCompleted() {
                
                @Override
                public void OnCompleted(boolean succeed, String msg, JSONObject data) {
                    if(succeed)
                    {
                        if(onResponse != null)
                        {
                            onResponse.OnListener(data);
                        }
                    }else{
                        if(onErrorResponse != null)
                        {
                            onErrorResponse.OnListener(msg);
                        }
                    }
                    
                }
            });
            req.execute(arg);
               
        }
        
    }
    
    public static class HttpArgs
    {
        private int method;
        
        public int getMethod() {
            return method;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Serialises param by type. A String is used as is and a JSONObject as its JSON text. A
         * Map becomes form pairs with URL-encoded values but raw keys, each pair followed by '&':
         * for example, {a="x y"} gives "a=x+y&". An empty map gives "", and null or any other type
         * gives null.
         */
        public String getParam() {
            String strParams = null;
            if(param instanceof String)
                strParams = (String)param;
            else if(param instanceof JSONObject)
                strParams = param.toString();
            else if(param instanceof Map<?,?>)
            {
                // The cast is unchecked, so keys and values are assumed to be Strings.
                Map<String,String> map = (Map<String, String>)param;
                strParams = "";
                for (Entry<String, String> entry : map.entrySet()) {
                    try {
                        strParams += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(),"utf-8") + "&";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            return strParams;
        }

        private String url;
        private Object param;
        
        /**
         * Appends the query to url with '?', or with '&' when url already contains '?'. For url
         * "/p?x=1" and query "a=b&", it returns "/p?x=1&a=b&". A null or empty query returns url
         * unchanged.
         */
        @SuppressLint("NewApi")
        private String parseQueryString(String queryString)
        {
            if(queryString == null || queryString.isEmpty())
                return url;
            if(url.indexOf("?") > -1)
                return url + "&" + queryString;
            return url + "?" + queryString;
        }

        public void setParam(Object param) {
            this.param = param;
        }


        /**
         * Runs on the worker thread from doInBackground. For GET, the parameters go into the query
         * string. For POST, they go into the body, and a null param gives a POST with no entity.
         */
        public HttpRequestBase getHttpClient(){
            HttpRequestBase http;
            // 0 表示 GET，其余按 POST 处理
            if(method == 0)
                http = new HttpGet(parseQueryString(getParam()));
            else{
                HttpPost post = new HttpPost(url);
                if(param != null){
                    // Map parameters on POST go into HttpParams and, form-encoded as getParam
                    // gives them, into the request body.
                    if(param instanceof Map<?,?>){
                        Map<String,String> map = (Map<String, String>)param;
                        HttpParams ps = new BasicHttpParams();
                      
                        for (Entry<String, String> entry : map.entrySet()) {
                            try {
                                ps.setParameter(entry.getKey(), URLEncoder.encode(entry.getValue(),"utf-8"));
                            } catch (UnsupportedEncodingException e) {                                
                                e.printStackTrace();
                            }
                        }
                        post.setParams(ps);
                        StringEntity entity = parseParams();
                        if (entity != null) {
                            // This must come after parseParams, which labels the entity
                            // application/json; it relabels the map body as form-encoded.
                            entity.setContentType("application/x-www-form-urlencoded");
                            post.setEntity(entity);
                        }
                    }
                    else{
                        // Non-map parameters become a UTF-8 JSON body; a type that getParam turns
                        // into null gives no entity, and none is set.
                        StringEntity entity = parseParams();
                        if (entity != null) {
                            post.setEntity(entity);
                        }
                            
                    }
                }
                http = post;
            }
            return http;
        }
        
        /**
         * Wraps getParam's text in a UTF-8 StringEntity labelled application/json. Returns null
         * when getParam gives null.
         */
        private StringEntity parseParams()
        {
            StringEntity entity = null;
            String strParams = getParam();
            if (strParams == null)
                return entity;
            try {
                entity = new StringEntity(strParams,"utf-8");    
                entity.setContentEncoding("UTF-8");    
                entity.setContentType("application/json");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return entity;
        }
    }

}
