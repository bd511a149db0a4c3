package com.dratarel.mobile.security.otp.common;

import android.util.Log;

/** Log of the OTP security module. */
public final class AppLogger {
    private static final String TAG = "SecurityOtp";

    private AppLogger() {
    }

    public static void log_info(String message) {
        Log.i(TAG, message);
    }

    public static void log_info(String message, Throwable throwable) {
        Log.i(TAG, message, throwable);
    }

    public static void log_error(String message) {
        Log.e(TAG, message);
    }

    public static void log_error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
