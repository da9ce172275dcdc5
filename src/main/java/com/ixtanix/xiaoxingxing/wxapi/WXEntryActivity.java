/*
 * Hands each incoming intent to WxUtils.api. For every response it runs a game script whose name
 * is WxUtils.state followed by "Cb", passing the error code and the quoted code. WxUtils.api must
 * be registered before WeChat opens this activity. The activity finishes after each request or
 * response, and at once when handleIntent rejects the intent.
 */
package com.ixtanix.xiaoxingxing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;

/**
 * Where WeChat delivers its answer: the game call named by WxUtils.state gets the error code and
 * the auth code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WxUtils.api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest delivery.
        setIntent(intent);
        if (!WxUtils.api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses carry a code; any other response, such as a share result, sends ""
        // and produces a call like wxShareCb(-2,"").
        String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
        ConchJNI.RunJS(WxUtils.state + "Cb(" + resp.errCode + "," + JSONObject.quote(code == null ? "" : code) + ")");
        finish();
    }
}
