/*
 * Base class for the Robolectric tests. It grants a fixed set of permissions, launches
 * MainActivity, drives the paused main looper, and reads back log lines by tag. It also runs a
 * local HTTP server that records each request and answers with set status codes.
 */
package com.ixtanix.xiaoxingxing;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the app as Android starts it, the game's answers, a local server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * These permissions are granted before each launch, so the activity finds them held.
     */
    static final String[] GATE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every main-looper task that is due now; work the bridge posts happens only after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Advances the main-looper clock by ms and runs the tasks scheduled within that time, such
        // as an ad's PLAY_MS timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Scripts the game was handed through ConchJNI.RunJS. */
    static List<String> js() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RunJS")) list.add(item.msg);
        return list;
    }

    static List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) list.add(item.msg);
        return list;
    }

    /** Waits for an answer that comes from another thread. */
    static String waitJs(String prefix) throws InterruptedException {
        // Polls 200 times at 50 ms, about 10 seconds in all, then returns null so the caller's
        // assertion fails instead of hanging.
        for (int i = 0; i < 200; i++) {
            for (String s : js()) if (s.startsWith(prefix)) return s;
            Thread.sleep(50);
        }
        return null;
    }

    static ActivityController<MainActivity> launch() {
        // The grant comes first so the permissions are already held when setup runs create, start
        // and resume.
        shadowOf(app()).grantPermissions(GATE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** A server on 127.0.0.1 that answers the given codes in turn, then 200 "ok". */
    static class Server implements AutoCloseable {
        final HttpServer http;
        final BlockingQueue<String[]> got = new LinkedBlockingQueue<>();

        Server(int... codes) throws Exception {
            // Port 0 lets the system pick a free port, and url reads back the port it got.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // An array so the handler lambda can advance the index. With codes 500, 200, the first
            // request gets 500 and every later one gets 200.
            final int[] next = {0};
            http.createContext("/", ex -> {
                InputStream in = ex.getRequestBody();
                // A gzipped body is unpacked, so tests compare the plain text that
                // GzipRequestInterceptor compressed.
                if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                got.add(new String[]{ex.getRequestMethod(), ex.getRequestURI().toString(), ex.getRequestHeaders().getFirst("token"),
                        ex.getRequestHeaders().getFirst("Content-Encoding"), body.toString("UTF-8")});
                int code = next[0] < codes.length ? codes[next[0]++] : 200;
                // The content length 2 matches the two bytes of "ok".
                ex.sendResponseHeaders(code, 2);
                ex.getResponseBody().write("ok".getBytes());
                ex.close();
            });
            http.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        /** method, uri, token, Content-Encoding, body */
        String[] take() throws InterruptedException {
            // Requests arrive from OkHttp's threads, so this waits up to 10 seconds for one.
            String[] request = got.poll(10, TimeUnit.SECONDS);
            assertNotNull("no request reached the server", request);
            return request;
        }

        /** The next request to that path; others are passed over. */
        String[] take(String path) throws InterruptedException {
            String[] request;
            // Requests to other paths are taken off the queue and dropped.
            do request = take(); while (!request[1].startsWith(path));
            return request;
        }

        @Override
        public void close() {
            http.stop(0);
        }
    }
}
