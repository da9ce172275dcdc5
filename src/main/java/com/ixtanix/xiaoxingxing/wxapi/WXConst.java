package com.ixtanix.xiaoxingxing.wxapi;

public class WXConst {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    // Not final: JSBridge.wxShare overwrites them, and an empty argument keeps the previous text.
    public static String SHARE_TITLE = "";
    public static String SHARE_DESCRIPTION = "";
    public static String SHARE_APP_URL = "";
}
