// Replacement for Umeng analytics (an analytics server, not reachable here): it logs what it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call is only logged in this stub, unlike Umeng, which records the events for its analytics
 * service.
 */
public class MobclickAgent {
    public static final String TAG = "Umeng";

    public enum PageMode { LEGACY_MANUAL }

    public static void onEventObject(Context context, String event, Map<String, Object> params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "page mode " + mode);
    }
}
