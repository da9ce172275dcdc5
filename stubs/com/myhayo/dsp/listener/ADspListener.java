// Stand-in for the ad network SDK's listener (an ad service, not rebuilt here).
package com.myhayo.dsp.listener;

public interface ADspListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFinish();

    void onAdFailed(String s);
}
