package com.ixtanix.xiaoxingxing;

public class AdConst {
    // Set by JSBridge.homeAd, read by SplashActivity.
    public static String splashId = "";
}
