package com.dratarel.mobile.hybrid.utils;

import android.os.Build;

/**
 * Platform capability checks by API level.
 */
public class VersionUtils {

    /** LocaleList and Configuration.setLocales came with API 24. */
    public static boolean supportsLocaleList() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Context.createConfigurationContext and Configuration.setLocale came with API 17. */
    public static boolean supportsConfigurationContext() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
