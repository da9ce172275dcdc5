/*
 * Robolectric tests of the bridge calls other than ads: the loading screen, the clipboard, the
 * privacy and first-login flags, visit counting, channel and version, analytics start-up, exit,
 * and WeChat login and share. Each test calls JSBridge static methods directly. It then checks the
 * scripts sent to the game, SharedPreferences files, log lines under the Umeng tag, or views.
 * WeChat is simulated by a dynamic proxy for IWXAPI, and WXEntryActivity is built by hand to
 * deliver its answer.
 */
package com.ixtanix.xiaoxingxing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.xiaoxingxing.wxapi.WXConst;
import com.ixtanix.xiaoxingxing.wxapi.WXEntryActivity;
import com.ixtanix.xiaoxingxing.wxapi.WxUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import demo.JSBridge;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JSBridgeTest extends AppTest {
    @Test
    public void splashControlChangesAndDismissesTheSplash() throws Exception {
        launch();
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());
        // Colors and tips are set before loading(60), so the tip shown is picked from the two-tip
        // list: 60 × 2 / 100 = 1 selects "tip two".
        JSBridge.setFontColor("#ff0000");
        JSBridge.setTips(new JSONArray("[\"tip one\",\"tip two\"]"));
        JSBridge.bgColor("#00ff00");
        JSBridge.loading(60);
        idle();
        TextView tip = splash.findViewById(R.id.splash_tip);
        TextView percent = splash.findViewById(R.id.splash_percent);
        assertEquals("tip two", tip.getText().toString());
        assertEquals("60%", percent.getText().toString());
        assertEquals(Color.RED, tip.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) splash.findViewById(R.id.splash_bg).getBackground()).getColor());
        JSBridge.showTextInfo(false);
        idle();
        assertEquals(View.INVISIBLE, percent.getVisibility());
        JSBridge.hideSplash();
        idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void copyToClipPutsUrlsAsUrisAndTextAsText() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Text containing a URL is expected to become a URI item holding the whole string, not
        // just the URL.
        JSBridge.copyToClip("see https://example.org/a");
        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        assertEquals("see https://example.org/a", item.getUri().toString());
        JSBridge.copyToClip("code 123");
        assertEquals("code 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // An empty string must leave the previous clip in place.
        JSBridge.copyToClip("");
        assertEquals("code 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void privacyAndFirstLoginAreStoredPerChannelKey() throws Exception {
        assertEquals("0", JSBridge.getPrivay());
        // The first write is expected to set firstLogin; the second write finds first already
        // stored and clears firstLogin.
        JSBridge.writePrivacyData("1");
        assertTrue(JSBridge.firstLogin);
        assertEquals("1", JSBridge.getFirst());
        JSBridge.readPrivacyData();
        assertEquals("gameGetPrivacy(1)", js().get(0));
        JSBridge.writePrivacyData("1");
        assertFalse(JSBridge.firstLogin);

        // A special channel keeps its own keys, named after the channel.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData.putBoolean("SPECIAL_CHANNEL", true);
        EnvUtils.initEnv();
        // The channel's own files start empty, so both flags read "0" again even though the plain
        // keys were set above.
        assertEquals("0", JSBridge.getPrivay());
        assertEquals("0", JSBridge.getFirst());
        JSBridge.writePrivacyData("1");
        assertTrue(JSBridge.firstLogin);
        assertEquals("1", app().getSharedPreferences("privacy1001", 0).getString("isRead", null));
        assertEquals("1", app().getSharedPreferences("login1001", 0).getString("first", null));
        JSBridge.addVis();
        assertEquals("1", app().getSharedPreferences("vistor1001", 0).getString("cnt", null));
        assertNull(app().getSharedPreferences("vistor", 0).getString("cnt", null));
    }

    @Test
    public void addVisCountsAndReportsOpenTime() {
        // Each addVis adds one to the stored cnt and logs an open_time event with the new total,
        // here 2.
        JSBridge.addVis();
        JSBridge.addVis();
        assertEquals("2", app().getSharedPreferences("vistor", 0).getString("cnt", null));
        List<String> umeng = logs("Umeng");
        assertEquals("event open_time {amount=2}", umeng.get(umeng.size() - 1));
    }

    @Test
    public void channelAndVersionReachTheGame() {
        JSBridge.jsGetChannelName();
        JSBridge.getVersion();
        assertEquals("1001", JSBridge.getChanelName());
        assertEquals("jsGetChannelName(\"1001\")", js().get(0));
        assertEquals("appGetVersion({\"verName\":\"1.0.0\",\"verCode\":1})", js().get(1));
        // The new UMENG_CHANNEL takes effect only after initEnv runs again.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei");
        EnvUtils.initEnv();
        JSBridge.jsGetChannelName();
        assertEquals("jsGetChannelName(\"huawei\")", js().get(2));
    }

    @Test
    public void analyticsInitUsesTheChannelAndCountsAVisit() {
        JSBridge.preUmenSdkInit();
        JSBridge.umenSdkInit();
        // stopReportTime is called so no report timer outlives this test.
        GameReport.stopReportTime();
        List<String> umeng = logs("Umeng");
        assertTrue(umeng.contains("preInit YOUR_UMENG_APP_KEY channel 1001"));
        assertTrue(umeng.contains("init YOUR_UMENG_APP_KEY channel 1001 device 1"));
        assertTrue(umeng.contains("page mode LEGACY_MANUAL"));
        assertEquals("1", app().getSharedPreferences("vistor", 0).getString("cnt", null));
    }

    @Test
    public void exitAppFinishesAndEndsTheProcess() {
        MainActivity activity = launch().get();
        JSBridge.writePrivacyData("1");
        // exitApp's work runs when the looper idles. By then a SecurityManager turns System.exit
        // into a SecurityException, which keeps the test JVM alive.
        JSBridge.exitApp();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, AppTest::idle);
        } finally {
            // The manager is removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertTrue(logs("Umeng").contains("onKillProcess"));
    }

    /** WeChat's OpenSDK as the app sees it when WeChat is installed: requests and its answer. */
    static List<Object> wechat(final BaseResp answer) {
        final List<Object> sent = new ArrayList<>();
        // Each sendReq argument is recorded and each handleIntent delivers answer to the given
        // handler. Methods returning boolean get true, and all others get null.
        WxUtils.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) sent.add(a[0]);
            if (m.getName().equals("handleIntent")) ((IWXAPIEventHandler) a[1]).onResp(answer);
            return m.getReturnType() == boolean.class ? true : null;
        });
        return sent;
    }

    @Test
    public void wxAuthoSendsAuthAndTheAnswerGoesToTheGame() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code";
        List<Object> sent = wechat(resp);
        JSBridge.wxAutho();
        idle();
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("game_autho", req.state);
        assertEquals("snsapi_userinfo", req.scope);
        // Creating WXEntryActivity runs handleIntent, which the proxy answers with resp, so the
        // auth code reaches the game as a wxAuthoCb call.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).create();
        assertEquals("wxAuthoCb(0,\"auth-code\")", js().get(0));
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void wxShareKeepsPreviousTextsOnEmptyArguments() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = -2;
        List<Object> sent = wechat(resp);
        JSBridge.wxShare("Title", "Play with me", "https://example.org/game");
        // Empty title and description keep the texts from the first call, while the non-empty URL
        // replaces the old one.
        JSBridge.wxShare("", "", "https://example.org/other");
        idle();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(1);
        assertEquals("Title", req.message.title);
        assertEquals("Play with me", req.message.description);
        assertEquals("https://example.org/other", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Title", WXConst.SHARE_TITLE);
        Robolectric.buildActivity(WXEntryActivity.class).create();
        assertEquals("wxShareCb(-2,\"\")", js().get(0));
    }
}
