package com.fennevio.ia.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Looks for signs that the device is rooted. check gives 0 when none is found, else the sum of the
 * signs found.
 */
final class RootDetector {
    static final int TEST_KEYS = 1;
    static final int SU_BINARY = 2;
    static final int ROOT_PACKAGE = 4;

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    private static final String[] ROOT_PACKAGES = {
            "com.noshufou.android.su", "com.thirdparty.superuser", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.topjohnwu.magisk", "com.zachspong.temprootremovejb", "com.ramdroid.appquarantine"};

    private RootDetector() {
    }

    static int check(Context context) {
        int result = 0;
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            result |= TEST_KEYS;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                result |= SU_BINARY;
                break;
            }
        }
        PackageManager packageManager = context.getPackageManager();
        for (String name : ROOT_PACKAGES) {
            try {
                packageManager.getPackageInfo(name, 0);
                result |= ROOT_PACKAGE;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return result;
    }
}
