/*
 * Holds the shared WeChat API handle and sends requests through it. regWx creates and registers
 * the handle with WXConst.APP_ID, and it must run before wxAutho or wxShare, since both
 * dereference api. wxShare builds a webpage message from the current WXConst share fields and
 * sends it to a chat session.
 */
package com.ixtanix.xiaoxingxing.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import demo.JSBridge;

public class WxUtils {
    public static IWXAPI api;
    /**
     * The game call waiting for WeChat's answer; WXEntryActivity answers it as state + "Cb(...)".
     */
    public static String state = "";

    public static void regWx() {
        api = WXAPIFactory.createWXAPI(JSBridge.mApplication, WXConst.APP_ID, true);
        api.registerApp(WXConst.APP_ID);
    }

    /**
     * The parameter shadows the static state field. It goes only into the request and leaves
     * WxUtils.state unchanged.
     */
    public static void wxAutho(String state) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    public static void wxShare(String transaction) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = WXConst.SHARE_APP_URL;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = WXConst.SHARE_TITLE;
        msg.description = WXConst.SHARE_DESCRIPTION;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
