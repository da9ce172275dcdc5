// Stand-in for the ad network SDK's banner view (an ad service, not rebuilt here).
package com.myhayo.dsp.view;

import android.app.Activity;
import android.graphics.Color;

import com.myhayo.dsp.listener.BannerAdListener;
import com.myhayo.dsp.widget.AdPlaceholder;

public class BannerAd extends AdPlaceholder {
    private final BannerAdListener listener;

    public BannerAd(Activity activity, BannerAdListener listener) {
        super(activity, Color.rgb(0xe6, 0x51, 0x00), null);
        this.listener = listener;
        addClose(listener::onAdClose);
    }

    public void loadBanner(String adId) {
        load(adId, listener, listener::onAdShow);
    }

    public void destroy() {
    }
}
