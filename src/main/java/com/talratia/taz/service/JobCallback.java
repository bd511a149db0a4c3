package com.talratia.taz.service;

import android.app.Service;
import android.app.job.JobParameters;

/**
 * A service that runs scheduled jobs through a JobServiceHelper: it starts and stops each job.
 */
public abstract class JobCallback extends Service {

	public abstract boolean onStartJob(JobParameters params);

	public abstract boolean onStopJob(JobParameters params);
}
