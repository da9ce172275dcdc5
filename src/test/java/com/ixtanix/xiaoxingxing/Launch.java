/*
 * Boots MainActivity under Robolectric with native graphics after granting the three permissions
 * it checks, prints how far start-up got (splash, permission gate, config values, engine views),
 * then draws the window's decor view into a bitmap and saves it as a PNG.
 */
package com.ixtanix.xiaoxingxing;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import layaair.game.config.config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with the permissions granted as by a user who tapped allow,
 * and writes a picture of the window to target/launch.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @BeforeClass
    public static void log() {
        // Sends android.util.Log output to stdout, so the app's log lines print beside the checks;
        // this is set once before any test in the class runs.
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("splash dialog showing: " + MainActivity.mSplashDialog.isShowing());
        System.out.println("permission gate passed: " + (shadowOf(activity).getLastRequestedPermission() == null));
        System.out.println("config read: CheckNetwork " + config.GetInstance().m_bCheckNetwork
                + ", IsHandleUpdateAPK " + config.GetInstance().getProperty("IsHandleUpdateAPK", "?"));
        // Runs the work posted to the main looper during start-up, so the container count and the
        // picture reflect it.
        shadowOf(activity.getMainLooper()).idle();
        ViewGroup game = activity.findViewById(R.id.game_container);
        System.out.println("engine views in game_container: " + game.getChildCount());
        View decor = activity.getWindow().getDecorView();
        // The decor must have been laid out by setup, because a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window picture: " + png.getAbsolutePath());
    }
}
