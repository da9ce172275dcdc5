// Stand-in for the LayaAir engine's script bridge (a whole engine, not rebuilt here): every script
// handed to the game is logged under the tag "RunJS", where a person or a test reads it.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static final String TAG = "RunJS";

    public static void RunJS(String script) {
        Log.i(TAG, script);
    }
}
