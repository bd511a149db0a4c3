package com.dratarel.mobile.hybrid.utils;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Compares the device clock with the bank server's (the Date header of its answer). Time-based
 * one-time passwords fail when the two differ by more than one OTP interval
 * ("mobile.otp.time.interval.seconds", default 30), so the user is warned then. A server that
 * cannot be reached or sends no date is not reported here.
 */
public class ServerTimeChecker {

    public static void check(final MainActivity activity) {
        final String url = activity.getApp().getBaseUrl();
        final long toleranceMs = activity.getApp().getSettings().getInt(AppSettings.PropertiesKeys.OTP_TIME_INTERVAL_SECONDS, 30) * 1000L;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long serverTime = readServerTime(url);
                if (serverTime != 0 && Math.abs(System.currentTimeMillis() - serverTime) > toleranceMs) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showWarningDialog(R.string.common_label_warning, R.string.common_label_error_server_time,
                                    new DialogElementsWrapper(DialogType.Warning));
                        }
                    });
                }
            }
        }).start();
    }

    private static long readServerTime(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.getResponseCode();
            return connection.getDate();
        } catch (Exception e) {
            AppLogger.logException(e);
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
