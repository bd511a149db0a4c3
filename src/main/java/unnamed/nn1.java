package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Helpers for an in1 held in an AtomicReference; ErrorReporter.INSTANCE marks it disposed.
 */
public final class nn1 {
    public static final in1 DISPOSED = ErrorReporter.INSTANCE;

    private nn1() {
    }

    public static boolean isDisposed(in1 d) {
        return d == DISPOSED;
    }

    public static boolean dispose(AtomicReference<in1> field) {
        in1 current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }

    /** Sets d without disposing the old one; false (and d disposed) if the field was disposed. */
    public static boolean replace(AtomicReference<in1> field, in1 d) {
        for (;;) {
            in1 current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    public static boolean setOnce(AtomicReference<in1> field, in1 d) {
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                ErrorReporter2.onError(new IllegalStateException("Disposable already set!"));
            }
            return false;
        }
        return true;
    }

    public static boolean validate(in1 current, in1 next) {
        if (next == null) {
            ErrorReporter2.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            ErrorReporter2.onError(new IllegalStateException("Disposable already set!"));
            return false;
        }
        return true;
    }
}
