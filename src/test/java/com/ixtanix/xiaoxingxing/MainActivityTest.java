/*
 * Drives MainActivity through Robolectric to check the fullscreen splash start, the LayaEngine and
 * Umeng lifecycle logging, the permission gate with its toast and re-request, the offline prompt
 * that sends the user to network settings, and the update check. It relies on helpers inherited
 * from AppTest, such as launch, logs, app, idle and the GATE permission array. The game helper
 * uses the child count of game_container as the sign that the engine started.
 */
package com.ixtanix.xiaoxingxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import demo.JSBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import layaair.game.config.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /** Engine views in game_container; 0 before initEngine has set the layout. */
    static int game(MainActivity activity) {
        ViewGroup container = activity.findViewById(R.id.game_container);
        // Before initEngine the container is not in the layout, so findViewById returns null and
        // this reports 0 instead of throwing.
        return container == null ? 0 : container.getChildCount();
    }

    @Test
    public void startPutsTheEngineViewOnScreenAndPassesTheLifecycle() {
        // Consent is stored before the activity is built, so the whole launch runs with it already
        // in place.
        JSBridge.writePrivacyData("1");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(config.GetInstance().m_bCheckNetwork);
        // A single child in game_container means the engine view was added during setup.
        assertEquals(1, game(activity));
        controller.pause().resume().destroy();
        // subList(1, 5) skips the first LayaEngine line and checks the four lifecycle calls in
        // order: setup's resume, then the pause, resume and destroy driven here.
        assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onDestroy"), logs("LayaEngine").subList(1, 5));
        assertTrue(logs("Umeng").containsAll(Arrays.asList("onResume MainActivity", "onPause MainActivity")));
    }

    /** The user's answer to the permission request, delivered the way Android delivers it. */
    static void answer(MainActivity activity, String[] permissions, int... grants) {
        // A grant code of 0 equals PackageManager.PERMISSION_GRANTED, and the names and codes are
        // matched by position.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
    }

    @Test
    public void permissionGateToastsOnDenialAndAsksAgainUntilGranted() {
        // The activity is built directly with no permissions granted, so setup requests the whole
        // GATE and the engine does not start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertArrayEquals(GATE, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(0, game(activity));

        // The answer only reports the user's choice, and the application's grants are what later
        // permission checks read, so both are set to match.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        answer(activity, GATE, 0, PackageManager.PERMISSION_DENIED, 0);
        assertEquals("需要授权才能继续游戏哦!", ShadowToast.getTextOfLatestToast());
        // After the denial, only the permission that is still missing is requested again, and the
        // engine still waits.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(0, game(activity));

        shadowOf(app()).grantPermissions(GATE);
        answer(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        assertEquals(1, game(activity));
    }

    @Test
    public void offlineStartAsksForNetworkSettingsAndReturnRerunsTheCheck() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The online network info is kept so it can be restored later; a null active network is
        // what the activity treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否对网络进行设置?", shadowOf(dialog).getMessage().toString());
        // The positive button leads to the wireless settings screen being started for a result;
        // idle runs the work the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(0, game(activity));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Result code 0 is RESULT_CANCELED, yet returning from settings reruns the network check,
        // which now finds the restored network and starts the engine.
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertEquals(1, game(activity));

        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity second = launch().get();
        // On the second offline launch the negative button is expected to finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void updateHandlingGoesThroughAutoUpdateApk() {
        MainActivity activity = launch().get();
        // Reloading config after launch with IsHandleUpdateAPK=1 turns on the update path that
        // checkApkUpdate takes.
        config.GetInstance().init(new ByteArrayInputStream("IsHandleUpdateAPK=1\n".getBytes()));
        final int[] got = {0};
        activity.checkApkUpdate(activity, value -> got[0] = value);
        // The callback gets 1, AutoUpdateAPK logs only "no update", and m_bCheckNetwork reads
        // false here, whereas a plain launch gives true.
        assertEquals(1, got[0]);
        assertEquals(Arrays.asList("no update"), logs("AutoUpdateAPK"));
        assertFalse(config.GetInstance().m_bCheckNetwork);
    }
}
