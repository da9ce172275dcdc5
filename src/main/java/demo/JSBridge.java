/*
 * Static entry points that relay requests to the Android side: splash dialog updates, ad calls on
 * MainActivity, share and authorization helpers, HTTP and report helpers, analytics setup, the
 * clipboard and stored flags. Methods that touch the UI post a Runnable to the main-looper
 * handler, so that work runs later on the UI thread in posting order, while the HTTP, report and
 * storage calls run on the caller's thread. Results go back to script as a call string built here
 * and passed to ConchJNI.RunJS. The static mMainActivity and mApplication must be assigned before
 * any method that uses them runs, and stored flags are keyed with the suffix from
 * getChannelDataKey.
 */
package demo;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixtanix.xiaoxingxing.AdConst;
import com.ixtanix.xiaoxingxing.EnvUtils;
import com.ixtanix.xiaoxingxing.GameHttp;
import com.ixtanix.xiaoxingxing.GameReport;
import com.ixtanix.xiaoxingxing.MainActivity;
import com.ixtanix.xiaoxingxing.SharedDataUtils;
import com.ixtanix.xiaoxingxing.ToolUtil;
import com.ixtanix.xiaoxingxing.wxapi.WXConst;
import com.ixtanix.xiaoxingxing.wxapi.WxUtils;
import com.qq.e.comm.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread, one after another
     * in the order posted, whichever thread called the bridge method.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    /**
     * Most posted Runnables call this directly; only showHdAd and changeHdAdVis test it for null
     * first, so it must be set before the others run.
     */
    public static MainActivity mMainActivity = null;
    public static Application mApplication = null;
    public static String oaid = "";
    public static String token = "";
    /**
     * Set by writePrivacyData: true only when the stored first flag was still "0" just before that
     * call overwrote it with "1".
     */
    public static boolean firstLogin = false;
    //关闭启动页
    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    //设置字体颜色
    public static void setFontColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything else; here that happens inside the Runnable
                // on the UI thread.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    public static void setTips(final JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON array is copied into a String array; if any getString throws, the
                    // dialog's setTips is never reached and its earlier tips remain.
                    String[] tipsStr = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        tipsStr[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(tipsStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设置启动页背景色
    public static void bgColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    //设置进度
    public static void loading(final int percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The percent is passed on unchanged; no clamping to 0..100 happens at this level.
                MainActivity.mSplashDialog.setPercent(percent);
            }
        });
    }

    public static void showTextInfo(final boolean isShow) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(isShow);
            }
        });
    }

    //广告部分
    public static void showVideo(final String adId, final int cbIndex) {
        Log.d("gameCall", "showVideo:index," + adId + "cbIndex," + cbIndex);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.showVideo(adId, cbIndex);
            }
        });
    }

    public static void initCache(final String configs) {
        Log.d("gameCall", "initCacheVideo," + configs);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.initCacheVideo(configs);
            }
        });
    }

    public static void cacheAd(final String type, final String adId) {
        Log.d("gameCall", "cachVideo," + type + "," + adId);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.cacheAd(type, adId);
            }
        });
    }

    public static void showBannerAd() {
        Log.d("gameCall", "showBannerAd");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.showBannerAd();
            }
        });
    }

    public static void hideBannerAd() {
        Log.d("gameCall", "hideBannerAd");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.hideBannerAd();
            }
        });
    }

    //显示原生模板信息流
    public static void showNAAD(final String adId, final int ox, final int oy, final int tw, final int th, final int sw, final int sh) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.showNAAD(adId, ox, oy, tw, th, sw, sh);
            }
        });
    }

    public static void hideNAAD() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.removeNAAD();
            }
        });
    }

    public static void homeAd(String splashId){
        Log.d("gamecall","homeAd"+splashId);
        // The id is stored on the calling thread before posting, so initSplashActivity already
        // sees the new value when the Runnable runs.
        AdConst.splashId = splashId;
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.initSplashActivity();
            }
        });
    }

    public static void fullVideo(final String videoId, final int cbIndex) {
        Log.d("gameCall", "fullVideo:index," + videoId + "cbIndex," + cbIndex);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.requestFullVideoAd(videoId, cbIndex);
            }
        });
    }

    public static void initInterstitialAd(final int sw, final int sh, final int gw, final int gh, final String adId) {
        Log.d("gameCall:", "initInterstitialAd" + sw + " " + sh + " " + gw + " " + gh);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.initInterstitialAd(sw, sh, gw, gh, adId);
            }
        });
    }

    public static void showInterstitial() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.loadInterstitialAd();
            }
        });
    }

    //微信部分

    public static void wxAutho() {
        Log.d("gameCall", "wxAutho");
        // The state is set before posting, so it is in place when the request goes out; wxShare
        // sets "wxShare" the same way, and the last call wins.
        WxUtils.state = "wxAutho";
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                WxUtils.wxAutho("game_autho");
            }
        });

    }

    public static void wxShare(String title, String description, String appUrl) {
        Log.d("gameCall", "wxShare");
        // The arguments must be non-null because equals is called on them. An empty string keeps
        // the current WXConst value, and a non-empty one replaces it for this share and all later
        // ones.
        if (!title.equals(""))
            WXConst.SHARE_TITLE = title;
        if (!description.equals(""))
            WXConst.SHARE_DESCRIPTION = description;
        if (!appUrl.equals(""))
            WXConst.SHARE_APP_URL = appUrl;
        WxUtils.state = "wxShare";
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                WxUtils.wxShare("game_share");
            }
        });

    }

    //退出app
    public static void exitApp() {
        Log.d("gameCall", "exitApp");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The analytics kill hook runs only when the stored privacy flag is "1"; with the
                // default "0" it is skipped. System.exit then ends the process, so nothing posted
                // after this runs.
                if (!TextUtils.isEmpty(JSBridge.getPrivay()) && JSBridge.getPrivay().equals("1"))
                    MobclickAgent.onKillProcess(mApplication.getApplicationContext());
                mMainActivity.finish();
                System.exit(0);
            }
        });
    }

    //复制到剪切板
    public static void copyToClip(String str){
        // Returns silently when there is no application context or the text is empty.
        if (mApplication == null || StringUtil.isEmpty(str)) {
            return;
        }
        // Any exception from the clipboard ends the copy without telling the caller.
        try {
            ClipboardManager clipboard = (ClipboardManager) mApplication.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip;
            // Text containing "http" anywhere, even in the middle of a sentence, is stored as a
            // raw URI clip; all other text is stored as plain text.
            if (str.indexOf("http") >= 0 || str.indexOf("https") >= 0) {
                clip = ClipData.newRawUri("Label", Uri.parse(str));
            } else {
                clip = ClipData.newPlainText("Label", str);
            }
            if(clip != null){
                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(clip);
            }
        }catch (Exception ex){

        }
    }

    //写frist 和隐私政策读取状态
    public static void writePrivacyData(String data){
        SharedDataUtils.WriteShareData("privacy"+getChannelDataKey(),"isRead",data);
        // The order matters: firstLogin reads the flag before writeFirst sets it to "1". On a
        // first run this gives "0", so firstLogin is true; if the two lines were swapped it would
        // always be false.
        firstLogin = getFirst().equals("0");
        writeFirst("1");
    }

    public static String getPrivay(){
        // Returns "0" until writePrivacyData has stored a value.
        return SharedDataUtils.getSharedData("privacy"+getChannelDataKey(),"isRead","0");
    }

    public static void readPrivacyData(){
        // The stored value goes into the script unquoted, so "1" arrives as gameGetPrivacy(1), a
        // number rather than a string.
        ConchJNI.RunJS("gameGetPrivacy("+getPrivay()+")");
    }

    public static String getFirst() {
        return SharedDataUtils.getSharedData("login"+getChannelDataKey(), "first", "0");
    }

    public static void writeFirst( String data){
        SharedDataUtils.WriteShareData("login"+getChannelDataKey(), "first",data);
    }

    /**
     * Normal channels get an empty suffix, so keys stay as bare "privacy", "login" and "vistor".
     * Special channels append the channel name, so a channel "abc" reads and writes "privacyabc"
     * and keeps its own values.
     */
    public static String getChannelDataKey(){
        String channelDataKey = "";
        if(EnvUtils.isSpecialChannel()) //特殊渠道做数据区分
            channelDataKey = EnvUtils.getChanelName();
        return channelDataKey;
    }

    /**
     * 累计访问次数
     */
    public static void addVis(){
        String dataKey = getChannelDataKey();
        // The count starts from the default "0", so the first call stores and reports 1. A stored
        // value that is not an integer makes parseInt throw NumberFormatException.
        int cnt = Integer.parseInt(SharedDataUtils.getSharedData("vistor"+dataKey,"cnt","0"));
        cnt ++;
        SharedDataUtils.WriteShareData("vistor"+dataKey,"cnt",cnt+"");

        Map<String,Integer> amount = new HashMap<String,Integer>();
        amount.put("amount",cnt);
        // The report body looks like {"amount":3}, sent under the type "open_time".
        JSONObject json = new JSONObject(amount);
        GameReport.report(json.toString(),"open_time");
        Log.d( "game info","his viscnt" + cnt);
    }

    public static void jsGetChannelName(){
        // JSONObject.quote wraps and escapes the channel name, so the script receives a valid
        // string literal.
        ConchJNI.RunJS("jsGetChannelName("+ JSONObject.quote(EnvUtils.getChanelName()) +")");
    }

    public static void umenSdkInit(){
        Log.d("um sdk","um sdk init");
        // Needs mApplication set. addVis runs last, so each call to this method also counts and
        // reports one visit; calling it twice counts two.
        Context context = mApplication.getApplicationContext();
        String chanelName = EnvUtils.getChanelName();
        Log.d("um sdk","um sdk channelname:"+chanelName );
        UMConfigure.init(context,"YOUR_UMENG_APP_KEY",chanelName,UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setProcessEvent(true);

        //打开上报时间
        GameReport.openReportTime();

        addVis();

    }

    public static void preUmenSdkInit(){
        Log.d("um sdk","pre");
        Context context = mApplication.getApplicationContext();
        // Only the pre-initialisation with the channel name is done here; the full init and the
        // visit count come from umenSdkInit.
        UMConfigure.preInit(context,"YOUR_UMENG_APP_KEY",EnvUtils.getChanelName());
    }

    public static  String getChanelName(){
        return EnvUtils.getChanelName();
    }


    //http请求
    public static  void httpDevice(int type,String action,String query,String cb){
        // This and the next two helpers only delegate, with no handler post, so they run on
        // whatever thread called the bridge.
        GameHttp.httpDevice(type,action,query,cb);
    }

    public static  void getApiAsync(int type,String method,String url,String params){
        GameHttp.getApiAsync(type,method,url,params);
    }

    //上报数据
    public static void report(String data,String type){
        GameReport.report(data, type);
    }

    //悬浮广告
    public static void showHdAd(final int px,final int py,final int pw,final int ph,final int sw,final int sh,final String adId) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Checks for null, so before the activity is assigned the request is dropped
                // instead of throwing.
                if (mMainActivity != null) {
                    mMainActivity.showFloatAd(px,py,pw,ph,sw,sh,adId);
                }

            }
        });
    }

    //悬浮广告vis
    public static void changeHdAdVis(final int vis) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity != null) {
                    mMainActivity.changeHdAdVis(vis);
                }
            }
        });
    }

    public static void getVersion(){

        String appVerName = ToolUtil.getVersion(mApplication);
        int appVerCode = ToolUtil.getVersionCode(mApplication);

        // The script receives an object such as {"verName":"1.0","verCode":1}; if put throws
        // JSONException, appGetVersion is never called.
        JSONObject ver = new JSONObject();
        try {
            ver.put("verName",appVerName);
            ver.put("verCode",appVerCode);
            ConchJNI.RunJS("appGetVersion("+ver.toString() +")");

        } catch (JSONException e) {

        }

    }

}
