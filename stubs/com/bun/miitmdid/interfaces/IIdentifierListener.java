// Stand-in for the MSA identifier SDK's listener (the device's identifier service, not here).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
