package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the thread that schedules them. A task scheduled while another of the same worker
 * runs is queued and run after it; a delay is waited out on the calling thread.
 */
public final class TrampolineScheduler extends Scheduler {
    private static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    private TrampolineScheduler() {
    }

    public static TrampolineScheduler instance() {
        return INSTANCE;
    }

    @Override
    public Worker createWorker() {
        return new TrampolineWorker();
    }

    static final class TrampolineWorker extends Worker {
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        private boolean draining;
        private volatile boolean disposed;

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return ErrorReporter.INSTANCE;
            }
            Disposable task = Disposable.empty();
            long due = System.nanoTime() + unit.toNanos(delay);
            queue.add(() -> {
                long wait = due - System.nanoTime();
                if (wait > 0) {
                    try {
                        TimeUnit.NANOSECONDS.sleep(wait);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                if (!task.isDisposed() && !disposed) {
                    run.run();
                }
            });
            if (!draining) {
                draining = true;
                try {
                    Runnable next;
                    while (!disposed && (next = queue.poll()) != null) {
                        next.run();
                    }
                } finally {
                    draining = false;
                    queue.clear();
                }
            }
            return task;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
