/*
 * Runs a unit of work either on the calling thread or on a supplied executor, reporting state
 * through a shared ProgressMonitor. execute resets the monitor and marks it busy with the
 * subclass's task type. In background mode it first records the total work from calculateWork,
 * then submits runTask, which calls doWork and reports either completion or the error. Subclasses
 * call checkCancelled during doWork to stop early.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class ZipTask<T> {
	private final ExecutorService executor;
	private final ProgressMonitor progress;
	private final boolean runInBackground;

	public ZipTask(Parameters params) {
		this.progress = params.progress;
		this.runInBackground = params.runInBackground;
		this.executor = params.executor;
	}

	private void beginTask() {
		progress.reset();
		progress.setState(ProgressMonitor.State.BUSY);
		progress.setTaskType(getTaskType());
	}

	/**
	 * Every failure is reported to the monitor before it propagates; exceptions other than
	 * CompressionException are wrapped in one.
	 */
	private void runTask(T param, ProgressMonitor progress) throws CompressionException {
		try {
			doWork(param, progress);
			progress.done();
		} catch (CompressionException e) {
			progress.error(e);
			throw e;
		} catch (Exception e) {
			progress.error(e);
			throw new CompressionException(e);
		}
	}
	protected abstract long calculateWork(T param) throws CompressionException;

	public void execute(T param) throws CompressionException {

		// a background task cannot start while the progress monitor is busy
		if (runInBackground && ProgressMonitor.State.BUSY.equals(progress.getState())) {
			throw new CompressionException("invalid operation - Zip4j is in busy state");
		}

		beginTask();

		if (runInBackground) {
			// Total work is set only in background mode, before submission, so the monitor has a
			// total before the work starts.
			long work = calculateWork(param);
			progress.setTotalWork(work);

			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						runTask(param, progress);
					} catch (CompressionException ignore) {
						// already reported to the progress monitor
					} finally {
						// The executor is shut down after this single task, whether it succeeded
						// or failed, so a Parameters executor serves only one background execute.
						executor.shutdown();
					}
				}
			});
		} else {
			runTask(param, progress);
		}
	}
	/**
	 * The task that performs the actual work.
	 *
	 * @implNote After this method returns, {@link #runTask} calls
	 *    {@link ProgressMonitor#done()}.
	 *
	 * @param param the task's input
	 * @param progress the monitor of this task
	 */
	protected abstract void doWork(T param, ProgressMonitor progress) throws IOException;

	protected abstract ProgressMonitor.TaskType getTaskType();

	protected void checkCancelled() throws CompressionException {
		// A cancel request sets the monitor to CANCELLED and READY before throwing; the exception
		// then passes through runTask, which reports it to the monitor.
		if (progress.isCancelled()) {
			progress.setStatus(ProgressMonitor.Status.CANCELLED);
			progress.setState(ProgressMonitor.State.READY);
			throw new CompressionException("Task cancelled", CompressionException.ErrorType.TASK_CANCELLED_EXCEPTION);
		}
	}
	public static class Parameters {
		private final ExecutorService executor;
		private final boolean runInBackground;
		private final ProgressMonitor progress;

		public Parameters(ExecutorService executor, boolean runInBackground,
						  ProgressMonitor progress) {
			this.executor = executor;
			this.runInBackground = runInBackground;
			this.progress = progress;
		}
	}
}
