package com.talratia.taz.util;

import android.content.Context;

/**
 * The context the SDK was given by the application.
 */
public final class ContextStore {

	private static volatile Context context;

	private ContextStore() {}

	public static void init(Context ctx) {
		context = ctx;
	}

	public static Context get() {
		return context;
	}
}
