package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the current in1 of a sequence of tasks; a(next) replaces it without disposing the old
 * one, dispose() disposes the current one and every later one.
 */
public final class g68 extends AtomicReference<in1> implements in1 {
    public g68() {
    }

    public g68(in1 initial) {
        lazySet(initial);
    }

    /** Replaces the held in1; false (and next disposed) if this was disposed. */
    public boolean a(in1 next) {
        for (;;) {
            in1 current = get();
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
        in1 current = getAndSet(ErrorReporter.INSTANCE);
        if (current != null && current != ErrorReporter.INSTANCE) {
            current.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == ErrorReporter.INSTANCE;
    }
}
