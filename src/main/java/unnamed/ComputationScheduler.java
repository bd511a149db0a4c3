package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scheduler for computation: a fixed pool with one thread per processor.
 */
public class ComputationScheduler extends ExecutorScheduler {
    public ComputationScheduler() {
        super(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(),
                SchedulerPools.daemonThreads("Computation")), false, false);
    }

    @Override
    public void shutdown() {
        ((ExecutorService) executor).shutdown();
    }
}
