package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scheduler for blocking work: a pool that grows as needed and reuses idle threads.
 */
public class IoScheduler extends ExecutorScheduler {
    public IoScheduler() {
        super(Executors.newCachedThreadPool(SchedulerPools.daemonThreads("Io")), false, false);
    }

    @Override
    public void shutdown() {
        ((ExecutorService) executor).shutdown();
    }
}
