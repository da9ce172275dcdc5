// Replacement for the ad SDK's screen utilities (outside code that can't be had here): the
// display's size in pixels.
package com.myhayo.madsdk.util;

import android.content.Context;

public class AppUtil {
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
