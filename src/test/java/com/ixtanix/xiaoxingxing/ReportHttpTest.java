/*
 * Tests the app's reporting and networking against local HTTP servers: the ad, channel, WeChat and
 * Umeng set-up at app start, GameReport's heartbeat and gzip report batches, the HTTP calls
 * JSBridge makes with their JavaScript callbacks, RetryIntercepter, LocationUtils and the OAID
 * lookup. Each request the Server records is read as a string array: the method at 0, the path
 * with its query at 1, the token at 2, the encoding at 3 and the body at 4. GameReport's URLs and
 * interval are static and shared across tests, so tests that change them set them back in finally.
 */
package com.ixtanix.xiaoxingxing;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.ixtanix.xiaoxingxing.wxapi.WxUtils;
import com.myhayo.dsp.manager.MhAdManagerHolder;

import demo.JSBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ReportHttpTest extends AppTest {
    @Test
    public void appStartSetsUpAndAConsentedLaunchStartsAnalytics() {
        // These values come from the application start that Robolectric ran before the test body,
        // before any consent was given, which is why Umeng shows only its preInit line.
        assertEquals("SDKD69DAB28C09B", MhAdManagerHolder.appId);
        assertEquals("1001", EnvUtils.getChanelName());
        assertEquals("http://127.0.0.1:8080/heart", GameReport.gameHeartUrl);
        assertNotNull(WxUtils.api);
        assertTrue(logs("Umeng").contains("preInit YOUR_UMENG_APP_KEY channel 1001"));

        JSBridge.writePrivacyData("1");
        // Running onCreate again after consent is stored moves Umeng from preInit to full init;
        // stopReportTime then halts the report timer that this start scheduled, so it does not run
        // past the test.
        app().onCreate();
        GameReport.stopReportTime();
        assertFalse(JSBridge.firstLogin);
        assertTrue(logs("Umeng").contains("init YOUR_UMENG_APP_KEY channel 1001 device 1"));
        // The "cnt" value in the "vistor" preferences reads "1" after this consented start.
        assertEquals("1", app().getSharedPreferences("vistor", 0).getString("cnt", null));
    }

    @Test
    public void backgroundStopsTheHeartbeatAndFlushesAndTheNextResumeRestartsIt() throws Exception {
        try (Server server = new Server()) {
            ActivityController<MainActivity> controller = launch();
            // Both URLs point at the local server, and the interval drops to 3 seconds so that
            // beats come within the test's timing.
            GameReport.gameReportUrl = server.url("/report");
            GameReport.gameHeartUrl = server.url("/heart");
            GameReport.REPORT_INTERVAL_SEC = 3;
            JSBridge.writePrivacyData("1");
            JSBridge.umenSdkInit();
            // The first beat is taken straight after Umeng init, and its body carries the channel.
            JSONObject beat = new JSONObject(server.take("/heart")[4]);
            assertEquals("1001", beat.getString("channel"));
            Thread.sleep(1000);

            JSBridge.report("{}", "before_hide");
            app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            String flushed;
            // Report posts from before the flush are skipped until the body that holds the event
            // buffered just before the trim.
            do flushed = server.take("/report")[4]; while (!flushed.contains("before_hide"));
            Thread.sleep(2500);
            // About 3.5 s have passed since the first beat, so with the 3-second interval still
            // running a beat would be due; none may be waiting.
            for (String[] request : server.got) assertFalse(request[1].startsWith("/heart"));

            // One second was shown since the last beat, so the next comes about two seconds on.
            controller.pause().resume();
            long resumed = System.currentTimeMillis();
            server.take("/heart");
            long waited = System.currentTimeMillis() - resumed;
            // 700 ms rules out a beat sent straight away, and 2600 ms rules out a full 3-second
            // wait after resume.
            assertTrue("beat after " + waited + " ms", waited > 700 && waited < 2600);
        } finally {
            // The timer is stopped and the interval reset even if an assertion failed, since both
            // are static.
            GameReport.stopReportTime();
            GameReport.REPORT_INTERVAL_SEC = 60;
        }
    }

    @Test
    public void reportsGoOutAsOneGzipBatchWithTheDeviceRow() throws Exception {
        try (Server server = new Server()) {
            launch();
            GameReport.gameReportUrl = server.url("/report");
            JSBridge.token = "tk";
            // The " 3 " level reaches Umeng trimmed as 3, while the report row keeps the raw JSON
            // string.
            JSBridge.report("{\"level\":\" 3 \"}", "pass");
            JSBridge.report("not json", "bad");
            JSBridge.report("{}", "next");
            assertTrue(logs("Umeng").contains("event pass {level=3}"));
            GameReport.reportToServer();
            String[] request = server.take("/report");
            assertEquals("tk", request[2]);
            assertEquals("gzip", request[3]);
            JSONObject batch = new JSONObject(request[4]);
            assertEquals(1, batch.getInt("v"));
            JSONArray rc = batch.getJSONArray("rc");
            // The rc device row has 26 entries, with the OS name at index 8 and the channel at 13.
            assertEquals(26, rc.length());
            assertEquals("Android", rc.get(8));
            assertEquals("1001", rc.get(13));
            JSONArray rd = batch.getJSONArray("rd");
            // rd may hold rows logged during launch, so the rows are counted from the end; "pass"
            // sits right before "next", which shows the "not json" report was not stored as a row.
            JSONArray pass = rd.getJSONArray(rd.length() - 2);
            assertEquals("pass", pass.get(1));
            assertEquals("{\"level\":\" 3 \"}", pass.get(3));
            assertEquals("next", rd.getJSONArray(rd.length() - 1).get(1));

            // The buffer is empty now, and nothing is buffered while there is no report URL.
            GameReport.gameReportUrl = "";
            JSBridge.report("{}", "dropped");
            GameReport.gameReportUrl = server.url("/report");
            GameReport.reportToServer();
            // No request arrives within a second, so reportToServer with an empty buffer sends
            // nothing.
            assertNull(server.got.poll(1, TimeUnit.SECONDS));
        }
    }

    @Test
    public void gameHttpAnswersTheGameForSuccessAndFailure() throws Exception {
        // broken answers the listed status codes in turn, four 500s here.
        try (Server server = new Server(); Server broken = new Server(500, 500, 500, 500)) {
            JSBridge.token = "tk";
            JSBridge.getApiAsync(5, "post", server.url("/api"), "{\"a\":1}");
            String[] post = server.take();
            assertEquals("POST /api tk {\"a\":1}", post[0] + " " + post[1] + " " + post[2] + " " + post[4]);
            // The callback name carries the request id, then 1 for success and the response text.
            assertEquals("mh_http_cb_5(1,\"ok\")", waitJs("mh_http_cb_5("));

            JSBridge.getApiAsync(6, "get", server.url("/q"), "{\"k\":\"v w\"}");
            // For a GET the JSON fields become the query string, with the space encoded as %20.
            assertEquals("/q?k=v%20w", server.take()[1]);
            assertEquals("mh_http_cb_6(1,\"ok\")", waitJs("mh_http_cb_6("));

            JSBridge.httpDevice(7, "post", server.url("/dev"), "{\"a\":1}");
            JSONObject device = new JSONObject(server.take()[4]);
            assertEquals("1001 1.0.0 1", device.get("channel") + " " + device.get("version") + " " + device.get("a"));
            // The udid has 36 characters, the length of a hyphenated UUID string.
            assertEquals(36, device.getString("udid").length());
            assertEquals("mh_http_cb_7(1,\"ok\")", waitJs("mh_http_cb_7("));

            JSBridge.getApiAsync(8, "post", broken.url("/api"), "{}");
            // A failure calls back with 0 and a message built from the status and the response
            // text.
            assertEquals("mh_http_cb_8(0,\"http 500 ok\")", waitJs("mh_http_cb_8("));

            GameHttp.getApiAsync(-1, "post", server.url("/heart"), "{}");
            server.take();
            Thread.sleep(300);
            // An id of -1 still sends the request but must never produce a callback; the 300 ms
            // sleep gives a stray one time to appear.
            for (String s : js()) assertFalse(s, s.startsWith("mh_http_cb_-1"));
        }
    }

    @Test
    public void retryIntercepterRetriesEachRequestOnceOnOneConnectionAndHandsOnTheLastError() throws Exception {
        try (Server server = new Server(500, 200, 500, 500, 500, 500)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryIntercepter(2)).build();
            Request request = new Request.Builder().url(server.url("/r")).build();
            int[] codes = new int[3];
            for (int i = 0; i < 3; i++) try (Response response = client.newCall(request).execute()) { codes[i] = response.code(); }
            // RetryIntercepter(2) allows up to two retries, and once the listed codes run out the
            // server answers 200. Call 1 gets 500 then 200 (two requests), call 2 gets 500 three
            // times and returns 500 (three), call 3 gets the last 500 then 200 (two), for 7 in
            // all.
            assertArrayEquals(new int[]{200, 500, 200}, codes);
            assertEquals(7, server.got.size());
            // The answers it retried over were closed, so one connection carried every request.
            assertEquals(1, client.connectionPool().connectionCount());

            // A dropped connection is retried, and a success ends the retries.
            final int[] calls = {0};
            // Interceptors run in the order they were added, so RetryIntercepter wraps this one;
            // the first attempt throws before reaching the server, and the retry goes through,
            // adding one request.
            OkHttpClient flaky = client.newBuilder().addInterceptor(chain -> {
                if (calls[0]++ == 0) throw new IOException("dropped");
                return chain.proceed(chain.request());
            }).build();
            flaky.newCall(request).execute().close();
            assertEquals(8, server.got.size());

            server.close();
            try {
                // With the server closed, every attempt is refused, and the last error reaches the
                // caller as a ConnectException.
                client.newCall(request).execute();
                fail();
            } catch (ConnectException expected) {
            }
        }
    }

    @Test
    public void locationIsMinusOneWithoutPermissionThenGpsOrTheNetworkFix() {
        LocationUtils.initLocation(app());
        // Without location permission both values are -1.
        assertArrayEquals(new double[]{-1, -1}, LocationUtils.getLocation(), 0);

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 116.4, 39.9));
        LocationUtils.initLocation(app());
        // With the network provider off and GPS on, the GPS last known fix is used.
        assertArrayEquals(new double[]{116.4, 39.9}, LocationUtils.getLocation(), 0);

        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationUtils.initLocation(app());
        locations.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 121.5, 31.2));
        idle();
        double[] where = LocationUtils.getLocation();
        // After initLocation with the network provider on, a simulated network fix is delivered
        // once the looper idles, and replaces the GPS value.
        assertArrayEquals(new double[]{121.5, 31.2}, where, 0);
        // Callers share the array; the stored JSON restores it.
        where[0] = where[1] = -1;
        assertArrayEquals(new double[]{121.5, 31.2}, LocationUtils.getLocation(), 0);
    }

    /**
     * Longitude is set before latitude, matching the order of the array that getLocation returns,
     * and the fix is stamped with the current time.
     */
    static Location at(String provider, double lng, double lat) {
        Location location = new Location(provider);
        location.setLongitude(lng);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void oaidComesFromTheIdentifierService() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MsaAllianceUtil util = new MsaAllianceUtil();
        util.init(app());
        // init passes through MdidSdkHelper, whose supplier returns ANDROID_ID, so the stored oaid
        // matches it.
        assertEquals("a1b2c3", JSBridge.oaid);
        util.OnSupport(true, null);
        // A supported answer with a null supplier leaves the stored oaid as it was.
        assertEquals("a1b2c3", JSBridge.oaid);
    }
}
