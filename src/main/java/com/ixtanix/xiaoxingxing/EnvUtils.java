/*
 * Copies the channel name, the special-channel flag, the game URL and the two GameReport URLs from
 * the application meta-data into static fields, and the getters return those fields. initEnv
 * dereferences JSBridge.mApplication, so it must run after that is set. Until initEnv runs, or if
 * the package lookup fails, the getters return their empty defaults.
 */
package com.ixtanix.xiaoxingxing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import demo.JSBridge;

/**
 * The app's settings, read from the application meta-data of the manifest.
 */
public class EnvUtils {
    private static String chanelName = "";
    private static boolean specialChannel = false;
    private static String gameUrl = "";

    public static void initEnv() {
        try {
            Bundle meta = JSBridge.mApplication.getPackageManager().getApplicationInfo(JSBridge.mApplication.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf lets a channel that the manifest stores as a number read as text. A
            // missing key reads as the text "null".
            chanelName = String.valueOf(meta.get("UMENG_CHANNEL"));
            // getBoolean gives false when the key is absent.
            specialChannel = meta.getBoolean("SPECIAL_CHANNEL");
            gameUrl = meta.getString("GAME_URL", "");
            GameReport.gameReportUrl = meta.getString("REPORT_URL", "");
            GameReport.gameHeartUrl = meta.getString("HEART_URL", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getChanelName() {
        return chanelName;
    }

    public static boolean isSpecialChannel() {
        return specialChannel;
    }

    public static String getGameUrl() {
        return gameUrl;
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
