package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Helpers for a Subscription held in an AtomicReference; CANCELLED marks it as cancelled.
 */
public enum SubscriptionHelper implements Subscription {
    CANCELLED;

    @Override
    public void request(long n) {
        // cancelled: demand is ignored
    }

    @Override
    public void cancel() {
        // already cancelled
    }

    /** True if next may be accepted: current is null; else next is cancelled and the error reported. */
    public static boolean validate(Subscription current, Subscription next) {
        if (next == null) {
            ErrorReporter2.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.cancel();
            ErrorReporter2.onError(new IllegalStateException("Subscription already set!"));
            return false;
        }
        return true;
    }

    /** True for a positive request amount; otherwise the error is reported. */
    public static boolean validate(long n) {
        if (n <= 0) {
            ErrorReporter2.onError(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }

    public static boolean cancel(AtomicReference<Subscription> field) {
        Subscription current = field.get();
        if (current != CANCELLED) {
            current = field.getAndSet(CANCELLED);
            if (current != CANCELLED) {
                if (current != null) {
                    current.cancel();
                }
                return true;
            }
        }
        return false;
    }

    public static boolean setOnce(AtomicReference<Subscription> field, Subscription s) {
        Objects.requireNonNull(s, "s is null");
        if (!field.compareAndSet(null, s)) {
            s.cancel();
            if (field.get() != CANCELLED) {
                ErrorReporter2.onError(new IllegalStateException("Subscription already set!"));
            }
            return false;
        }
        return true;
    }

    /** Sets s once and requests the given amount from it. */
    public static boolean setOnce(AtomicReference<Subscription> field, Subscription s, long request) {
        if (setOnce(field, s)) {
            s.request(request);
            return true;
        }
        return false;
    }

    /** Requests n now if the subscription is there, else adds it to the requests made once it arrives. */
    public static void deferredRequest(AtomicReference<Subscription> field, AtomicLong requested, long n) {
        Subscription s = field.get();
        if (s != null) {
            s.request(n);
        } else if (validate(n)) {
            Backpressure.add(requested, n);
            s = field.get();
            if (s != null) {
                long r = requested.getAndSet(0L);
                if (r != 0L) {
                    s.request(r);
                }
            }
        }
    }
}
