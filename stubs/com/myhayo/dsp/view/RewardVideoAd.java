// Stand-in for the ad network SDK's rewarded video (an ad service, not rebuilt here): loading
// starts when it is made; showing plays it full screen for PLAY_MS.
package com.myhayo.dsp.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.myhayo.dsp.listener.RewardAdListener;
import com.myhayo.dsp.widget.AdPlaceholder;

public class RewardVideoAd {
    private final Activity activity;
    private final RewardAdListener listener;
    private Dialog dialog;

    public RewardVideoAd(Activity activity, String adId, RewardAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdPlaceholder.load(adId, listener, listener::onVideoCached);
    }

    public void showRewardVideo() {
        dialog = AdPlaceholder.play(activity, Color.rgb(0x4a, 0x14, 0x8c), listener::onAdVideoComplete, listener::onAdClose);
        AdPlaceholder.MAIN.post(listener::onAdShow);
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
