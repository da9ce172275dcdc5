// Stand-in for the ad network SDK's listener (an ad service, not rebuilt here).
package com.myhayo.dsp.listener;

public interface FullVideoAdListener extends ADspListener {
    void onVideoCached();

    interface FullMediaListener {
        void onVideoInit();

        void onVideoLoading();

        void onVideoReady(long duration);

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onVideoError(String s);

        void onVideoPageOpen();

        void onVideoPageClose();
    }
}
