package unnamed;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

/**
 * Maps the single success value to a Stream and publishes the Stream's items as they are
 * requested (flattenStreamAsFlowable). The Stream is closed when it runs out, fails or is
 * cancelled.
 */
public final class FlattenStreamSource {
    private FlattenStreamSource() {
    }

    static final class FlattenStreamObserver<T, R> extends AtomicInteger implements SingleObserver<T>, Subscription {
        private static final long serialVersionUID = 7363336003027148283L;

        final Subscriber<? super R> downstream;
        final Function<? super T, ? extends Stream<? extends R>> mapper;
        final AtomicLong requested = new AtomicLong();

        Disposable upstream;
        volatile Iterator<? extends R> iterator;
        AutoCloseable close;
        volatile boolean cancelled;
        long emitted;

        FlattenStreamObserver(Subscriber<? super R> downstream, Function<? super T, ? extends Stream<? extends R>> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            Iterator<? extends R> it;
            try {
                Stream<? extends R> stream = Objects.requireNonNull(mapper.apply(value), "The mapper returned a null Stream");
                it = stream.iterator();
                close = stream;
                if (!it.hasNext()) {
                    downstream.onComplete();
                    closeSilently();
                    return;
                }
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                downstream.onError(ex);
                closeSilently();
                return;
            }
            iterator = it;
            drain();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                Backpressure.add(requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            upstream.dispose();
            if (getAndIncrement() == 0) {
                iterator = null;
                closeSilently();
            }
        }

        void closeSilently() {
            AutoCloseable c = close;
            close = null;
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable ex) {
                    Exceptions2.throwIfFatal(ex);
                    ErrorReporter2.onError(ex);
                }
            }
        }

        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }
            int missed = 1;
            Subscriber<? super R> a = downstream;
            long e = emitted;
            for (;;) {
                Iterator<? extends R> it = iterator;
                if (cancelled) {
                    iterator = null;
                    closeSilently();
                } else if (it != null) {
                    long r = requested.get();
                    while (e != r) {
                        R item;
                        boolean more;
                        try {
                            item = Objects.requireNonNull(it.next(), "The Stream's Iterator.next returned a null value");
                        } catch (Throwable ex) {
                            Exceptions2.throwIfFatal(ex);
                            fail(a, ex);
                            break;
                        }
                        if (cancelled) {
                            break;
                        }
                        a.onNext(item);
                        e++;
                        if (cancelled) {
                            break;
                        }
                        try {
                            more = it.hasNext();
                        } catch (Throwable ex) {
                            Exceptions2.throwIfFatal(ex);
                            fail(a, ex);
                            break;
                        }
                        if (!more) {
                            iterator = null;
                            closeSilently();
                            if (!cancelled) {
                                a.onComplete();
                            }
                            cancelled = true;
                            break;
                        }
                    }
                }
                emitted = e;
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        private void fail(Subscriber<? super R> a, Throwable ex) {
            iterator = null;
            cancelled = true;
            closeSilently();
            a.onError(ex);
        }
    }
}
