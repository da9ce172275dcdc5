// Stand-in for the ad network SDK's listener (an ad service, not rebuilt here).
package com.myhayo.dsp.listener;

import com.myhayo.dsp.widget.DspNativeExpressAdView;

import java.util.List;

public interface NativeExpressListener {
    void onRenderSuccess(DspNativeExpressAdView view);

    void onRenderFail(DspNativeExpressAdView view);

    void onAdFailed(String s);

    void onAdViewClick(DspNativeExpressAdView view);

    void onAdViewShow(DspNativeExpressAdView view);

    void onAdViewClose(DspNativeExpressAdView view);

    void onAdViewLoaded(List<DspNativeExpressAdView> views);
}
