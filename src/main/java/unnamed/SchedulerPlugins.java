package unnamed;

import java.util.concurrent.Callable;

/**
 * Hooks for the main-thread scheduler: how it is first made and what is handed out for it.
 */
public final class SchedulerPlugins {
    private SchedulerPlugins() {
    }

    public static Scheduler initialize(Callable<Scheduler> supplier) {
        if (supplier == null) {
            throw new NullPointerException("scheduler == null");
        }
        try {
            Scheduler scheduler = supplier.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable e) {
            throw Exceptions.unchecked(e);
        }
    }

    public static Scheduler onMainThreadScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }
}
