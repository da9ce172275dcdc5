/*
 * Sends the game's HTTP requests through one shared OkHttpClient that has a RetryIntercepter(3)
 * interceptor, and hands each result back to the game as a script call. getApiAsync builds a GET
 * or POST request with the token header and enqueues it. Validation errors raised before sending
 * and network results both go through the same handler to answer, which logs them and runs the
 * callback script. httpDevice parses the caller's params, adds device fields to them, then
 * delegates to getApiAsync.
 */
package com.ixtanix.xiaoxingxing;

import android.util.Log;

import com.myhayo.madsdk.util.DeviceUtil;

import demo.JSBridge;

import java.io.IOException;
import java.util.Iterator;

import layaair.game.browser.ConchJNI;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP for the game and the heartbeat. type is the game's callback index: the answer comes back as
 * mh_http_cb_<type>(code,"text"), code 1 with the body and 0 with the error. -1 means nobody waits.
 */
public class GameHttp {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every call, so all requests share its connection pool and its interceptor.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new RetryIntercepter(3))
            .build();

    /**
     * "post" sends params as a JSON body; any other method sends its keys as the query of a GET.
     */
    public static void getApiAsync(final int type, String method, String url, String params) {
        // Success maps to code 1 and failure to code 0. Early errors and network results alike
        // reach the game through this one formatting path.
        final HttpRequestHandler handler = new HttpRequestHandler() {
            @Override
            public void onFail(String errorString) {
                answer(type, 0, errorString);
            }

            @Override
            public void onSuccess(Object response) {
                answer(type, 1, "" + response);
            }
        };
        Request.Builder builder = new Request.Builder().addHeader("token", JSBridge.token);
        try {
            if (method.equalsIgnoreCase("post")) {
                // For a POST the params text is sent as the JSON body without being parsed here.
                builder.url(url).post(RequestBody.create(JSON, params));
            } else {
                // HttpUrl.get throws IllegalArgumentException on a malformed URL, as does
                // builder.url on the POST path. The catch below turns that into a code 0 answer.
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                // An empty params string means no query parameters. For example, params
                // {"a":1,"b":"x"} adds a=1 and b=x to the URL's query, with each value taken as a
                // string.
                JSONObject jsonObject = new JSONObject(params.isEmpty() ? "{}" : params);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    query.addQueryParameter(key, jsonObject.getString(key));
                }
                builder.url(query.build());
            }
        } catch (JSONException | IllegalArgumentException e) {
            // The empty-string prefix turns a null exception message into the text "null" rather
            // than a null argument.
            handler.onFail("" + e.getMessage());
            return;
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onFail("" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so a failing status still carries the
                // server's text, for example "http 404 not found".
                String text = response.body().string();
                if (response.isSuccessful()) {
                    handler.onSuccess(text);
                } else {
                    handler.onFail("http " + response.code() + " " + text);
                }
            }
        });
    }

    /**
     * The same request with the device's identity added to the JSON params.
     */
    public static void httpDevice(int type, String action, String query, String cb) {
        try {
            // cb is parsed as the JSON params, and an empty string means none.
            JSONObject params = new JSONObject(cb.isEmpty() ? "{}" : cb);
            // put replaces any key of the same name that the caller supplied, so the device values
            // always win.
            params.put("udid", DeviceUtil.udid());
            params.put("oaid", JSBridge.oaid);
            params.put("android_id", DeviceUtil.getAndroidId(JSBridge.mApplication));
            params.put("channel", EnvUtils.getChanelName());
            params.put("version", ToolUtil.getVersion(JSBridge.mApplication));
            getApiAsync(type, action, query, params.toString());
        } catch (JSONException e) {
            // A cb that is not valid JSON answers code 0 and no request is made.
            answer(type, 0, "" + e.getMessage());
        }
    }

    private static void answer(int type, int code, String text) {
        Log.d("GameHttp", "answer " + type + " " + code + " " + text);
        if (type != -1) {
            // JSONObject.quote escapes the text into a JS string literal, so quotes or newlines in
            // a response body cannot break the generated call.
            ConchJNI.RunJS("mh_http_cb_" + type + "(" + code + "," + JSONObject.quote(text) + ")");
        }
    }
}
