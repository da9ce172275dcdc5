// Stand-in for the ad network SDK's native express ad loader (an ad service, not rebuilt here).
package com.myhayo.dsp.view;

import android.app.Activity;

import com.myhayo.dsp.listener.NativeExpressListener;
import com.myhayo.dsp.widget.AdPlaceholder;
import com.myhayo.dsp.widget.DspNativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAd {
    private final Activity activity;
    private final String adId;
    private final NativeExpressListener listener;
    private int maxNumber = 1;

    public NativeExpressAd(Activity activity, String adId, NativeExpressListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    public void setAdMaxNm(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setAdSize(int width, int height) {
    }

    public void loadAd() {
        AdPlaceholder.MAIN.post(() -> {
            if (AdPlaceholder.noFill(adId)) {
                listener.onAdFailed("no fill for id '" + adId + "'");
                return;
            }
            List<DspNativeExpressAdView> views = new ArrayList<>();
            for (int i = 0; i < maxNumber; i++) views.add(new DspNativeExpressAdView(activity, listener));
            listener.onAdViewLoaded(views);
        });
    }
}
