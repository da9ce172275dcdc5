/*
 * A full-screen dialog over the game whose layout provides a background, a tip line and a percent
 * line. setTips stores the tip list and shows its first entry. Each setPercent call then shows the
 * number and picks the tip for how far loading has got.
 */
package com.ixtanix.xiaoxingxing;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The loading screen shown while the game starts: a background, one tip and the percent.
 */
public class SplashDialog extends Dialog {
    private View mBackground;
    private TextView mTip;
    private TextView mPercent;
    private String[] mTips = new String[0];

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash_dialog);
        // Back cannot close the dialog; only a dismiss call does.
        setCancelable(false);
        mBackground = findViewById(R.id.splash_bg);
        mTip = findViewById(R.id.splash_tip);
        mPercent = findViewById(R.id.splash_percent);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        if (isShowing()) dismiss();
    }

    public void setFontColor(int color) {
        mTip.setTextColor(color);
        mPercent.setTextColor(color);
    }

    public void setTips(String[] tips) {
        mTips = tips;
        if (tips.length > 0) mTip.setText(tips[0]);
    }

    public void setBackgroundColor(int color) {
        mBackground.setBackgroundColor(color);
    }

    // The tip moves through the list as loading goes on.
    public void setPercent(int percent) {
        mPercent.setText(percent + "%");
        // The tip index is percent × tip count / 100, with negative percents treated as 0 and the
        // result capped at the last tip. For example, 60% with 2 tips gives 120/100 = 1, the
        // second tip, and 100% gives 2, which is capped to 1.
        if (mTips.length > 0) mTip.setText(mTips[Math.min(mTips.length - 1, Math.max(0, percent) * mTips.length / 100)]);
    }

    public void showTextInfo(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
        mTip.setVisibility(visibility);
        mPercent.setVisibility(visibility);
    }
}
