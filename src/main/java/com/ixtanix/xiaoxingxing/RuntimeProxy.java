package com.ixtanix.xiaoxingxing;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The host side the engine talks to; it answers the engine's value requests from the activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private MainActivity mActivity;

    public RuntimeProxy(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public Object laya_get_value(String key) {
        if (key.equals("CacheDir")) {
            return mActivity.getCacheDir().getAbsolutePath();
        }
        return null;
    }
}
