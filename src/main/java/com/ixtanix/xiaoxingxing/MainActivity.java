/*
 * Hosts a game engine view and connects the game's script side to native ad formats and startup
 * checks. onCreate shows a splash dialog and starts a chain: permission check, then config load
 * and update check, then initEngine, which builds the engine view and sets the layout. Ad methods
 * are public and reached through the static JSBridge.mMainActivity reference. Rewarded and
 * full-screen video loads are tracked in adCacheMap, and outcomes go back to script through
 * ConchJNI.RunJS as mh_video_cb_<index>(code,index). Native express ads are laid out on the main
 * thread through message codes 11 and 13 on the handler.
 */
package com.ixtanix.xiaoxingxing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.myhayo.dsp.listener.ADspListener;
import com.myhayo.dsp.listener.BannerAdListener;
import com.myhayo.dsp.listener.FullVideoAdListener;
import com.myhayo.dsp.listener.InterstitialListener;
import com.myhayo.dsp.listener.NativeExpressListener;
import com.myhayo.dsp.listener.RewardAdListener;
import com.myhayo.dsp.view.BannerAd;
import com.myhayo.dsp.view.FullScreenVideoAd;
import com.myhayo.dsp.view.InterstitialAd;
import com.myhayo.dsp.view.NativeExpressAd;
import com.myhayo.dsp.view.RewardVideoAd;
import com.myhayo.dsp.view.SceneFloatView;
import com.myhayo.dsp.widget.DspNativeExpressAdView;
import com.myhayo.madsdk.util.AppUtil;
import com.myhayo.madsdk.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import demo.JSBridge;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Until initEngine runs, mPlugin, gameContainer, bannerContainer and hdContainer are null, so
 * methods that touch them assume the startup chain has finished.
 */
public final class MainActivity extends Activity {
    private static final String TAG = MainActivity.class.getSimpleName();
    //Demo中使用的,gameplayer 插件对象。
    private IPlugin mPlugin = null;
    //Demo中使用的，是参看内容继承后的对象
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set to true only as the last step of initEngine; the lifecycle callbacks check it before
     * calling mPlugin, which is null until then.
     */
    boolean isLoad = false;
    boolean isExit = false;
    /**
     * Created and shown in onCreate, before the permission and update checks; being public static,
     * it can be reached without a reference to this activity.
     */
    public static SplashDialog mSplashDialog;
    /**
     * Request code passed to the network settings screen; onActivityResult matches it to run the
     * update check again.
     */
    public static final int AR_CHECK_UPDATE = 1;
    FrameLayout gameContainer;
    /**
     * Filled from the layout in initEngine from the view with id express_container; it holds the
     * banner and not the native express ad.
     */
    FrameLayout bannerContainer;
    /**
     * A new container is built for each native ad shown (handler message 11) and detached again by
     * destroyNaAD.
     */
    FrameLayout nativeExpressContainer;
    /**
     * Taken from the layout in initEngine; showFloatAd repositions it and changeHdAdVis toggles
     * it.
     */
    FrameLayout hdContainer;
    /**
     * True from showNAAD until removeNAAD; onAdViewLoaded checks it so an ad that loads after
     * removal is dropped and never displayed.
     */
    boolean showNaAd = false;
    BannerAd bannerAd;
    /**
     * Replaced with the list from the latest load; only element 0 is displayed, which matches
     * setAdMaxNm(1).
     */
    public List<DspNativeExpressAdView> nativeExpressAdViewList = new ArrayList<>();
    InterstitialAd interstitialAd;
    /**
     * One field shared by the rewarded and full-screen flows; each showVideo or requestFullVideoAd
     * call overwrites it, and every callback reads its current value when it fires.
     */
    int videoCbIndex = -1;

    /**
     * Holds the step to run once every requested permission is granted; it is cleared after
     * running so it runs at most once.
     */
    CallBack permissionCb;

    NativeExpressAd nativeExpressAd;

