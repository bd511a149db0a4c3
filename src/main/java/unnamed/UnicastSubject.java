package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A subject that queues the values it is given until its single observer subscribes, then replays
 * them and passes on the rest. A second observer gets an IllegalStateException. onTerminate runs
 * once, when the subject terminates or its observer disposes.
 */
public final class UnicastSubject<T> extends Observable<T> implements Observer2<T> {
    final SimpleQueue<T> queue = new SimpleQueue<>();
    final AtomicReference<Runnable> onTerminate;
    final AtomicReference<Observer2<? super T>> downstream = new AtomicReference<>();
    final AtomicBoolean once = new AtomicBoolean();
    final AtomicInteger wip = new AtomicInteger();
    final Disposable disposable = new Disposable() {
        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                doTerminate();
                downstream.lazySet(null);
                if (wip.getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    };

    volatile boolean disposed;
    volatile boolean done;
    Throwable error;

    UnicastSubject(int capacityHint, Runnable onTerminate) {
        if (capacityHint <= 0) {
            throw new IllegalArgumentException("capacityHint > 0 required but it was " + capacityHint);
        }
        this.onTerminate = new AtomicReference<>(Objects.requireNonNull(onTerminate, "onTerminate"));
    }

    public static <T> UnicastSubject<T> create(int capacityHint, Runnable onTerminate) {
        return new UnicastSubject<>(capacityHint, onTerminate);
    }

    @Override
    protected void subscribeActual(Observer2<? super T> observer) {
        if (once.compareAndSet(false, true)) {
            observer.onSubscribe(disposable);
            downstream.lazySet(observer);
            if (disposed) {
                downstream.lazySet(null);
                return;
            }
            drain();
        } else {
            Errors.error(new IllegalStateException("Only a single observer allowed."), observer);
        }
    }

    /** True once an observer has subscribed and not disposed. */
    public boolean hasObservers() {
        return downstream.get() != null;
    }

    void doTerminate() {
        Runnable r = onTerminate.getAndSet(null);
        if (r != null) {
            r.run();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (done || disposed) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T value) {
        Objects.requireNonNull(value, "onNext called with a null value.");
        if (done || disposed) {
            return;
        }
        queue.offer(value);
        drain();
    }

    @Override
    public void onError(Throwable e) {
        Objects.requireNonNull(e, "onError called with a null Throwable.");
        if (done || disposed) {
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
        if (done || disposed) {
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
            Observer2<? super T> a = downstream.get();
            if (a != null) {
                for (;;) {
                    if (disposed) {
                        downstream.lazySet(null);
                        queue.clear();
                        return;
                    }
                    boolean d = done;
                    T v = queue.poll();
                    boolean empty = v == null;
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
                    if (empty) {
                        break;
                    }
                    a.onNext(v);
                }
            } else if (disposed) {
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
