/*
 * Schedules and cancels one periodic JobScheduler job under the fixed id JOB_ID, and wraps a
 * JobServiceEngine that forwards the system's start and stop calls to a JobCallback. The static
 * methods only need a Context. An instance built with a callback supplies the binder a job service
 * hands back and reports finished jobs. Because scheduling and cancelling share JOB_ID, cancelJob
 * removes the job that schedulePeriodic created.
 */
package com.talratia.taz.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobServiceEngine;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.talratia.taz.strings.StringTable;

/**
 * JobScheduler-based scheduling through a {@link JobServiceEngine}.
 */
@TargetApi(26)
public final class JobServiceHelper {

  private static final String TAG = StringTable.tag_taz.value();

  private JobCallback callback;
  private JobServiceEngine engine;

  static int JOB_ID = 9841230;

  public static void schedulePeriodic(Context context, Class serviceClass, long periodMillis) {
    JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, serviceClass))
      .setPeriodic(periodMillis)
      .build();
    ((JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
  }

  public static void cancelJob(Context context) {
    ((JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
  }

  /**
   * The engine is only created for a non-null callback, so jobFinished and getBinder need one at
   * construction.
   */
  public JobServiceHelper(JobCallback callback) {
    this.callback = callback;

    if (callback == null) {
      // nothing to do; the engine stays null
    } else {
      // The callback is also the Service that the engine is built for.
      engine = new JobServiceEngine(this.callback) {
        @Override public boolean onStartJob(JobParameters params) {
          return callback.onStartJob(params);
        }
        @Override public boolean onStopJob(JobParameters params) {
          return callback.onStopJob(params);
        }
      };
    }
  }

  public final void jobFinished(JobParameters params) {
    // Passing false asks for no backoff retry of this run; a periodic job still recurs.
    engine.jobFinished(params, false/*needsReschedule*/);
  }

  public final IBinder getBinder() {
    return engine.getBinder();
  }
}
