// Stand-in for the ad network SDK's full-screen video (an ad service, not rebuilt here): it plays
// full screen for PLAY_MS, and its media listener hears the start and the end.
package com.myhayo.dsp.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.myhayo.dsp.listener.FullVideoAdListener;
import com.myhayo.dsp.widget.AdPlaceholder;

public class FullScreenVideoAd {
    private final Activity activity;
    private final FullVideoAdListener listener;
    private FullVideoAdListener.FullMediaListener media;
    private Dialog dialog;

    public FullScreenVideoAd(Activity activity, FullVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setFullMediaListener(FullVideoAdListener.FullMediaListener media) {
        this.media = media;
    }

    public void loadFullScreenVideoAD(String adId) {
        AdPlaceholder.load(adId, listener, listener::onVideoCached);
    }

    public void showFullScreenVideoAD(Activity activity) {
        dialog = AdPlaceholder.play(activity, Color.rgb(0x0d, 0x47, 0xa1), () -> {
            if (media != null) media.onVideoComplete();
        }, listener::onAdClose);
        AdPlaceholder.MAIN.post(() -> {
            listener.onAdShow();
            if (media != null) media.onVideoStart();
        });
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
