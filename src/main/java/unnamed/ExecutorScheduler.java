package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Scheduler over an Executor. Each worker runs its tasks one at a time, in order, on the
 * executor; delayed tasks wait on a shared timer thread first. An interruptible worker interrupts
 * a running task when disposed.
 */
public class ExecutorScheduler extends Scheduler {
    final Executor executor;
    final boolean interruptibleWorker;
    final boolean fair;

    public ExecutorScheduler(Executor executor, boolean interruptibleWorker, boolean fair) {
        this.executor = executor;
        this.interruptibleWorker = interruptibleWorker;
        this.fair = fair;
    }

    @Override
    public Worker createWorker() {
        return new ExecutorWorker();
    }

    final class ExecutorWorker extends Worker implements Runnable {
        private final ConcurrentLinkedQueue<Task> queue = new ConcurrentLinkedQueue<>();
        private final AtomicInteger wip = new AtomicInteger();
        private volatile boolean disposed;
        private volatile Thread runner;

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return ErrorReporter.INSTANCE;
            }
            Task task = new Task(run);
            if (delay <= 0) {
                enqueue(task);
            } else {
                Future<?> f = SchedulerPools.timer().schedule(() -> enqueue(task), delay, unit);
                task.timer = f;
            }
            return task;
        }

        private void enqueue(Task task) {
            if (disposed || task.disposed) {
                return;
            }
            queue.offer(task);
            if (wip.getAndIncrement() == 0) {
                try {
                    executor.execute(this);
                } catch (RuntimeException e) {
                    disposed = true;
                    queue.clear();
                    ErrorReporter2.onError(e);
                }
            }
        }

        /** Drains the queue; with fair set, runs one task and gives the executor back. */
        @Override
        public void run() {
            if (fair) {
                runOne(queue.poll());
                if (!disposed && wip.decrementAndGet() != 0) {
                    executor.execute(this);
                }
                return;
            }
            int missed = 1;
            for (;;) {
                Task task;
                while ((task = queue.poll()) != null) {
                    if (disposed) {
                        queue.clear();
                        return;
                    }
                    runOne(task);
                }
                if (disposed) {
                    queue.clear();
                    return;
                }
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        private void runOne(Task task) {
            if (task == null || disposed) {
                return;
            }
            runner = Thread.currentThread();
            try {
                task.run();
            } finally {
                synchronized (this) {
                    runner = null;
                }
                if (interruptibleWorker) {
                    Thread.interrupted();
                }
            }
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                queue.clear();
                synchronized (this) {
                    Thread t = runner;
                    if (interruptibleWorker && t != null) {
                        t.interrupt();
                    }
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    static final class Task implements Runnable, Disposable {
        private final Runnable run;
        volatile boolean disposed;
        volatile Future<?> timer;

        Task(Runnable run) {
            this.run = run;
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
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            Future<?> f = timer;
            if (f != null) {
                f.cancel(false);
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
