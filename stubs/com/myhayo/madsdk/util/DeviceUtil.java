// Replacement for the ad SDK's device utilities (outside code that can't be had here), read from
// Android's own APIs; a read the app has no permission for answers "".
package com.myhayo.madsdk.util;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtil {
    /** A stable id made from the build's fixed fields. */
    public static String udid() {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(fields.getBytes()).toString();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImei1(Context context) {
        if (!PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) return "";
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei(0);
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String deviceMac(Context context) {
        if (!PermissionUtil.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) return "";
        String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String deviceModel() {
        return Build.MODEL;
    }

    public static String deviceBrand() {
        return Build.BRAND;
    }
}
