package com.ixtanix.xiaoxingxing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.myhayo.madsdk.util.PermissionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Device and app facts for the reports. The phone reads need READ_PHONE_STATE, and the system may
 * refuse them even then: they give "" (null in the map) rather than throw, since the reports run
 * on timer threads.
 */
public class ToolUtil {
    private static TelephonyManager phone(Context context) {
        if (!PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) return null;
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = phone(context);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static Map<String, String> getImeiAndMeid(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        TelephonyManager tm = phone(context);
        try {
            map.put("imei1", tm == null ? null : tm.getImei(0));
            map.put("imei2", tm == null ? null : tm.getImei(1));
            map.put("meid", tm == null ? null : tm.getMeid());
        } catch (SecurityException e) {
            // Keys not read stay absent, which reads as null.
        }
        return map;
    }

    public static String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVerCode() {
        return "" + Build.VERSION.SDK_INT;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }
}
