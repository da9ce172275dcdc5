// Stand-in for the ad network SDK's splash ad (an ad service, not rebuilt here): loading starts
// when it is made; the ad fills the container for PLAY_MS, then reports its close.
package com.myhayo.dsp.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.myhayo.dsp.listener.ADspListener;
import com.myhayo.dsp.widget.AdPlaceholder;

public class SplashAd {
    public SplashAd(final Activity activity, final ViewGroup container, String adId, final ADspListener listener) {
        AdPlaceholder.load(adId, listener, () -> {
            container.addView(new AdPlaceholder(activity, Color.rgb(0xc6, 0x28, 0x28), null));
            listener.onAdShow();
            AdPlaceholder.MAIN.postDelayed(listener::onAdClose, AdPlaceholder.PLAY_MS);
        });
    }
}
