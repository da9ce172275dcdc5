// Replacement for Umeng's set-up (an analytics server, not reachable here): it logs what it is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("Umeng", "init " + appKey + " channel " + channel + " device " + deviceType);
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("Umeng", "preInit " + appKey + " channel " + channel);
    }

    public static void setProcessEvent(boolean enable) {
        Log.i("Umeng", "process event " + enable);
    }
}
