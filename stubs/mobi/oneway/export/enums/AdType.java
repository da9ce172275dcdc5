// Stand-in for the ad SDK's ad kinds (an ad SDK, not rebuilt here).
package mobi.oneway.export.enums;

public enum AdType {
    splash, interstitial, rewardedVideo, feed
}
