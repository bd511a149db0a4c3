package unnamed;

/**
 * Scheduler that starts a new thread for each run of a worker's tasks.
 */
public class NewThreadScheduler extends ExecutorScheduler {
    public NewThreadScheduler() {
        super(run -> SchedulerPools.daemonThreads("NewThread").newThread(run).start(), false, false);
    }
}
