package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A processor that queues the values it is given until its single subscriber subscribes, then
 * hands them on as the subscriber requests them. A second subscriber gets an
 * IllegalStateException. onTerminate runs once, when the processor terminates or its subscriber
 * cancels.
 */
public final class UnicastProcessor<T> extends Flux<T> implements FlowSubscriber<T> {
    final SimpleQueue<T> queue = new SimpleQueue<>();
    final AtomicReference<Runnable> onTerminate;
    final AtomicReference<Subscriber<? super T>> downstream = new AtomicReference<>();
    final AtomicBoolean once = new AtomicBoolean();
    final AtomicInteger wip = new AtomicInteger();
    final AtomicLong requested = new AtomicLong();
    final Subscription subscription = new Subscription() {
        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                Backpressure.add(requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            if (cancelled) {
                return;
            }
            cancelled = true;
            doTerminate();
            downstream.lazySet(null);
            if (wip.getAndIncrement() == 0) {
                queue.clear();
            }
        }
    };

    volatile boolean cancelled;
    volatile boolean done;
    Throwable error;

    UnicastProcessor(int capacityHint, Runnable onTerminate) {
        if (capacityHint <= 0) {
            throw new IllegalArgumentException("capacityHint > 0 required but it was " + capacityHint);
        }
        this.onTerminate = new AtomicReference<>(Objects.requireNonNull(onTerminate, "onTerminate"));
    }

    public static <T> UnicastProcessor<T> create(int capacityHint, Runnable onTerminate) {
        return new UnicastProcessor<>(capacityHint, onTerminate);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        if (once.compareAndSet(false, true)) {
            subscriber.onSubscribe(subscription);
            downstream.set(subscriber);
            if (cancelled) {
                downstream.lazySet(null);
            } else {
                drain();
            }
        } else {
            subscriber.onSubscribe(SubscriptionHelper.CANCELLED);
            subscriber.onError(new IllegalStateException("This processor allows only a single Subscriber"));
        }
    }

    void doTerminate() {
        Runnable r = onTerminate.getAndSet(null);
        if (r != null) {
            r.run();
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (done || cancelled) {
            s.cancel();
        } else {
            s.request(Long.MAX_VALUE);
        }
    }

    @Override
    public void onNext(T value) {
        Objects.requireNonNull(value, "onNext called with a null value.");
        if (done || cancelled) {
            return;
        }
        queue.offer(value);
        drain();
    }

    @Override
    public void onError(Throwable e) {
        Objects.requireNonNull(e, "onError called with a null Throwable.");
        if (done || cancelled) {
            ErrorReporter2.onError(e);
            return;
        }
        error = e;
        done = true;
        doTerminate();
        drain();
    }

    @Override
    public void onComplete() {
        if (done || cancelled) {
            return;
        }
        done = true;
        doTerminate();
        drain();
    }

    void drain() {
        if (wip.getAndIncrement() != 0) {
            return;
        }
        int missed = 1;
        for (;;) {
            Subscriber<? super T> a = downstream.get();
            if (a != null) {
                long r = requested.get();
                long e = 0L;
                for (;;) {
                    if (cancelled) {
                        downstream.lazySet(null);
                        queue.clear();
                        return;
                    }
                    boolean d = done;
                    boolean empty = queue.isEmpty();
                    if (d && empty) {
                        downstream.lazySet(null);
                        Throwable ex = error;
                        if (ex != null) {
                            a.onError(ex);
                        } else {
                            a.onComplete();
                        }
                        return;
                    }
                    if (empty || e == r) {
                        break;
                    }
                    a.onNext(queue.poll());
                    e++;
                }
                if (e != 0L && r != Long.MAX_VALUE) {
                    requested.addAndGet(-e);
                }
            } else if (cancelled) {
                queue.clear();
                return;
            }
            missed = wip.addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }
}
