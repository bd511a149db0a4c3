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
}
