package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Once-only checks for end consumers: a second Disposable or Subscription is disposed or cancelled
 * and reported as a protocol violation naming the consumer class.
 */
public final class SubscriptionGuard {
    private SubscriptionGuard() {
    }

    public static boolean validate(Disposable current, Disposable next, Class<?> consumer) {
        Objects.requireNonNull(next, "next is null");
        if (current != null) {
            next.dispose();
            if (current != DisposableHelper.DISPOSED) {
                reportDoubleSubscription(consumer);
            }
            return false;
        }
        return true;
    }

    public static boolean setOnce(AtomicReference<Disposable> field, Disposable next, Class<?> consumer) {
        Objects.requireNonNull(next, "next is null");
        if (!field.compareAndSet(null, next)) {
            next.dispose();
            if (field.get() != DisposableHelper.DISPOSED) {
                reportDoubleSubscription(consumer);
            }
            return false;
        }
        return true;
    }

    public static boolean validate(Subscription current, Subscription next, Class<?> consumer) {
        Objects.requireNonNull(next, "next is null");
        if (current != null) {
            next.cancel();
            if (current != SubscriptionHelper.CANCELLED) {
                reportDoubleSubscription(consumer);
            }
            return false;
        }
        return true;
    }

    public static boolean setOnce(AtomicReference<Subscription> field, Subscription next, Class<?> consumer) {
        Objects.requireNonNull(next, "next is null");
        if (!field.compareAndSet(null, next)) {
            next.cancel();
            if (field.get() != SubscriptionHelper.CANCELLED) {
                reportDoubleSubscription(consumer);
            }
            return false;
        }
        return true;
    }

    private static void reportDoubleSubscription(Class<?> consumer) {
        ErrorReporter2.onError(new IllegalStateException("It is not allowed to subscribe with a(n) "
                + consumer.getName() + " multiple times."));
    }
}
