/*
 * Picks a toast text by the error's Volley class. Timeout, no connection, server error and parse
 * error each get their own message, checked in that order. Any other error, including null, gets
 * the generic message.
 */
package com.android.i525j.zhuangxiubao.util;

import com.android.core.util.ToastUtil;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/** Toasts a readable text for a network error. */
public class VolleyErrorUtils {
    public static void showError(VolleyError error) {
        if (error instanceof TimeoutError) {
            ToastUtil.show("网络连接超时，请稍后再试");
        } else if (error instanceof NoConnectionError) {
            ToastUtil.show("网络连接失败，请检查网络");
        } else if (error instanceof ServerError) {
            ToastUtil.show("服务器异常，请稍后再试");
        } else if (error instanceof ParseError) {
            ToastUtil.show("数据解析失败");
        } else {
            ToastUtil.show("网络异常，请稍后再试");
        }
    }
}
