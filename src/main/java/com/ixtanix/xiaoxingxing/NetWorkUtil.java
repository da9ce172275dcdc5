/*
 * Reports the device's connection kind and Wi-Fi name as short strings. getNetWorkConnectionType
 * reads the active network from ConnectivityManager. Wi-Fi is decided by the network type; for any
 * other type the subtype is mapped to a generation label. getSsid asks WifiManager only once
 * ACCESS_WIFI_STATE has been granted.
 */
package com.ixtanix.xiaoxingxing;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.myhayo.madsdk.util.PermissionUtil;

public class NetWorkUtil {
    /**
     * "wifi", the mobile generation ("2g" to "5g"), "mobile" when it is not known, or "none".
     */
    public static String getNetWorkConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives "none" before any type is looked
        // at.
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Non-Wi-Fi networks are matched by subtype. For example, NETWORK_TYPE_HSPAP gives "3g",
        // NETWORK_TYPE_LTE gives "4g" and NETWORK_TYPE_NR gives "5g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // Any subtype not listed above, including an unknown one, ends up here as "mobile".
            default:
                return "mobile";
        }
    }

    /**
     * The Wi-Fi SSID as Android gives it, quotes included, or "" without ACCESS_WIFI_STATE.
     */
    public static String getSsid(Context context) {
        if (!PermissionUtil.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) return "";
        // The service is taken from the application context, so the WifiManager does not hold an
        // activity context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getSSID();
    }
}
