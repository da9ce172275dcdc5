/*
 * Sets up SDKs and shared JSBridge state when the process starts, then ties app visibility to
 * GameReport's timers. When the UI is hidden, the heartbeat stops and cached events are flushed.
 * The next resume restarts the timers, but only with privacy consent "1" and only after such a
 * hide.
 */
package com.ixtanix.xiaoxingxing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixtanix.xiaoxingxing.wxapi.WxUtils;
import com.myhayo.dsp.manager.MhAdManagerHolder;

import demo.JSBridge;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MhAdManagerHolder.init(this, "SDKD69DAB28C09B");

        // GameReport's heartbeat and report read this field to get a context.
        JSBridge.mApplication = this;

        EnvUtils.initEnv();

        MsaAllianceUtil msaAllianceUtil = new MsaAllianceUtil();
        msaAllianceUtil.init(this);

        WxUtils.regWx();
        
        LocationUtils.initLocation(this);

	// With consent "1", firstLogin is true only when the stored first flag was "0", and writing
	// "1" makes it false on later launches; without consent, only the pre-init runs.
	if(JSBridge.getPrivay().equals("1")) {
   	   JSBridge.firstLogin = JSBridge.getFirst().equals("0");      	   
    	   JSBridge.writeFirst("1");
	   JSBridge.umenSdkInit();
	} 
	else {
	    JSBridge.preUmenSdkInit();
	}

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // isBackGround starts false, so the first resume after launch does not call
                // openReportTime.
                if (!TextUtils.isEmpty(JSBridge.getPrivay())&&JSBridge.getPrivay().equals("1")&&isBackGround){
                    isBackGround = false;//app切换到前台，变量重置
                    Log.d("app life", "APP回到了前台");
                    GameReport.openReportTime();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
    /**
     * Set on a UI-hidden trim and cleared by the next resume that restarts reporting.
     */
    private boolean isBackGround = false;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // isBackGround is set even without consent, but the timers are touched only with consent
        // "1".
        if (level == TRIM_MEMORY_UI_HIDDEN) {//程序应用处于后台
            isBackGround = true;
            if (JSBridge.getPrivay().equals("1")) {
                GameReport.stopReportTime();
                GameReport.reportToServer();
            }

            Log.i("app life", "APP遁入后台");
        }
    }
}
