package com.android.i525j.zhuangxiubao.util;

import android.util.Log;

/** Debug log, on while isDebug is set. */
public class L {
    public static boolean isDebug;

    public static void d(String msg) {
        if (isDebug) {
            Log.d("zhuangxiubao", String.valueOf(msg));
        }
    }
}
