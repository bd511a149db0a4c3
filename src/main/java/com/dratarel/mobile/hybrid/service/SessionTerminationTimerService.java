package com.dratarel.mobile.hybrid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Counts the session's inactivity time. Started with the extra "duration" (milliseconds); when
 * the time runs out without a reset, the registered callbacks are told on the main thread.
 * resetTimer starts the count again, stopTimer ends it.
 */
public class SessionTerminationTimerService extends Service {
    private final IBinder binder = new SessionTerminationTimerBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expiry = new Runnable() {
        @Override
        public void run() {
            if (callbacks != null) {
                callbacks.onSessionTimerExpired(false);
            }
        }
    };
    private SessionTerminationTimerCallbacks callbacks;
    private long duration;

    public class SessionTerminationTimerBinder extends Binder {
        public SessionTerminationTimerService getService() {
            return SessionTerminationTimerService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            duration = intent.getIntExtra("duration", 0);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && intent.hasExtra("duration")) {
            duration = intent.getIntExtra("duration", 0);
        }
        return binder;
    }

    public void registerCallbacks(SessionTerminationTimerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void resetTimer() {
        handler.removeCallbacks(expiry);
        handler.postDelayed(expiry, duration);
    }

    public void stopTimer() {
        handler.removeCallbacks(expiry);
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }
}
