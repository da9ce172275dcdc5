// Stand-in for the MSA identifier SDK's id supplier (the device's identifier service, not here).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
