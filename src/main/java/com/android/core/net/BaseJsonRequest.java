/*
 * A Volley request whose result is the response body decoded as UTF-8 text. Delivery goes to an
 * optional listener.
 */
package com.android.core.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/** Volley request that delivers the raw response body as a UTF-8 string. */
public class BaseJsonRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public BaseJsonRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, whatever charset the headers name. The cache
        // headers are parsed so that the queue's disk cache follows the server's caching rules.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener is allowed, and the response is then dropped; VersionUpdateRequest
        // relies on this and overrides delivery.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
