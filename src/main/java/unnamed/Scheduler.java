package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks, now, later or periodically, through Workers. The direct methods run a task on a
 * worker of its own that is disposed when the task ends or is disposed.
 */
public abstract class Scheduler {
    public abstract Worker createWorker();

    public long now(TimeUnit unit) {
        return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public void start() {
    }

    public void shutdown() {
    }

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Worker worker = createWorker();
        DirectTask task = new DirectTask(run, worker);
        worker.schedule(task, delay, unit);
        return task;
    }

    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Worker worker = createWorker();
        Disposable d = worker.schedulePeriodically(run, initialDelay, period, unit);
        return new Disposable() {
            @Override
            public void dispose() {
                d.dispose();
                worker.dispose();
            }

            @Override
            public boolean isDisposed() {
                return worker.isDisposed();
            }
        };
    }

    /** A task run once on its own worker, which it disposes afterwards. */
    static final class DirectTask implements Runnable, Disposable {
        private final Runnable run;
        private final Worker worker;
        private volatile boolean disposed;

        DirectTask(Runnable run, Worker worker) {
            this.run = run;
            this.worker = worker;
        }

        @Override
        public void run() {
            if (disposed) {
                return;
            }
            try {
                run.run();
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);
                ErrorReporter2.onError(e);
            } finally {
                dispose();
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            worker.dispose();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    /**
     * Runs tasks in the order given (delays permitting); disposing it cancels the tasks not yet
     * run and refuses new ones.
     */
    public abstract static class Worker implements Disposable {
        public Disposable schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

        /** Runs the task after initialDelay, then every period from the first start. */
        public Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
            PeriodicTask task = new PeriodicTask(run, unit.toNanos(period), System.nanoTime() + unit.toNanos(initialDelay));
            Disposable first = schedule(task, initialDelay, unit);
            synchronized (task) {
                if (task.next == null) {
                    task.next = first;
                }
            }
            return task;
        }

        public long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        final class PeriodicTask implements Runnable, Disposable {
            private final Runnable run;
            private final long periodNanos;
            private long startNanos;
            volatile Disposable next;
            private volatile boolean disposed;

            PeriodicTask(Runnable run, long periodNanos, long startNanos) {
                this.run = run;
                this.periodNanos = periodNanos;
                this.startNanos = startNanos;
            }

            @Override
            public void run() {
                if (disposed || isDisposedWorker()) {
                    return;
                }
                run.run();
                startNanos += periodNanos;
                long delay = Math.max(0L, startNanos - System.nanoTime());
                if (!disposed) {
                    Disposable d = schedule(this, delay, TimeUnit.NANOSECONDS);
                    synchronized (this) {
                        next = d;
                    }
                }
            }

            private boolean isDisposedWorker() {
                return Worker.this.isDisposed();
            }

            @Override
            public void dispose() {
                disposed = true;
                Disposable d = next;
                if (d != null) {
                    d.dispose();
                }
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        }
    }
}
