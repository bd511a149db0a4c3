package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scheduler with one thread: all tasks of all workers run on it, one at a time.
 */
public class SingleScheduler extends ExecutorScheduler {
    public SingleScheduler() {
        super(Executors.newSingleThreadExecutor(SchedulerPools.daemonThreads("Single")), false, false);
    }

    @Override
    public void shutdown() {
        ((ExecutorService) executor).shutdown();
    }
}
