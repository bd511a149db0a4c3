package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * A Scheduler in the form the compact operators use: scheduleDirect() runs a task after a delay, now() reads the
 * clock.
 */
public class CompactScheduler {
    private final Scheduler scheduler;

    public CompactScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public CompactDisposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Disposable task = scheduler.scheduleDirect(run, delay, unit);
        return new CompactDisposable() {
            @Override
            public void dispose() {
                task.dispose();
            }

            @Override
            public boolean isDisposed() {
                return task.isDisposed();
            }
        };
    }

    public long now(TimeUnit unit) {
        return scheduler.now(unit);
    }
}
