/*
 * Starts the identifier SDK on Android Q and later; when the SDK calls back with a supplier, its
 * OAID is stored in JSBridge.oaid for GameReport to send.
 */
package com.ixtanix.xiaoxingxing;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import demo.JSBridge;

public class MsaAllianceUtil implements IIdentifierListener {

    public void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MdidSdkHelper.InitSdk(context, true, this);
        }
    }

    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }


    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }

        // With a null supplier, oaid keeps its earlier value.
        JSBridge.oaid = idSupplier.getOAID();

    }
}
