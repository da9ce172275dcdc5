/*
 * Fills a plain FrameLayout with a SplashAd built for AdConst.splashId, and finishes the activity
 * when the ad reports close or failure. splashId is read in onCreate, so it must be set before the
 * activity starts. onAdFinish only logs, so the screen stays until onAdClose arrives.
 */
package com.ixtanix.xiaoxingxing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.myhayo.dsp.listener.ADspListener;
import com.myhayo.dsp.view.SplashAd;

/**
 * Shows the splash ad for AdConst.splashId full screen and closes when the ad closes or fails.
 */
public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        new SplashAd(this, container, AdConst.splashId, new ADspListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "onSplashReady " + AdConst.splashId);
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onSplashShow");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onSplashClick");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onSplashClose");
                finish();
            }

            @Override
            public void onAdFinish() {
                Log.d(TAG, "onSplashFinish");
            }

            @Override
            public void onAdFailed(String s) {
                Log.d(TAG, "onSplashFailed: " + s);
                // Finishing on failure as well means a failed load does not leave the empty
                // container on screen.
                finish();
            }
        });
    }
}
