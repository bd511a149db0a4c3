package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the current CompactDisposable of a sequence of tasks; replace(next) replaces it without disposing the old
 * one, dispose() disposes the current one and every later one.
 */
public final class CompactSequentialDisposable extends AtomicReference<CompactDisposable> implements CompactDisposable {
    public CompactSequentialDisposable() {
    }

    public CompactSequentialDisposable(CompactDisposable initial) {
        lazySet(initial);
    }

    /** Replaces the held CompactDisposable; false (and next disposed) if this was disposed. */
    public boolean replace(CompactDisposable next) {
        for (;;) {
            CompactDisposable current = get();
            if (current == ErrorReporter.INSTANCE) {
                if (next != null) {
                    next.dispose();
                }
                return false;
            }
            if (compareAndSet(current, next)) {
                return true;
            }
        }
    }

    @Override
    public void dispose() {
        CompactDisposable current = getAndSet(ErrorReporter.INSTANCE);
        if (current != null && current != ErrorReporter.INSTANCE) {
            current.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == ErrorReporter.INSTANCE;
    }
}
