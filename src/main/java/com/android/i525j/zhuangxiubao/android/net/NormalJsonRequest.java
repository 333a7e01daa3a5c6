/*
 * Sends a JSON string as the body when one has been set, and otherwise behaves as BaseJsonRequest
 * does.
 */
package com.android.i525j.zhuangxiubao.android.net;

import com.android.core.net.BaseJsonRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

/** Request of the JSON services: GET by default, or the given method with a JSON body. */
public class NormalJsonRequest extends BaseJsonRequest {
    /**
     * Stays null until addRequestJson is called. Set it before the request is queued, since both
     * overrides read it when the body is built.
     */
    private String requestJson;

    public NormalJsonRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public NormalJsonRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void addRequestJson(String json) {
        requestJson = json;
    }

    @Override
    public String getBodyContentType() {
        return requestJson == null ? super.getBodyContentType() : "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Encoded as UTF-8 to match the charset named in the content type.
        return requestJson == null ? super.getBody() : requestJson.getBytes(StandardCharsets.UTF_8);
    }
}
