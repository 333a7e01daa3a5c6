package com.android.i525j.zhuangxiubao.android.net;

import com.android.volley.Response;

/** Request of the passport and payment services, with an optional JSON body. */
public class LoginRequest extends NormalJsonRequest {
    public LoginRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public LoginRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
