// Stand-in for the ad network SDK's interstitial (an ad service, not rebuilt here): a dialog of
// the set size.
package com.myhayo.dsp.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.myhayo.dsp.listener.InterstitialListener;
import com.myhayo.dsp.widget.AdPlaceholder;

public class InterstitialAd {
    private final Activity activity;
    private final String adId;
    private final InterstitialListener listener;
    private int width;
    private int height;
    private Dialog dialog;

    public InterstitialAd(Activity activity, String adId, InterstitialListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void loadAd() {
        AdPlaceholder.load(adId, listener, null);
    }

    public void showAD() {
        dialog = AdPlaceholder.show(activity, Color.rgb(0x00, 0x69, 0x5c), width, height, listener::onAdClose);
        AdPlaceholder.MAIN.post(listener::onAdShow);
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
