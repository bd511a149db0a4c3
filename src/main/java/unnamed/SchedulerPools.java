package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The shared timer thread on which delayed tasks of executor-backed schedulers wait.
 */
public final class SchedulerPools {
    private static ScheduledExecutorService timer;

    private SchedulerPools() {
    }

    static synchronized ScheduledExecutorService timer() {
        if (timer == null || timer.isShutdown()) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "SchedulerTimer");
                t.setDaemon(true);
                return t;
            });
        }
        return timer;
    }

    public static void start() {
        timer();
    }

    public static synchronized void shutdown() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    static java.util.concurrent.ThreadFactory daemonThreads(String prefix) {
        java.util.concurrent.atomic.AtomicLong count = new java.util.concurrent.atomic.AtomicLong();
        return r -> {
            Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }
}
