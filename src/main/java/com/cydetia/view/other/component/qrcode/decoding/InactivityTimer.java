/*
 * Closes the activity it was built with once five minutes pass with no call to onActivity. The
 * constructor starts the timer, each onActivity pushes the deadline back, and shutdown stops it.
 * All of this runs through one main-looper Handler, so the finish always happens on the UI thread.
 */
package com.cydetia.view.other.component.qrcode.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面长时间无操作（5 分钟）时自动关闭，以免一直占用摄像头
 */
public final class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /**
     * 有操作时重新计时
     */
    public void onActivity() {
        // Removing before posting keeps at most one pending finish, so each call restarts the full
        // delay instead of adding a second deadline.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        // Only cancels what is pending; a later onActivity starts the timer again.
        handler.removeCallbacks(finishTask);
    }
}
