/*
 * Stores and reads strings in private SharedPreferences files named by the caller, through
 * JSBridge.mApplication. apply updates memory at once, so a read right after a write sees the new
 * value.
 */
package com.ixtanix.xiaoxingxing;

import android.content.Context;

import demo.JSBridge;

public class SharedDataUtils {
    public static void WriteShareData(String file, String key, String value) {
        JSBridge.mApplication.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSharedData(String file, String key, String defaultValue) {
        return JSBridge.mApplication.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
