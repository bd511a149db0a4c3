/*
 * Provides static entry points that start and stop a session and make name and status calls
 * through TasEntryNative. start() installs the callback map and hands startup to atasImpl.
 * getStatus, stop, queryName, removeName and registerName return -7 until atasImpl reports it is
 * initialized. stop() clears that flag when native code returns 0. isReady builds a new
 * TouchTracker on every call from the shared timeoutMs and enabled fields.
 */
package com.talratia.tas;

import android.content.Context;

import java.util.Map;

public class TasEntry2 extends TasCallbacks implements TasDefs
{
    /**
     * These package-visible static values are read each time isReady runs, so changing them
     * affects only trackers built afterwards.
     */
    static int timeoutMs = 500;
    static boolean enabled = false;

    public static void init(Context context) {
        // Only stores the context in ContextStore. It makes no native call and does not check the
        // initialized flag.
        com.talratia.taz.util.ContextStore.init(context);
	}
    private static int initQuiet() {
        return TasEntryNative.m();
    }
    private static int removeNameQuiet(String zName) {
        return TasEntryNative.g(zName);
    }
    private static int queryNameQuiet(String objectName) {
        return TasEntryNative.m(objectName);
    }
    private static int registerNameQuiet(String zName) {
        return TasEntryNative.e(zName);
    }
    private static int getStatusQuiet(TAS_STATUS_INFO pStatusInfo) {
        return TasEntryNative.g(TAS_STATUS_INFO.getPointer(pStatusInfo), pStatusInfo);
    }
    public static int start(Context context, TAS_CLIENT_INFO info, int timeout,
                            Map<Integer, Object> callbackMap, String vdiProcessName)
    {
        // The callbacks are set before atasImpl.TasStartImpl runs. start() has no initialization
        // check, and its false flag, timeout and process name are passed on unchanged.
        setCallbacks(callbackMap);
        return atasImpl.TasStartImpl(context, info, timeout, false, callbackMap,
                vdiProcessName);
    }
    public static boolean isReady(Context context) {
        final com.talratia.clicktrack.TouchTracker tracker;
        tracker = new com.talratia.clicktrack.TouchTracker();
        // Returns whatever the new tracker's init reports. No tracker is kept between calls.
        return tracker.init(context, timeoutMs, enabled);
    }
    public static int getStatus(TAS_STATUS_INFO pStatusInfo) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasEntryNative.g(TAS_STATUS_INFO.getPointer(pStatusInfo), pStatusInfo);
    }
    public static int stop() {
        if (!atasImpl.isInitialized())
            return -7;

        int result = TasEntryNative.m();
        if (result == 0) {
            atasImpl.setInitialized(false);
        }
        return result;
	}
    public static int queryName(String zName) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasEntryNative.m(zName);
	}
    public static int removeName(String zName) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasEntryNative.g(zName);
    }
    public static int registerName(String zName) {
        if (!atasImpl.isInitialized())
            return -7;
        return TasEntryNative.e(zName);
	}
}