    /*
    ad type -> ad id -> cache info
    value: cacheState -- 0 not cached 1 caching 2 cached
           cacheCnt -- cache fail record
           showVideo -- need set show video 0 -not 1 -yes
           isCallJs: call js 0 -not 1 -yes
     */
    HashMap  adCacheMap = new HashMap();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before any content is set, and content is set only later in
        // initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stored first so bridge calls and the permission toast can reach this activity while
        // startup is still running.
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(MainActivity.this);
        mSplashDialog.showSplash();
        // Engine startup is deferred: permissions, then checkApkUpdate(Context), then initEngine
        // through that method's callback.
        checkAndRequestPermission(new CallBack() {
            @Override
            public void excute() {
                checkApkUpdate(MainActivity.this);
            }
        });
    }

    /***
     * 初始化引擎
     */
    public void initEngine() {
        //Demo中使用的，是参看内容继承后的对象
        mProxy = new RuntimeProxy(MainActivity.this);
        //建立引擎对象
        mPlugin = new GameEngine(MainActivity.this);
        //设置代理对象，在代理对象中可以监听外部事件和引擎事件
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        //设置是否采用本地js引擎
        mPlugin.game_plugin_set_option("localize", "false");
        //设置Conch层base package 路径,
        String gameUrl = EnvUtils.getGameUrl();
        // The base URL comes from EnvUtils and is set before game_plugin_init, since options are
        // applied before the engine starts.
        mPlugin.game_plugin_set_option("gameUrl", gameUrl);
        //初始化
        mPlugin.game_plugin_init(3);
        //获得游戏控件句柄
        View v = mPlugin.game_plugin_get_view();

        // The layout is set only after the engine view exists, and that view is added to
        // game_container right below.
        setContentView(R.layout.activity_main);

        gameContainer = findViewById(R.id.game_container);
        bannerContainer = findViewById(R.id.express_container);

        gameContainer.addView(v);

        hdContainer = findViewById(R.id.hd_container);

        // From here on the lifecycle methods forward pause, resume and destroy to the engine.
        isLoad = true;
    }

    /**
     * Works when no banner was ever created, because bannerAd is checked for null; bannerContainer
     * must exist, so initEngine must already have run.
     */
    public void hideBannerAd() {
        bannerContainer.removeAllViews();
        if (bannerAd != null)
            bannerAd.destroy();

    }

    /**
     * Each call builds a new BannerAd and replaces the field; hideBannerAd destroys only the
     * instance the field points to at that time.
     */
    public void showBannerAd() {
        bannerAd = new BannerAd(this, new BannerAdListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "onAdBNReady: ");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdBNShow: ");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdBNClick: ");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdBNClose");
                if (bannerAd != null)
                    bannerAd.destroy();
            }

            @Override
            public void onAdFinish() {
                Log.d(TAG, "onBAdBNFinish");
            }

            @Override
            public void onAdFailed(String s) {
                Log.d(TAG, "onAdBNFailed: " + s);
            }
        });

        // The banner fills the container apart from 20 pixel margins on the left and right, since
        // layout margins are in pixels.
        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        frameParam.leftMargin = 20;
        frameParam.rightMargin = 20;
        bannerContainer.addView(bannerAd,frameParam);

        bannerAd.loadBanner("YOUR_BANNER_AD_ID");

    }

    /**
     * Per-id state machine for rewarded video: cacheState moves from 0 to 1 when a load starts, to
     * 2 on onVideoCached, and back to 0 on failure or close. cacheCnt counts attempts in the
     * current round. For example, the first call sets cacheCnt to 1; a failure sees 1 < 2 and
     * retries, setting it to 2; a second failure resets it to 0 and, if a show is pending, reports
     * code 0 to script.
     */
    private void cacheVideo(String adId) {
        HashMap type = (HashMap) adCacheMap.get("video");
        if (type == null) {
            type = new HashMap();
            adCacheMap.put("video",type);
        }

        // adId is already a String, so ""+adId gives the same key that cacheAd uses.
        HashMap aData = (HashMap)type.get(""+adId);
        if (aData == null) {
            aData = getInitCacheInfo();
            type.put(""+adId,aData);
        }
        // A load starts only in state 0 (or when the key is missing), so calls made while a load
        // is running or after it finished do nothing.
        if (aData.get("cacheState") == null || (int)aData.get("cacheState") == 0) {
            aData.put("cacheState",1);
            aData.put("cacheCnt",((int)aData.get("cacheCnt")) + 1);
            // The previous ad object for this id is destroyed before a new one replaces it in the
            // map.
            RewardVideoAd oldAd = (RewardVideoAd) aData.get("videoAd");
            if (oldAd != null) {
                oldAd.destroy();
            }
            RewardVideoAd videoAd = new RewardVideoAd(this, adId, new RewardAdListener() {
                // Both flags belong to this listener, so each ad instance can send at most one
                // script callback; unlike the full-screen flow, this one does not use the map's
                // isCallJs key.
                private boolean result = false;
                private boolean isCallJs = false;
                @Override
                public void onAdVideoComplete() {
                   Log.d(TAG,"onAdVideoComplete: " + adId);
                   result = true;
                }

                @Override
                public void onVideoCached() {
                    Log.d(TAG,"onAdVideoCached: " + adId);
                    HashMap type = (HashMap) adCacheMap.get("video");
                    if (type != null) {
                        HashMap aData = (HashMap)type.get(""+adId);
                        RewardVideoAd rvAd = (RewardVideoAd) aData.get("videoAd");
                        if (aData != null) {
                            aData.put("cacheState",2);
                            // Plays right away only when showVideo asked for playback while the
                            // load was still running and nothing is playing; otherwise the ad
                            // waits in state 2 for the next showVideo call.
                            if ((int)aData.get("showVideo") == 1 && rvAd != null && (int)aData.get("isPlaying") != 1) {
                                aData.put("isPlaying",1);
                                rvAd.showRewardVideo();
                            }
                        }
                    }

                }

                @Override
                public void onAdReady() {
                    Log.d(TAG,"onAdVideoReady: " + adId);
                }

                @Override
                public void onAdFailed(String s) {
                    Log.d(TAG,"onAdVideoFailed: " + s + "_adId:" + adId);
                    HashMap type = (HashMap) adCacheMap.get("video");
                    if (type != null) {
                        HashMap aData = (HashMap)type.get(""+adId);
                        if (aData != null) {
                            aData.put("cacheState",0);
                            // With the counter from the example above, a failure on the first
                            // attempt retries once, and a failure on the second ends the round.
                            if ((int)aData.get("cacheCnt") < 2) {
                                cacheVideo(adId);
                            } else {
                                Log.d("","onAdCacheMax " + isCallJs + " " + aData.get("showVideo") + " " + aData.get("isPlaying"));
                                aData.put("cacheCnt",0);
                                // The failure code goes to script only if a show is pending and
                                // nothing is playing; showVideo is cleared so a later load does
                                // not autoplay.
                                if (!isCallJs && ((int)aData.get("showVideo")) == 1 && (int)aData.get("isPlaying") != 1) {
                                    aData.put("showVideo",0);
                                    // With videoCbIndex 3 this runs mh_video_cb_3(0,3).
                                    ConchJNI.RunJS("mh_video_cb_" + videoCbIndex + "(0,"+videoCbIndex+")");
                                    isCallJs = true;
                                }
                            }
                        }

                    }

                }

                @Override
                public void onAdClick() {
                    Log.d(TAG,"onAdVideoClick: " + adId);
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG,"onAdVideoClose: " + adId);
                    HashMap type = (HashMap) adCacheMap.get("video");
                    if (type != null) {
                        HashMap aData = (HashMap)type.get(""+adId);
                        if (aData != null) {
                            // Closing resets every flag so the next request starts from scratch.
                            aData.put("cacheState", 0);
                            aData.put("showVideo", 0);
                            aData.put("cacheCnt", 0);
                            aData.put("isPlaying",0);
                        }
                        if (!isCallJs) {
                            isCallJs = true;
                            // The code is 1 if onAdVideoComplete fired on this instance and 2
                            // otherwise; for example, closing early with index 5 runs
                            // mh_video_cb_5(2,5).
                            if (result) {
                                ConchJNI.RunJS("mh_video_cb_" + MainActivity.this.videoCbIndex + "(1," + MainActivity.this.videoCbIndex + ")");
                            } else {
                                ConchJNI.RunJS("mh_video_cb_" + MainActivity.this.videoCbIndex + "(2," + MainActivity.this.videoCbIndex + ")");
                            }
                        }
                        // Starts loading the next ad straight away; since cacheState is now 0,
                        // cacheVideo begins a new load.
                        cacheVideo(adId);
                    }

                }

                @Override
                public void onAdFinish() {
                    Log.d(TAG,"onAdVideoFinish: " + adId);
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG,"onAdVideoShow: " + adId);
                }
            });
            aData.put("videoAd",videoAd);

        }
    }

    /**
     * Entry point for a rewarded video request. index identifies the script callback
     * mh_video_cb_<index>.
     */
    public void showVideo(String adId, int index) {
        // When offline, code 1 is reported at once and videoCbIndex is not updated.
        if (isOpenNetwork(this) == false) {
            ConchJNI.RunJS("mh_video_cb_" + index + "(1," + index + ")");
            return;
        }
        videoCbIndex = index;

        HashMap type = (HashMap) adCacheMap.get("video");
        if (type == null) {
            type = new HashMap();
            adCacheMap.put("video",type);
        }

        HashMap aData = (HashMap)type.get(""+adId);
        if (aData == null) {
            aData = getInitCacheInfo();
            type.put(""+adId,aData);
        }
        // Set before the state check so that a load still in state 1 plays on its own in
        // onVideoCached once it is ready.
        aData.put("showVideo",1);
        // A cached ad (state 2) plays now; otherwise cacheVideo starts a load only in state 0, and
        // a running load (state 1) is left alone.
        if ((int)aData.get("cacheState") == 2) {
            RewardVideoAd videoAd = (RewardVideoAd) aData.get("videoAd");
            if (videoAd != null && (int)aData.get("isPlaying") != 1) {
                aData.put("isPlaying", 1);
                videoAd.showRewardVideo();
            }
        } else {
            cacheVideo(adId + "");
        }




    }

    /**
     * Clearing showNaAd first makes a load still in flight drop its result; the teardown itself
     * runs on the main thread through message 13.
     */
    public void removeNAAD() {
        showNaAd = false;
        handler.sendEmptyMessage(13);
    }

    /**
     * Destroys every loaded view, then hides, empties and detaches the container that
     * addContentView attached; with no container this only destroys the views.
     */
    private void destroyNaAD() {
        Log.d(TAG, "removeNAAD");
        for (int i = 0; i < nativeExpressAdViewList.size(); i++) {
            nativeExpressAdViewList.get(i).destroy();
        }
        if (nativeExpressContainer != null) {
            nativeExpressContainer.setVisibility(View.GONE);
            nativeExpressContainer.removeAllViews();
        }
        if (nativeExpressContainer != null && nativeExpressContainer.getParent() != null) {
            ((ViewGroup) nativeExpressContainer.getParent()).removeView(nativeExpressContainer);
        }
    }



    /**
     * Maps a rectangle in design coordinates to screen pixels. For example, a 750 wide design on a
     * 1080 pixel screen gives scaleW 1.44, so x 100 becomes a left margin of 144. A design size of
     * 0 gives an infinite scale, not an exception, because the division is done in double.
     */
    public void showNAAD(String adId, double x, double y, double width, double height, int designWidth, int designHeight) {
        Log.d(TAG, "showNAAD");
        showNaAd = true;
        double scaleH = (double) AppUtil.getScreenH(this) / designHeight;
        double scaleW = (double) AppUtil.getScreenW(this) / designWidth;
        nativeExpressAd = new NativeExpressAd(this, adId, new NativeExpressListener() {
            @Override
            public void onRenderSuccess(DspNativeExpressAdView dspNativeExpressAdView) {
                Log.d(TAG, "onRenderSuccess");
            }

            @Override
            public void onRenderFail(DspNativeExpressAdView dspNativeExpressAdView) {
                Log.d(TAG, "onRenderFail");
            }

            @Override
            public void onAdFailed(String s) {
                Log.d(TAG, "onAdFailed: " + s);
                Message message = Message.obtain();
                message.obj = s;
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onAdViewClick(DspNativeExpressAdView dspNativeExpressAdView) {
                Log.d(TAG, "onAdClick: ");

            }

            @Override
            public void onAdViewShow(DspNativeExpressAdView dspNativeExpressAdView) {
                Log.d(TAG, "onAdViewShow");

            }

            @Override
            public void onAdViewClose(DspNativeExpressAdView dspNativeExpressAdView) {
                Log.d(TAG, "onAdViewClose");
            }

            @Override
            public void onAdViewLoaded(List<DspNativeExpressAdView> nativeExpressAdViewList) {
                // Skips the result if removeNAAD ran while the load was in progress.
                if (showNaAd == false) {
                    return;
                }
                Log.d(TAG, "onAdViewLoaded list size " + nativeExpressAdViewList.size());
                for (int i = 0; i < nativeExpressAdViewList.size(); i++) {
                    nativeExpressAdViewList.get(i).preloadVideo();
                }
                // The field is replaced before message 11 is sent, because the handler reads
                // element 0 of this field.
                MainActivity.this.nativeExpressAdViewList = nativeExpressAdViewList;
                Message message = Message.obtain();
                double leftX = x * scaleW;
                double topY = y * scaleH;
                double w = width * scaleW;
                double h = height * scaleH;
                // The scaled left, top, width and height travel in this order in a double array
                // and are read back by index in the handler.
                message.obj = new double[]{leftX, topY, w, h};
                message.what = 11;
                handler.sendMessage(message);
            }
        });
        // Only one ad is requested, and its size is set to the same scaled width and height,
        // truncated to int.
        nativeExpressAd.setAdMaxNm(1);
        nativeExpressAd.setAdSize((int)(width * scaleW), (int)(height * scaleH));
        nativeExpressAd.loadAd();



    }

    /**
     * Bound to the main looper, so native ad views are built and removed on the UI thread
     * whichever thread sends the message. dispatchMessage runs the default handling first and then
     * switches on msg.what.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 11:

                    // A fresh container is built per message, placed by margins in a WRAP_CONTENT
                    // frame and then given the exact scaled size.
                    nativeExpressContainer = new FrameLayout(MainActivity.this);
                    FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    double[] array = (double[]) msg.obj;
                    frameParam.leftMargin = (int)array[0];
                    frameParam.topMargin = (int)array[1];
                    frameParam.width = (int)array[2];
                    frameParam.height = (int)array[3];
                    Log.d(TAG, "" + array[0] + " " + array[1] + " " + array[2] + " " + array[3]);

                    nativeExpressContainer.setBackgroundColor(Color.WHITE);
                    nativeExpressContainer.addView(nativeExpressAdViewList.get(0));
                    // addContentView puts the container above the existing layout, and render is
                    // called only after the view is attached.
                    addContentView(nativeExpressContainer, frameParam);
                    nativeExpressAdViewList.get(0).render();
                    break;
                case 13:
                    destroyNaAD();
                    break;
            }
        }

    };

    /**
     * Opens SplashActivity on top of this activity; it is not called from the code shown here.
     */
    public void initSplashActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SplashActivity.class);
        startActivity(intent);
    }


    //这个事先加载video
    private void cacheFullVideo(String adId) {
        // Same per-id cache states and retry counter as cacheVideo, under the fullVideo key. Here
        // the one-callback guard is the map's isCallJs key, which requestFullVideoAd resets for
        // each request.
        HashMap type = (HashMap)adCacheMap.get("fullVideo");
        if (type == null) {
            type = new HashMap();
            adCacheMap.put("fullVideo",type);
        }
        HashMap aData = (HashMap)type.get(""+adId);
        if (aData == null) {
            aData = getInitCacheInfo();
            type.put(""+adId,aData);
        }
        if (aData.get("cacheState") == null || ((int)aData.get("cacheState")) == 0) {

            aData.put("cacheState",1);
            aData.put("cacheCnt",((int)aData.get("cacheCnt")) + 1);
            FullScreenVideoAd oldVideoAd = (FullScreenVideoAd) aData.get("videoAd");
            if (oldVideoAd != null) {
                oldVideoAd.destroy();
            }
            // The ad is built without an id; the id is supplied only later by
            // loadFullScreenVideoAD.
            FullScreenVideoAd videoAd = new FullScreenVideoAd(
                    MainActivity.this, new FullVideoAdListener() {
                @Override
                public void onVideoCached() {
                    Log.d(TAG, "onFullVideoCached: " + adId);
                    HashMap type = (HashMap) adCacheMap.get("fullVideo");
                    if (type != null) {
                        HashMap aData = (HashMap) type.get("" + adId);
                        if (aData != null) {
                           FullScreenVideoAd videoAd = (FullScreenVideoAd) aData.get("videoAd");
                           if (aData != null) {
                               aData.put("cacheState",2);
                               // Autoplays only when a request is pending and nothing is playing,
                               // as in the rewarded flow.
                               if ((int)aData.get("showVideo") == 1 && videoAd != null && (int)aData.get("isPlaying") !=1) {
                                   aData.put("isPlaying",1);
                                   videoAd.showFullScreenVideoAD(MainActivity.this);
                               }

                           }

                        }
                    }

                }

                @Override
                public void onAdFailed(String s) {
                    Log.d(TAG, "onFullVideoFail: " + s + "_adId " + adId);
                    HashMap type = (HashMap) adCacheMap.get("fullVideo");
                    if (type != null) {
                        HashMap aData = (HashMap) type.get("" + adId);
                        if (aData != null) {
                            aData.put("cacheState",0);
                            // Same bound as the rewarded flow: two attempts per round, then the
                            // counter goes back to 0.
                            if ((int)aData.get("cacheCnt") < 2) {
                                cacheFullVideo(adId);
                            } else {
                                int bCall = (int)aData.get("isCallJs");
                                aData.put("cacheCnt",0);
                                Log.d(TAG,"onAdCacheMax " + bCall + " " + aData.get("showVideo") + " " + aData.get("isPlaying"));
                                // Code 0 is reported only once per request and only while a show
                                // is pending and not playing.
                                if (bCall == 0 && ((int)aData.get("showVideo")) == 1 && (int)aData.get("isPlaying") != 1) {
                                    aData.put("isCallJs",1);
                                    aData.put("showVideo",0);
                                    ConchJNI.RunJS("mh_video_cb_" + videoCbIndex + "(0," + videoCbIndex+")");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "onFullVideoClick");
                }

                @Override
                public void onAdClose() {
                    //play finish call close
                    HashMap type = (HashMap) adCacheMap.get("fullVideo");
                    if (type != null) {
                        HashMap aData = (HashMap) type.get("" + adId);
                        if (aData != null) {
                            // A close reports code 0 whether or not the video finished, and only
                            // once per request. The flags are reset only inside this branch, so if
                            // the callback was already sent, cacheState is unchanged and
                            // cacheFullVideo below starts a new load only if that state is 0.
                            if ((int)aData.get("isCallJs") == 0) {
                                aData.put("cacheState",0);
                                aData.put("isCallJs",1);
                                aData.put("showVideo",0);
                                aData.put("cacheCnt",0);
                                aData.put("isPlaying",0);
                                ConchJNI.RunJS("mh_video_cb_" + videoCbIndex + "(0," + videoCbIndex + ")");

                            }
                            cacheFullVideo(adId);

                        }
                    }
                    Log.d(TAG, "onFullVideoClose" + adId);
                }

                @Override
                public void onAdFinish() {
                    Log.d(TAG, "onFullVideoFinish");
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, "onFullVideoShow");
                }

                @Override
                public void onAdReady() {
                    Log.d(TAG, "onFullVideoReady" + adId);
                }
            });
            // Playback errors take the same path as load failures: the state returns to 0 with a
            // retry or a single failure callback.
            videoAd.setFullMediaListener(new FullVideoAdListener.FullMediaListener() {
                @Override
                public void onVideoInit() {

                    Log.d(TAG, "onFullVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    Log.d(TAG, "onFullVideoLoading");
                }

                @Override
                public void onVideoReady(long l) {
                    Log.d(TAG, "onFullVideoReady");
                }

                @Override
                public void onVideoStart() {

                    Log.d(TAG, "onFullVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.d(TAG, "onFullVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "onFullVideoComplete");
                }

                @Override
                public void onVideoError(String s) {
                    Log.d(TAG, "onFullVideoError_play" + adId);
                    HashMap type = (HashMap) adCacheMap.get("fullVideo");
                    if (type != null) {
                        HashMap aData = (HashMap) type.get("" + adId);
                        if (aData != null) {
                            aData.put("cacheState",0);
                            if ((int)aData.get("cacheCnt") < 2) {
                                cacheFullVideo(adId);
                            } else {
                                int bCall = (int)aData.get("isCallJs");
                                aData.put("cacheCnt",0);
                                Log.d("","onAdCacheMax " + bCall + " " + aData.get("showVideo") + " " + aData.get("isPlaying"));
                                if (bCall == 0 && ((int)aData.get("showVideo")) == 1 && (int)aData.get("isPlaying") != 1) {
                                    aData.put("isCallJs",1);
                                    aData.put("showVideo",0);
                                    ConchJNI.RunJS("mh_video_cb_" + videoCbIndex + "(0," + videoCbIndex+")");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onVideoPageOpen() {
                    Log.d(TAG, "onFullVideoPageOpen");
                }

                @Override
                public void onVideoPageClose() {
                    Log.d(TAG, "onFullVideoPageClose");
                }
            });
            // The load starts before the ad is stored under videoAd; onVideoCached reads it from
            // the map.
            videoAd.loadFullScreenVideoAD(""+adId);
            aData.put("videoAd",videoAd);
        }


    }

    /**
     * Unlike showVideo there is no network check here. Each request resets isCallJs, so every
     * request can get one callback.
     */
    public void requestFullVideoAd(String adId,int index) {
        videoCbIndex = index;
        HashMap type = (HashMap) adCacheMap.get("fullVideo");
        if (type == null) {
            type = new HashMap();
            adCacheMap.put("fullVideo", type);
        }
        HashMap aData = (HashMap)type.get(""+adId);
        if (aData == null) {
            aData = getInitCacheInfo();
            type.put(""+adId,aData);
        }
        aData.put("isCallJs",0);
        aData.put("showVideo",1);
        if ((int)aData.get("cacheState") == 2) {
            FullScreenVideoAd videoAd = (FullScreenVideoAd) aData.get("videoAd");
            // Unlike showVideo, the isPlaying flag is not checked before playing a cached ad.
            if (videoAd != null) {
                aData.put("isPlaying",1);
                videoAd.showFullScreenVideoAD(MainActivity.this);
            }
        } else {
            cacheFullVideo(adId+"");
        }
    }


    /**
     * Each entry starts with these five keys set to 0, so the (int) casts on them elsewhere never
     * see null; videoAd is missing until the first load.
     */
    private HashMap getInitCacheInfo() {
        HashMap aData = new HashMap();
        aData.put("cacheState",0);
        aData.put("showVideo",0);
        aData.put("cacheCnt",0);
        aData.put("isCallJs",0);
        aData.put("isPlaying",0);
        return aData;
    }

    /**
     * An entry is created for any adType, but only video and fullVideo start a load.
     */
    public void cacheAd(String adType,String adId) {
        HashMap type = (HashMap)adCacheMap.get(adType);
        if (type == null) {
            type = new HashMap();
            adCacheMap.put(adType,type);
        }
        HashMap aData = (HashMap)type.get(adId);
        if (aData == null) {
            aData = getInitCacheInfo();
            type.put(adId,aData);
        }
        if (adType.equals("video")) {
            cacheVideo(adId);
        }
        else if(adType.equals("fullVideo")) {
            cacheFullVideo(adId);
        }

    }

    /**
     * Expects an object mapping an ad type to an array of ids. For example,
     * {"video":[101,102],"fullVideo":[201]} calls cacheAd("video","101"), cacheAd("video","102")
     * and cacheAd("fullVideo","201"). Each value is read as a string and parsed again as an array.
     */
    public void initCacheVideo(String jsonData) {
        try {
            JSONObject jo = new JSONObject(jsonData);
            Iterator iter = jo.keys();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                String value = jo.getString(key);
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0;i<jsonArray.length();i++) {
                    //没有考虑 jsonArray存的不是数字的
                    cacheAd(key,""+jsonArray.get(i));
                }

            }
        } catch (JSONException e) {

        }
    }

    /**
     * The parameters run height, designHeight, designWidth, which is not the order showNAAD uses.
     * This only builds the ad and sets its size; loadInterstitialAd starts the load.
     */
    public void initInterstitialAd(int width,int height,int designHeight,int designWidth,String adId) {
        interstitialAd = new InterstitialAd(this, adId, new InterstitialListener() {
            @Override
            public void onAdReady() {
                Log.e(TAG, "onAdReady: ");
                // The ad is shown as soon as it is ready, so calling loadInterstitialAd is enough
                // to display it.
                if(interstitialAd != null) {
                    interstitialAd.showAD();
                }
            }

            @Override
            public void onAdFailed(String s) {
                Log.e(TAG, "onAdFailed: " + s);
            }

            @Override
            public void onAdClick() {
                Log.e(TAG, "onAdClick: ");
            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "onAdClose: ");
            }

            @Override
            public void onAdFinish() {
                Log.e(TAG, "onAdFinish: ");
            }

            @Override
            public void onAdShow() {
                Log.e(TAG, "onAdShow: ");
            }
        });

        double scaleH = (double) AppUtil.getScreenH(this) / designHeight;
        double scaleW = (double) AppUtil.getScreenW(this) / designWidth;
        // Same design-to-screen scaling as showNAAD, with the result truncated to int.
        interstitialAd.setAdSize((int)(width * scaleW), (int)(height * scaleH));
    }

    /**
     * Does nothing until initInterstitialAd has created the ad.
     */
    public void loadInterstitialAd() {
        if (interstitialAd != null)
            interstitialAd.loadAd();
    }

    private void destroyInterstitialAd() {
        if (interstitialAd != null)
            interstitialAd.destroy();
    }

    /**
     * 1 shows the float container and 0 hides it while keeping its layout space; any other value
     * is ignored.
     */
    public void changeHdAdVis(int visible) {
        if (visible == 1) {
            if (hdContainer != null) {
                hdContainer.setVisibility(View.VISIBLE);
            }
        } else if(visible == 0) {
            if (hdContainer != null) {
                hdContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Places hdContainer at the scaled rectangle and loads a new SceneFloatView into it. The
     * screen size comes from the activity held in JSBridge, not from this instance, and
     * hdContainer must exist, so initEngine must have run.
     */
    public void showFloatAd(int x,int y,int w,int h,int designWidth,int designHeight,String adId) {
        double scaleH = (double) AppUtil.getScreenH(JSBridge.mMainActivity) / designHeight;
        double scaleW = (double) AppUtil.getScreenW(JSBridge.mMainActivity) / designWidth;
        double[] array = new double[]{x * scaleW, y * scaleH, w * scaleW, h * scaleH};
        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParam.leftMargin = (int)array[0];
        frameParam.topMargin = (int)array[1];
        frameParam.width = (int)array[2];
        frameParam.height = (int)array[3];
        // FrameLayout.LayoutParams is set on hdContainer, so it keeps margins only if its parent
        // in the layout is a FrameLayout.
        hdContainer.setLayoutParams(frameParam);

        SceneFloatView sceneFloatView = new SceneFloatView(this, hdContainer, new ADspListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "onHdAdReady");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onHdAdClick");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onHdAdClose");
            }

            @Override
            public void onAdFinish() {
                Log.d(TAG, "onHdAdFinish");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onHdAdShow");
            }

            @Override
            public void onAdFailed(String s) {
                Log.d(TAG, "onHdAdFailed");
            }
        });
        sceneFloatView.loadSceneFloat(adId);
    }

    /**
     * Returns true without any check when the config's network check flag is off, so config must
     * already be initialised.
     */
    public boolean isOpenNetwork(Context context) {
     	 if(!config.GetInstance().m_bCheckNetwork)
     	 {
     		 return true;
     	 }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means there is an active network that is both available and connected.
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Asks whether to open the network settings. Yes starts them for a result with requestCode; No
     * cancels the dialog and finishes the activity.
     */
    public void settingNetwork(final Context context,final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                try {
                    // Above API 10 the generic wireless settings action is used; older devices
                    // target the settings component directly. Any failure to start it is only
                    // printed.
                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        // A tap outside the dialog does not dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Reports through callback: 1 means continue startup. When IsHandleUpdateAPK is "0" (its
     * default), 1 is reported at once; any other value lets AutoUpdateAPK decide and forwards its
     * value.
     */
    public void checkApkUpdate(final Context context,final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
                   String isHandleUpdateAPK = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
                   if(!"0".equals(isHandleUpdateAPK)){
                       Log.e("0", "==============Java流程 checkApkUpdate");
                       AutoUpdateAPK autoUpdateAPK = new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                           @Override
                           public void onReceiveValue(Integer value) {
                              Log.e("",">>>>>>>>>>>>>>>>>>");
                              callback.onReceiveValue(value);
                           }
                       });
                   }else{
                       Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                       callback.onReceiveValue(1);
                   }
        } else {
            // Returning from the settings screen reruns the check in onActivityResult.
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    /**
     * Only on API 23 and up are the three permissions checked and any missing ones requested with
     * code 1024, and this returns early. The stored callback then runs from
     * onRequestPermissionsResult. If nothing is missing, or the device is older, it runs here at
     * once.
     */
    public void checkAndRequestPermission(CallBack cb) {
        permissionCb = cb;
        List<String> lackedPermission = new ArrayList<String>();
        Context c = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(PermissionUtil.checkPermission(c, Manifest.permission.READ_PHONE_STATE))) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(PermissionUtil.checkPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(PermissionUtil.checkPermission(c, Manifest.permission.INTERNET))) {
            lackedPermission.add(Manifest.permission.INTERNET);
        }



        if (lackedPermission.size() != 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(requestPermissions, 1024);
                return;
            }
        }
        if (permissionCb != null) {
            permissionCb.excute();
            permissionCb = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Any denial shows a toast and asks again with the same callback, so startup does not
        // continue until every permission is granted.
        if (requestCode == 1024) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast toast = Toast.makeText(JSBridge.mMainActivity, "需要授权才能继续游戏哦!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    checkAndRequestPermission(permissionCb);
                    return;
                }
            }
            // An empty grantResults skips the loop and runs the callback anyway.
            if (permissionCb != null) {
                permissionCb.excute();
                permissionCb = null;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Loads the debug or release ini from the classpath into the config singleton, then runs the
     * update check, which reads that config. A result of 1 starts the engine; any other value
     * finishes the activity.
     */
    public void checkApkUpdate(Context context) {
        String configPath = EnvUtils.isDebug(JSBridge.mApplication) ? "/assets/config_debug.ini" : "/assets/config_release.ini";
        InputStream is = this.getClass().getResourceAsStream(configPath);
        config.GetInstance().init(is);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer integer) {
                if (integer == 1) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 从网络设置页返回后重新检查更新
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the settings screen reloads the config and repeats the whole update
        // check, including the network test.
        switch (requestCode) {
            case AR_CHECK_UPDATE:
                checkApkUpdate(this);
                break;
        }
    }

    /*
     * 程序切到后台时被调用,此时程序进程仍在运行资源并未释放
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The isLoad guard keeps mPlugin from being called before initEngine creates it.
        if (isLoad)
            mPlugin.game_plugin_onPause();
        // Analytics pause and resume are reported only when JSBridge.getPrivay() returns "1".
        if(!TextUtils.isEmpty(JSBridge.getPrivay()) && JSBridge.getPrivay().equals("1")) {
            MobclickAgent.onPause(this);
        }
}

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad)
            mPlugin.game_plugin_onResume();
        if(!TextUtils.isEmpty(JSBridge.getPrivay()) && JSBridge.getPrivay().equals("1")) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is released only if it was started.
        if (isLoad)
            mPlugin.game_plugin_onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



}
