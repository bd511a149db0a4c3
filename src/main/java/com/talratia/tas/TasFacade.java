/*
 * Public entry points that send initialization to atasImpl, in some variants after registering
 * callbacks with TasCallbacks, plus a readiness check and a shutdown handled by TouchTracker. Each
 * initialize variant passes ignoreArch false and no init values, and returns atasImpl's status
 * code unchanged.
 */
package com.talratia.tas;

import android.content.Context;

import com.talratia.clicktrack.TouchTracker;

import java.util.HashMap;
import java.util.Map;

public class TasFacade extends TasCallbacks {

	// Timeout passed to the readiness check.
	static int timeoutMs = 500;
	/**
	 * Passed to the readiness check as its logging switch; it defaults to false.
	 */
	static boolean debugLogging;

	public static void shutdown(Context appContext) {
		TouchTracker.shutdown(appContext);
	}

	/**
	 * Runs the readiness check with the configured timeout.
	 */
	public static boolean checkReady(Context appContext) {
		TouchTracker readyChecker = new TouchTracker();
		return readyChecker.init(appContext, timeoutMs, debugLogging);
	}

	public static int initialize(Context activity, TAS_CLIENT_INFO clientInfo,
						 int flags) {
		return atasImpl.TasInitializeImpl(activity, clientInfo, flags, false, null);
	}

	/** Initializes TAS with an exception callback registered under key 1.
	 */
	public static int initializeWithExceptionCallback(Context applicationContext,
										  TAS_CLIENT_INFO clientInfo,
										  int flags,
										  TasCallbacks.ExceptionCallbackInterface callback) {
		Map<Integer, Object> callbacks = new HashMap<Integer, Object>();
		// atasImpl sends only Long map values as handles, so this interface object reaches native
		// initialization as an entry with key 1 and object handle 0.
		callbacks.put(1, callback);
		TasCallbacks.setCallbacks(callbacks);

		return atasImpl.initializeWithMap(applicationContext, clientInfo, flags, false, null, callbacks);
	}

	/** Initializes TAS with the given callbacks.
	 */
	public static int initializeWithCallbacks(Context applicationContext,
												TAS_CLIENT_INFO clientInfo,
												int flags,
												Map<Integer, Object> callbacks) {
		// Callbacks are handed to TasCallbacks before native initialization begins.
		TasCallbacks.setCallbacks(callbacks);
		return atasImpl.initializeWithMap(applicationContext, clientInfo, flags, false, null, callbacks);
	}
}
