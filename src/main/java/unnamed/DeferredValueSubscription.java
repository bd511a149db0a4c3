package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Subscription for a single value that may be known before or after it is requested: complete()
 * emits it (and completion) as soon as there is a request; cancel() drops it.
 */
public class DeferredValueSubscription<T> extends AtomicInteger implements Subscription {
    private static final int NO_REQUEST_NO_VALUE = 0;
    private static final int NO_REQUEST_HAS_VALUE = 1;
    private static final int HAS_REQUEST_NO_VALUE = 2;
    private static final int HAS_REQUEST_HAS_VALUE = 3;
    private static final int CANCELLED = 4;

    protected final Subscriber<? super T> downstream;
    protected T value;

    public DeferredValueSubscription(Subscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void request(long n) {
        if (!SubscriptionHelper.validate(n)) {
            return;
        }
        for (;;) {
            int state = get();
            if ((state & ~NO_REQUEST_HAS_VALUE) != 0) {
                return; // already requested, or cancelled
            }
            if (state == NO_REQUEST_HAS_VALUE) {
                if (compareAndSet(NO_REQUEST_HAS_VALUE, HAS_REQUEST_HAS_VALUE)) {
                    T v = value;
                    value = null;
                    downstream.onNext(v);
                    if (get() != CANCELLED) {
                        downstream.onComplete();
                    }
                }
                return;
            }
            if (compareAndSet(NO_REQUEST_NO_VALUE, HAS_REQUEST_NO_VALUE)) {
                return;
            }
        }
    }

    /** Emits v and completes once requested; a second call or one after cancel() does nothing. */
    public final void complete(T v) {
        int state = get();
        for (;;) {
            if (state == NO_REQUEST_HAS_VALUE || state == HAS_REQUEST_HAS_VALUE || state == CANCELLED) {
                return;
            }
            if (state == HAS_REQUEST_NO_VALUE) {
                lazySet(HAS_REQUEST_HAS_VALUE);
                downstream.onNext(v);
                if (get() != CANCELLED) {
                    downstream.onComplete();
                }
                return;
            }
            value = v;
            if (compareAndSet(NO_REQUEST_NO_VALUE, NO_REQUEST_HAS_VALUE)) {
                return;
            }
            state = get();
            if (state == CANCELLED) {
                value = null;
                return;
            }
        }
    }

    public final boolean isCancelled() {
        return get() == CANCELLED;
    }

    @Override
    public void cancel() {
        set(CANCELLED);
        value = null;
    }
}
