// Stand-in for the LayaAir engine's own update step (outside code that can't be had here): there
// is no update server, so it answers 1 (no update, start the game) through the callback.
package layaair.autoupdateversion;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        Log.i("AutoUpdateAPK", "no update");
        callback.onReceiveValue(1);
    }
}
