package com.dratarel.mobile.hybrid.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

/**
 * Tells whether the device is protected by a screen lock (PIN, pattern, password or biometrics).
 */
public class LockPolicyChecker {

    public static Boolean isDeviceSecured(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return keyguardManager.isDeviceSecure();
        }
        return keyguardManager.isKeyguardSecure();
    }
}
