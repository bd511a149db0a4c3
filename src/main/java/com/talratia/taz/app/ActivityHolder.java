package com.talratia.taz.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talratia.taz.util.ContextStore;

import java.lang.ref.WeakReference;

/**
 * The application the SDK runs in, and its activity in the foreground.
 */
public final class ActivityHolder {

	private static WeakReference<Activity> current = new WeakReference<Activity>(null);
	private static boolean tracking;

	private ActivityHolder() {}

	/**
	 * The application of the context given to the SDK. From the first call on, the started activities are followed.
	 */
	public static synchronized Application application() {
		Context context = ContextStore.get();
		if (!tracking && context instanceof Activity) {
			current = new WeakReference<Activity>((Activity) context);
		}
		Application app = (Application) context.getApplicationContext();
		if (!tracking) {
			app.registerActivityLifecycleCallbacks(new Tracker());
			tracking = true;
		}
		return app;
	}

	/**
	 * The activity started last and not yet stopped; null when none is known.
	 */
	public static synchronized Activity currentActivity() {
		application();
		return current.get();
	}

	private static final class Tracker implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {}

		@Override
		public void onActivityStarted(Activity activity) {
			synchronized (ActivityHolder.class) {
				current = new WeakReference<Activity>(activity);
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {}

		@Override
		public void onActivityPaused(Activity activity) {}

		@Override
		public void onActivityStopped(Activity activity) {
			synchronized (ActivityHolder.class) {
				if (current.get() == activity) {
					current = new WeakReference<Activity>(null);
				}
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	}
}
