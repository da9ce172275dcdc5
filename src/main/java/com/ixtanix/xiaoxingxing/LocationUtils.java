/*
 * Keeps one shared longitude/latitude pair, with -1,-1 meaning no fix yet, and GameReport reads it
 * for both uploads. initLocation needs coarse permission. If the network provider is enabled, it
 * registers a listener that stores the first fix and then unregisters; otherwise, given fine
 * permission as well, it copies the last known GPS fix once. getLocation returns the live array,
 * with index 0 for longitude and 1 for latitude.
 */
package com.ixtanix.xiaoxingxing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {
    /**
     * Both slots at -1 is the unset marker that getLocation checks.
     */
    private static double[] locationData = {-1, -1};
    /**
     * JSON copy of the last listener fix, used only as a fallback by getLocation.
     */
    private static String locationStr = "";
    private static LocationManager mLocationManager;

    public static double[] getLocation() {
        // Parses the saved JSON only while both slots are still -1; optDouble gives NaN for a
        // missing key, so a partial JSON stores NaN instead of keeping -1.
        if (locationData[0] == -1 && locationData[1] == -1 && !locationStr.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(locationStr);
                locationData[0] = jsonObject.optDouble("lng");
                locationData[1] = jsonObject.optDouble("lat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns the live array rather than a copy, so a later fix changes what earlier callers
        // hold.
        return locationData;
    }

    public static void initLocation(Context mContext) {
        Context context = mContext.getApplicationContext();
        // Without coarse permission nothing is set and both values stay -1, even when fine
        // permission is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {//NETWORK_PROVIDER:网络定位
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (locationData == null || locationData.length != 2) return;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("lng", location.getLongitude());
                        jsonObject.put("lat", location.getLatitude());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    locationStr = jsonObject.toString();
                    locationData[0] = location.getLongitude();
                    locationData[1] = location.getLatitude();
                    // The listener is removed after the first fix and the manager is nulled, so
                    // any later callback skips this step; the minTime and minDistance below matter
                    // only until then.
                    if (mLocationManager != null) {
                        mLocationManager.removeUpdates(this);
                        mLocationManager = null;
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

            };
            //获取定位信息
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100, locationListener);//<minTime，minDistance>:1000，100 为最短1秒定位一次，最短移动距离为100米
        } else {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A single cached read: if there is no last fix, no updates are requested and the
                // values stay -1.
                Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    if (locationData != null && locationData.length == 2) {
                        locationData[0] = location.getLongitude();
                        locationData[1] = location.getLatitude();
                    }
                }
            }
        }
    }
}
