/*
 * Shows toasts through the application context, so no activity is needed.
 */
package com.android.core.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.CoreApplication;

/** Toasts through the application context. */
public class ToastUtil {
    public enum ToastDisplayTime {
        TOAST_DISPLAY_SHORT, TOAST_DISPLAY_LONG
    }

    /**
     * Uses the short duration.
     */
    public static void show(String msg) {
        show(msg, ToastDisplayTime.TOAST_DISPLAY_SHORT);
    }

    // An empty or null message shows nothing.
    public static void show(String msg, ToastDisplayTime time) {
        if (!TextUtils.isEmpty(msg)) {
            // Toast.makeText needs a thread with a Looper, so this should be called on the main
            // thread.
            Toast.makeText(CoreApplication.getApplication(), msg,
                    time == ToastDisplayTime.TOAST_DISPLAY_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
