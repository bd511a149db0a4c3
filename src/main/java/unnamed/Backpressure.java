package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Request arithmetic that caps at Long.MAX_VALUE (unbounded).
 */
public final class Backpressure {
    private Backpressure() {
    }

    public static long addCap(long a, long b) {
        long u = a + b;
        return u < 0L ? Long.MAX_VALUE : u;
    }

    public static long multiplyCap(long a, long b) {
        long u = a * b;
        if (((a | b) >>> 31) != 0 && (b != 0 && u / b != a)) {
            return Long.MAX_VALUE;
        }
        return u;
    }

    /** Adds n to requested (capped); returns the value before. */
    public static long add(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            if (requested.compareAndSet(r, addCap(r, n))) {
                return r;
            }
        }
    }

    /** Takes n delivered values off requested (unbounded demand stays unbounded); returns the rest. */
    public static long produced(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            if (update < 0L) {
                ErrorReporter2.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }
}
