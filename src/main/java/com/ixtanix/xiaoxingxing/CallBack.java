/*
 * A callback interface with one method, excute, that takes no argument and returns nothing.
 */
package com.ixtanix.xiaoxingxing;

public interface CallBack {
    void excute();
}
