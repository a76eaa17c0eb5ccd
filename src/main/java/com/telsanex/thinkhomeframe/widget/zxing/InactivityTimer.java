package com.telsanex.thinkhomeframe.widget.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanner when no code has been read for five minutes, so the camera is not left
 * running.
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            mActivity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        mActivity = activity;
        onActivity();
    }

    /**
     * Starts the five minutes again.
     */
    public void onActivity() {
        mHandler.removeCallbacks(mFinishRunnable);
        mHandler.postDelayed(mFinishRunnable, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        mHandler.removeCallbacks(mFinishRunnable);
    }
}
