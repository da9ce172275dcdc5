// Stand-in for the ad network SDK's listener (an ad service, not rebuilt here).
package com.myhayo.dsp.listener;

public interface BannerAdListener extends ADspListener {
}
