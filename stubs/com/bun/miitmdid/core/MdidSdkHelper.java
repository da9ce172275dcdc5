// Stand-in for the MSA identifier SDK (the device's identifier service, not here): the OAID it
// gives is the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static int InitSdk(final Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, () -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return 0;
    }
}
