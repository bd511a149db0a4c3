package com.dratarel.mobile.hybrid.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click arriving within a second of the last one handled,
 * so a double tap does not run an action twice.
 */
public abstract class OnSafeClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL_MS = 1000;
    private long lastClickTime = 0;

    public abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }
}
