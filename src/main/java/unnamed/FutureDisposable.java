/*
 * Holds a Future in an atomic reference; disposing clears it and cancels the task, and the handle
 * counts as disposed once cleared or once the Future is done.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents a wrapper for a Future.
 */
final class FutureDisposable extends AtomicReference<Future<?>> implements Disposable {

    private static final long serialVersionUID = 6545242830671168775L;

    private final boolean mayInterruptIfRunning;

    FutureDisposable(Future<?> future, boolean allowInterrupt) {
        super(future);
        this.mayInterruptIfRunning = allowInterrupt;
    }

    @Override
    public void dispose() {
        // Swapping in null atomically lets only one of several concurrent dispose calls see the
        // Future and cancel it.
        Future<?> f = getAndSet(null);
        if (f != null) {
            f.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public boolean isDisposed() {
        Future<?> f = get();
        return f == null || f.isDone();
    }
}
