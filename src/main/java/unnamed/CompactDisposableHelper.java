package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Helpers for a CompactDisposable held in an AtomicReference; ErrorReporter.INSTANCE marks it disposed.
 */
public final class CompactDisposableHelper {
    public static final CompactDisposable DISPOSED = ErrorReporter.INSTANCE;

    private CompactDisposableHelper() {
    }

    public static boolean isDisposed(CompactDisposable d) {
        return d == DISPOSED;
    }

    public static boolean dispose(AtomicReference<CompactDisposable> field) {
        CompactDisposable current = field.get();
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
    public static boolean replace(AtomicReference<CompactDisposable> field, CompactDisposable d) {
        for (;;) {
            CompactDisposable current = field.get();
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

    public static boolean setOnce(AtomicReference<CompactDisposable> field, CompactDisposable d) {
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                ErrorReporter2.onError(new IllegalStateException("Disposable already set!"));
            }
            return false;
        }
        return true;
    }

    public static boolean validate(CompactDisposable current, CompactDisposable next) {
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
