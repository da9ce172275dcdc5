// Stand-in for the ad network SDK's native express ad view (an ad service, not rebuilt here).
package com.myhayo.dsp.widget;

import android.content.Context;
import android.graphics.Color;

import com.myhayo.dsp.listener.NativeExpressListener;

public class DspNativeExpressAdView extends AdPlaceholder {
    private final NativeExpressListener listener;

    public DspNativeExpressAdView(Context context, NativeExpressListener listener) {
        super(context, Color.rgb(0x6d, 0x4c, 0x41), null);
        this.listener = listener;
        addClose(() -> listener.onAdViewClose(this));
    }

    public void preloadVideo() {
    }

    public void render() {
        MAIN.post(() -> {
            listener.onRenderSuccess(this);
            listener.onAdViewShow(this);
        });
    }

    public void destroy() {
    }
}
