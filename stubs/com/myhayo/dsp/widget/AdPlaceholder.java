// Stand-in for the ad network SDK's ad drawing and timing (an ad service, not rebuilt here): every
// ad is one solid colour with the word AD, and a 关闭 button where the ad can be closed. Answers
// come later on the main looper, as a network's do; an empty ad id has no fill; a video plays for
// PLAY_MS on the main looper's clock.
package com.myhayo.dsp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.myhayo.dsp.listener.ADspListener;

public class AdPlaceholder extends FrameLayout {
    public static final long PLAY_MS = 5000;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public AdPlaceholder(Context context, int color, final Runnable close) {
        super(context);
        setBackgroundColor(color);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(24);
        addView(word, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (close != null) addClose(close);
    }

    public void addClose(final Runnable close) {
        Button button = new Button(getContext());
        button.setText("关闭");
        button.setOnClickListener(v -> close.run());
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public static boolean noFill(String adId) {
        return adId == null || adId.isEmpty();
    }

    /** Answers a load later: onAdFailed for no fill, else onAdReady and then filled. */
    public static void load(final String adId, final ADspListener listener, final Runnable filled) {
        MAIN.post(() -> {
            if (noFill(adId)) {
                listener.onAdFailed("no fill for id '" + adId + "'");
            } else {
                listener.onAdReady();
                if (filled != null) filled.run();
            }
        });
    }

    /** A dialog holding the ad, full screen unless a size is given; 关闭 or the back key close it. */
    public static Dialog show(Activity activity, int color, int width, int height, final Runnable closed) {
        final Dialog dialog = width > 0 ? new Dialog(activity) : new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new AdPlaceholder(activity, color, dialog::dismiss));
        if (width > 0) dialog.getWindow().setLayout(width, height);
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
        return dialog;
    }

    /** A full-screen video: ended runs after PLAY_MS unless it is closed first. */
    public static Dialog play(Activity activity, int color, final Runnable ended, final Runnable closed) {
        MAIN.postDelayed(ended, PLAY_MS);
        return show(activity, color, 0, 0, () -> {
            MAIN.removeCallbacks(ended);
            closed.run();
        });
    }
}
