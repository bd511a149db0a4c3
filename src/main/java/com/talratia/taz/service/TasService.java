package com.talratia.taz.service;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.talratia.tas.TAS_STATUS_INFO;
import com.talratia.tas.TasEntry2;
import com.talratia.tas.atasImpl;

/**
 * The SDK's background service: from API 26 on a periodic job (JobServiceHelper), before it a started service. Each
 * run asks the engine for its status; the run is skipped while the SDK is not initialized.
 */
public class TasService extends JobCallback {

	private JobServiceHelper helper;

	public static boolean useJobService(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (useJobService(this)) {
			helper = new JobServiceHelper(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return helper != null ? helper.getBinder() : null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		run();
		return START_STICKY;
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		run();
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}

	private void run() {
		if (!atasImpl.isInitialized()) {
			return;
		}
		TAS_STATUS_INFO status = new TAS_STATUS_INFO();
		int result = TasEntry2.getStatus(status);
		Log.d(atasImpl.TAG, "status " + result + ", state " + (result == 0 ? status.getState() : -1));
		status.delete();
	}
}
