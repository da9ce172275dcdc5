/*
 * Collects game analytics events and device details and sends them on two fixed-period timers: a
 * batch upload and a heartbeat. report parses an event's JSON params, forwards them to the
 * analytics agent, and queues the event with its raw params in reportCache; reportToServer drains
 * that cache into one JSON body posted through the gzip client. MyApplication calls openReportTime
 * when the app returns to the foreground and stopReportTime when its UI is hidden. Those two
 * methods share four timing fields so that the heartbeat fires after REPORT_INTERVAL_SEC of shown
 * time, even when the app is backgrounded in between. All state is static and shared across timer,
 * network and caller threads.
 */
package com.ixtanix.xiaoxingxing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.myhayo.madsdk.util.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import demo.JSBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReport {
    public static final Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * An empty gameReportUrl makes gameReport drop events, and an empty gameHeartUrl makes
     * reportHeart return without sending.
     */
    public static String gameReportUrl = "";
    public static String gameHeartUrl = "";
    /**
     * Flat list of alternating entries, with the event name at an even index and its params at the
     * next odd index; gameReport adds both together and reportToServer reads them in pairs.
     */
    private static ArrayList reportCache = new ArrayList();
    private static Timer reportTime;
    private static Timer dataTime;
    private static TimerTask reportTask;
    private static TimerTask timeTask;
    /**
     * Wall-clock millis when the next heartbeat is due; 0 means openReportTime has never run.
     */
    private static long nextHeartTime = 0;
    /**
     * lastResumeTime and lastStopTime bracket the last shown stretch, and stepShowTime sums the
     * shown millis since the last heartbeat, so 20 s shown and then backgrounded leaves
     * stepShowTime at 20000.
     */
    private static long lastStopTime = 0;
    private static long lastResumeTime = 0;
    private static long stepShowTime = 0;
    /**
     * Read only when timers are scheduled, so changing it later does not alter the period of
     * timers already running.
     */
    public static int REPORT_INTERVAL_SEC = 60;
    /**
     * Every upload request passes through GzipRequestInterceptor before it is sent.
     */
    private static OkHttpClient gzipClient = new OkHttpClient.Builder()
            .addInterceptor(new GzipRequestInterceptor())
            .build();
    public static final MediaType GZIP_JSON = MediaType.parse("application/gzip-json; charset=utf-8");

    /**
     * Normalises a value to a trimmed string and returns "" for null, the texts "null" or
     * "undefined", or any non-String, so getUseStr(42) gives "" and getUseStr(" a ") gives "a".
     */
    public static String getUseStr(Object str) {
       return ((str==null)||(str.equals("null"))||(str.equals("undefined"))||( !(str instanceof String)))? "" : ((String)str).trim();
    }

    public static void openReportTime() {
        long delayTime = REPORT_INTERVAL_SEC;
        // On the first call the heartbeat is due one full interval from now. On later calls the
        // time shown since the last resume is added to stepShowTime, and the due time becomes now
        // plus what remains of the interval: with 60 s and 20 s already shown, the beat is due in
        // 40 s.
        if (nextHeartTime != 0) {
            if (lastStopTime != 0) {
                stepShowTime += (lastStopTime - lastResumeTime);
                nextHeartTime = (System.currentTimeMillis() + (REPORT_INTERVAL_SEC * 1000 - stepShowTime));
            }
            // Cleared so that a second open without a stop in between does not count the same
            // stretch twice.
            lastStopTime = 0;
            delayTime = (nextHeartTime - System.currentTimeMillis()) / 1000;
            // Whole seconds, clamped to 0 when the due time has passed or lies beyond one
            // interval, so an overdue beat fires at once.
            delayTime = (delayTime > REPORT_INTERVAL_SEC || delayTime < 0) ? 0 : delayTime;
        } else {
            nextHeartTime = System.currentTimeMillis() + (delayTime * 1000);
        }
        lastResumeTime = System.currentTimeMillis();

        if (reportTime == null) reportTime = new Timer();
        // The batch task is created only once and stopReportTime does not cancel it, so uploads
        // run immediately and then every interval from the first call on.
        if (reportTask == null) {
            reportTask = new TimerTask() {
                @Override
                public void run() {
                    reportToServer();
                }
            };
            reportTime.schedule(reportTask, 0, REPORT_INTERVAL_SEC * 1000);
        }

        if (dataTime == null) dataTime = new Timer();
        // Cancels any pending heartbeat so that repeated opens never leave two heartbeat tasks
        // running.
        if (timeTask != null) timeTask.cancel();
        timeTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("delay data report\"", "delay data report heart call");
                reportHeart();
                // Resets the shown-time credit and its start so the next interval counts from this beat.
                stepShowTime = 0;
                lastResumeTime = System.currentTimeMillis();
                nextHeartTime = System.currentTimeMillis() + (REPORT_INTERVAL_SEC * 1000);
            }
        };
        // The first beat comes after the computed delay, and then one follows every interval while
        // the task stays scheduled.
        dataTime.schedule(timeTask, delayTime * 1000, REPORT_INTERVAL_SEC * 1000);
    }

    public static void stopReportTime() {
        // Only the heartbeat stops here. purge drops the cancelled task from the timer queue, and
        // lastStopTime lets the next openReportTime credit the time shown before this stop.
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
        if (dataTime != null) {
            dataTime.purge();
            lastStopTime = System.currentTimeMillis();
        }
    }

    public static void reportHeart() {
        if (gameHeartUrl.equals("")) return;
        Context context = JSBridge.mApplication.getApplicationContext();
        Map<String, String> map = new HashMap<String, String>();
        map.put("interval", "1");
        map.put("idfa", "");
        map.put("intranet_ip", getUseStr(PhoneUtils.getIPAddress(context)));
        String _type = NetWorkUtil.getNetWorkConnectionType(context);
        // The SSID is sent only on wifi, with its double quotes removed; other network types send
        // an empty value.
        map.put("ssid", _type.equals("wifi") ? getUseStr(NetWorkUtil.getSsid(context).replaceAll("\"", "")) : "");
        map.put("network_type", _type);
        map.put("battery", getUseStr(PhoneUtils.getBattery(context)));
        map.put("is_simulator", "false");
        map.put("is_root", "" + PhoneUtils.isRoot());
        map.put("device_feature", "");
        // Both coordinates stay -1 until LocationUtils has a fix.
        map.put("lng", "" + LocationUtils.getLocation()[0]); //经度
        map.put("lat", "" + LocationUtils.getLocation()[1]); //纬度
        map.put("channel", getUseStr(EnvUtils.getChanelName()));
	// Only Error subclasses are caught here; exceptions from building or posting the request reach
	// the caller.
	try{
	      JSONObject jsonObject = new JSONObject(map);
	      GameHttp.getApiAsync(-1, "post", gameHeartUrl, jsonObject.toString());

	}catch(Error err) {}

    }

    public static synchronized void reportToServer() {
        // With no events, or before the main activity exists, the method returns and leaves the
        // cache untouched for the next tick.
        if (reportCache == null ||reportCache.size()==0 ||JSBridge.mMainActivity == null) return;

        final HashMap reportJson = new HashMap();
        final ArrayList rc = new ArrayList();

        // rc is positional and its values carry no keys, so each value is known only by its index;
        // blanks fill slots that have no value, and any change must keep the order and count.
        MainActivity mActivity = JSBridge.mMainActivity;
        rc.add(getUseStr(DeviceUtil.udid()));
        rc.add(getUseStr(ToolUtil.getDeviceId(mActivity)));
        rc.add(getUseStr(DeviceUtil.getAndroidId(mActivity)));
        rc.add(getUseStr(JSBridge.oaid));
        rc.add(getUseStr(DeviceUtil.getImei1(mActivity)));
        Map imeimeid = ToolUtil.getImeiAndMeid(mActivity);
        rc.add(imeimeid != null ? getUseStr(imeimeid.get("imei2")) : "");
        rc.add(getUseStr(DeviceUtil.deviceMac(mActivity)));
        rc.add("");
        rc.add("Android");
        rc.add(getUseStr(ToolUtil.getOsVer()));
        // parseInt throws if the OS version code is not plain digits.
        rc.add(Integer.parseInt(ToolUtil.getOsVerCode()));
        rc.add("V" + getUseStr(ToolUtil.getVersion(mActivity)));
        rc.add(ToolUtil.getVersionCode(mActivity));
        rc.add(getUseStr(EnvUtils.getChanelName()));
        rc.add(PhoneUtils.getBattery(mActivity));
        rc.add("" + DeviceUtil.deviceModel());
        rc.add("" + DeviceUtil.deviceBrand());
        String _type = NetWorkUtil.getNetWorkConnectionType(mActivity);
        rc.add(_type.equals("wifi") ? getUseStr(NetWorkUtil.getSsid(mActivity).replaceAll("\"", "")) : "");
        rc.add(_type);
        rc.add(getUseStr(PhoneUtils.getIPAddress(mActivity)));
        rc.add(PhoneUtils.isRoot());
        boolean _first = JSBridge.firstLogin;
        Log.d("game info", "report first:" + _first);
        // MyApplication sets firstLogin at startup, true only when the stored first flag was "0".
        rc.add(_first);
        rc.add(false);
        rc.add("");
        rc.add(LocationUtils.getLocation()[0]);
        rc.add(LocationUtils.getLocation()[1]);
        
        reportJson.put("rc", rc);
        reportJson.put("rd", new ArrayList());
        reportJson.put("v", 1);

        // Walks the cache two entries at a time and stops at the first null event. Each row holds
        // a timestamp, the event, a fixed view name, the params and two blanks, so events queued
        // at different times all get the send time.
        for(int i=0;i<reportCache.size();i+=2) {
            if (reportCache.get(i) == null) break;
            ArrayList row = new ArrayList();
            ((ArrayList)(reportJson.get("rd"))).add(row);
            String event = ""+reportCache.get(i);
            String params = ""+reportCache.get(i+1);
            
            row.add(System.currentTimeMillis());
            row.add(event);
            row.add("mainview");
            row.add(params);
            row.add("");
            row.add("");       
        }
        // The cache is swapped for a new list before sending, so events added while the upload
        // runs go into the next batch.
        reportCache = new ArrayList();

        // The POST runs off the calling thread. The token header is read from JSBridge.token
        // inside that thread, and the map becomes JSON with its nested lists as arrays.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("game report","report cacahe"+reportJson.toString());
                JSONObject jsonObject = new JSONObject(reportJson);
                RequestBody requestBody = RequestBody.create(GZIP_JSON, jsonObject.toString());
                Request request = new Request.Builder().url(gameReportUrl).post(requestBody).addHeader("token",JSBridge.token).build();
                try {
                    gzipClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("gzipHttp report", "onFailure: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // The response body is read only for logging.
                                Log.d("gzipHttp", "onResponse:     " + response.body().string() + " url:" + gameReportUrl);
                            } catch (IOException e) {
                                Log.d("gzipHttp", "onResponse:     网络或服务器异常" + "  url:" + gameReportUrl);
                            }
                        }
                    });
                } catch (Error err) {
                    Log.d("gzipHttp", "request error");
                }
            }
        }).start();
    }

    /**
     * Synchronized with reportToServer so that a drain never splits an event from its params.
     */
    public static synchronized void gameReport(String params, String event) {
        if(gameReportUrl.equals("")) return ;
        reportCache.add(event);
        reportCache.add(params);
    }

    public static void report(String str, String event) {
        try {
            // Each value is stored as a trimmed string, so numbers reach the analytics agent as
            // text, while the raw str is what gets queued. Invalid JSON is only logged, and
            // neither the analytics agent nor the queue receives the event.
            JSONObject paramsParseMap = new JSONObject(str);
            HashMap<String, Object> hashMap = new HashMap<>();
            Iterator iterator = paramsParseMap.keys();
            while(iterator.hasNext()) {
                String json_key = iterator.next().toString();
                hashMap.put(json_key, paramsParseMap.getString(json_key).trim());
            }
            MobclickAgent.onEventObject(JSBridge.mApplication.getApplicationContext(), event, hashMap);
            Log.d("game call report:",event+"params_"+str);
            gameReport(str,event);
        } catch (JSONException exception) {
            Log.d("game call report error:",event+"params_"+str);
        }
    }
}
