/*
 * Robolectric tests for the ad calls of the bridge. Each test launches MainActivity, calls
 * JSBridge methods, runs the main looper, and then checks the scripts sent to the game, the
 * entries in MainActivity.adCacheMap, or the views and dialogs the ads place. Playback is advanced
 * with idleFor(AdPlaceholder.PLAY_MS), and a shown ad is closed by dismissing the newest dialog.
 */
package com.ixtanix.xiaoxingxing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.myhayo.dsp.view.RewardVideoAd;
import com.myhayo.dsp.widget.AdPlaceholder;

import demo.JSBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTest extends AppTest {
    /**
     * Reads the fields of one ad ID under one ad type. The casts assume adCacheMap maps each type
     * to a map from ID to a HashMap of fields such as cacheState and cacheCnt.
     */
    static HashMap entry(MainActivity activity, String type, String id) {
        return (HashMap) ((HashMap) activity.adCacheMap.get(type)).get(id);
    }

    /**
     * Dismisses the newest dialog, taken to be the ad, then idles so its close callback reaches
     * the game.
     */
    static void closeLatestAd() {
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    @Test
    public void rewardedVideoAnswersWatchedClosedEarlyFailedAndOffline() {
        MainActivity activity = launch().get();
        JSBridge.initCache("{\"video\":[101]}");
        idle();
        assertEquals(2, entry(activity, "video", "101").get("cacheState"));
        // Played for the full PLAY_MS before closing, this is expected to answer
        // mh_video_cb_3(1,3). The second play closes at once and expects code 2, and an empty ID
        // expects code 0.
        JSBridge.showVideo("101", 3);
        idle();
        idleFor(AdPlaceholder.PLAY_MS);
        closeLatestAd();
        JSBridge.showVideo("101", 3);
        idle();
        closeLatestAd();
        JSBridge.showVideo("", 4);
        idle();
        assertEquals(Arrays.asList("mh_video_cb_3(1,3)", "mh_video_cb_3(2,3)", "mh_video_cb_4(0,4)"), js());

        // With no active network, showVideo is still expected to answer code 1.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JSBridge.showVideo("101", 5);
        idle();
        assertEquals("mh_video_cb_5(1,5)", js().get(3));
    }

    @Test
    public void videoLoadRequestedWhileOneRunsStacksNothing() {
        MainActivity activity = launch().get();
        // Two load requests made before the looper runs are expected to count as a single load,
        // giving cacheCnt 1.
        JSBridge.cacheAd("video", "102");
        JSBridge.cacheAd("video", "102");
        idle();
        assertEquals(1, entry(activity, "video", "102").get("cacheCnt"));
        RewardVideoAd ad = (RewardVideoAd) entry(activity, "video", "102").get("videoAd");
        // A further request is expected to keep the same RewardVideoAd object rather than build a
        // new one.
        JSBridge.cacheAd("video", "102");
        idle();
        assertSame(ad, entry(activity, "video", "102").get("videoAd"));
    }

    @Test
    public void fullScreenVideoAnswersZeroOnCloseAndAfterTwoFailures() {
        MainActivity activity = launch().get();
        JSBridge.fullVideo("201", 6);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        closeLatestAd();
        JSBridge.fullVideo("", 7);
        idle();
        assertEquals(Arrays.asList("mh_video_cb_6(0,6)", "mh_video_cb_7(0,7)"), js());
        assertEquals(2, entry(activity, "fullVideo", "201").get("cacheState"));
    }

    @Test
    public void bannerIsShownInExpressContainerAndRemoved() {
        MainActivity activity = launch().get();
        ViewGroup container = activity.findViewById(R.id.express_container);
        JSBridge.showBannerAd();
        idle();
        assertEquals(1, container.getChildCount());
        JSBridge.hideBannerAd();
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeExpressAdIsLaidOverTheGameAtTheScaledPlace() {
        MainActivity activity = launch().get();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The arguments are x, y, width and height in a 640×940 design space, and the expected
        // layout scales them to the screen. For example, on a 1080-pixel-wide screen x = 100
        // becomes (int)(100.0 × 1080 / 640) = 168.
        JSBridge.showNAAD("301", 100, 200, 300, 150, 640, 940);
        idle();
        View ad = activity.nativeExpressAdViewList.get(0);
        View container = (View) ad.getParent();
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals((int) (100.0 * screen.widthPixels / 640), place.leftMargin);
        assertEquals((int) (200.0 * screen.heightPixels / 940), place.topMargin);
        assertEquals((int) (300.0 * screen.widthPixels / 640), place.width);
        JSBridge.hideNAAD();
        idle();
        assertNull(container.getParent());
    }

    @Test
    public void homeAdShowsTheSplashAdThenCloses() {
        MainActivity activity = launch().get();
        // homeAd is expected to start SplashActivity. Robolectric only records the intent, so the
        // test builds the activity from it.
        JSBridge.homeAd("401");
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        assertTrue(!splash.isFinishing());
        // The splash stays open until PLAY_MS has passed; the close callback then finishes it.
        idleFor(AdPlaceholder.PLAY_MS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interstitialLoadsAtItsSizeAndShowsWhenReady() {
        MainActivity activity = launch().get();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // showInterstitial is queued before the looper runs, so it must take effect once the ad is
        // ready. The dialog width 200 is scaled against the fourth argument, 640.
        JSBridge.initInterstitialAd(200, 100, 940, 640, "501");
        JSBridge.showInterstitial();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        // Excluding the loading screen shows that a new dialog was opened.
        assertTrue(ad.isShowing() && ad != MainActivity.mSplashDialog);
        assertEquals((int) (200.0 * screen.widthPixels / 640), ad.getWindow().getAttributes().width);
    }

    @Test
    public void floatAdIsPlacedScaledLoadedAndShownOrHidden() {
        MainActivity activity = launch().get();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        JSBridge.showHdAd(100, 200, 160, 90, 640, 940, "601");
        idle();
        FrameLayout hd = activity.findViewById(R.id.hd_container);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) hd.getLayoutParams();
        assertEquals((int) (200.0 * screen.heightPixels / 940), place.topMargin);
        assertEquals((int) (90.0 * screen.heightPixels / 940), place.height);
        assertEquals(1, hd.getChildCount());
        JSBridge.changeHdAdVis(0);
        idle();
        assertEquals(View.INVISIBLE, hd.getVisibility());
        JSBridge.changeHdAdVis(1);
        idle();
        assertEquals(View.VISIBLE, hd.getVisibility());
    }
}
