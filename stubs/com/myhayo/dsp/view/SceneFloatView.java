// Stand-in for the ad network SDK's float ad (an ad service, not rebuilt here): the loaded ad
// fills the given container.
package com.myhayo.dsp.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.myhayo.dsp.listener.ADspListener;
import com.myhayo.dsp.widget.AdPlaceholder;

public class SceneFloatView {
    private final Activity activity;
    private final ViewGroup container;
    private final ADspListener listener;

    public SceneFloatView(Activity activity, ViewGroup container, ADspListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    public void loadSceneFloat(String adId) {
        AdPlaceholder.load(adId, listener, () -> {
            container.removeAllViews();
            container.addView(new AdPlaceholder(activity, Color.rgb(0xad, 0x14, 0x57), () -> {
                container.removeAllViews();
                listener.onAdClose();
            }));
            listener.onAdShow();
        });
    }
}
