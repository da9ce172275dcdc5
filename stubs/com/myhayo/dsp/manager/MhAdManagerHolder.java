// Stand-in for the ad network SDK's set-up (an ad service, not rebuilt here): it only notes the app id.
package com.myhayo.dsp.manager;

import android.content.Context;
import android.util.Log;

public class MhAdManagerHolder {
    public static String appId;

    public static void init(Context context, String appId) {
        MhAdManagerHolder.appId = appId;
        Log.i("MhAd", "init " + appId);
    }
}
