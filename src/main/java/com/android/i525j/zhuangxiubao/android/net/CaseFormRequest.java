package com.android.i525j.zhuangxiubao.android.net;

import com.android.core.net.BaseJsonRequest;
import com.android.volley.Response;

import java.util.Map;

/** Request of the .asmx services; POST sends the added params as a form. */
public class CaseFormRequest extends BaseJsonRequest {
    private Map<String, String> params;

    public CaseFormRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void addPostParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
