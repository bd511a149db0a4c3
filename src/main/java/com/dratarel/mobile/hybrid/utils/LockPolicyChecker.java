package com.dratarel.mobile.hybrid.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Tells whether the device is protected by a screen lock (PIN, pattern, password or biometrics).
 */
public class LockPolicyChecker {

    public static Boolean isDeviceSecured(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }
}
