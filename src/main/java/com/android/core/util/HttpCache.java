/*
 * Stores strings under keys in the private preferences file "http_cache", which survives restarts.
 */
package com.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.CoreApplication;

/** Persistent key to string store for offline copies of replies. */
public class HttpCache {
    static SharedPreferences preferences() {
        return CoreApplication.getApplication().getSharedPreferences("http_cache", Context.MODE_PRIVATE);
    }

    public static String getHttp(String key) {
        // Returns null for an unknown key.
        return preferences().getString(key, null);
    }

    public static void saveHttp(String key, String value) {
        // commit writes to disk synchronously, so the calling thread waits for the write.
        preferences().edit().putString(key, value).commit();
    }
}
