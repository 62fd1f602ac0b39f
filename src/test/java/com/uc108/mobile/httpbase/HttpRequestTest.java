/*
 * Checks how HttpRequest.HttpArgs builds a POST: a Map parameter becomes a URL-encoded form body,
 * and a non-map parameter gives no body.
 */
package com.uc108.mobile.httpbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class HttpRequestTest {

    @Test
    public void postBodyCarriesMapFieldsAndSkipsOtherTypes() throws Exception {
        HttpRequest.HttpArgs args = new HttpRequest.HttpArgs();
        args.setMethod(1);
        args.setUrl("http://localhost/");
        args.setParam(Collections.singletonMap("name", "张三"));
        // The value is percent-encoded, and every field is followed by "&", the last one included.
        assertEquals("name=%E5%BC%A0%E4%B8%89&", EntityUtils.toString(((HttpPost) args.getHttpClient()).getEntity()));

        // An Integer is not a Map, so the rebuilt request carries no entity at all.
        args.setParam(42);
        assertNull(((HttpPost) args.getHttpClient()).getEntity());
    }
}
