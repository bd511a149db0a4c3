package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The coordinator of zip: one inner observer per source queues that source's values; whenever
 * every queue holds a value, one value is taken from each and the zipper's result goes
 * downstream. The first error, or a source that completes with nothing left queued, ends the zip
 * and disposes the other sources.
 */
public final class ZipSubscription {
    private ZipSubscription() {
    }

    static final class ZipSubscriber<T, R> extends AtomicInteger implements Disposable {
        private static final long serialVersionUID = 2983708048395377667L;

        final Observer2<? super R> downstream;
        final Function<? super Object[], ? extends R> zipper;
        final InnerObserver<T, R>[] observers;
        final Object[] row;
        volatile boolean cancelled;

        @SuppressWarnings("unchecked")
        ZipSubscriber(Observer2<? super R> downstream, int count, Function<? super Object[], ? extends R> zipper) {
            this.downstream = downstream;
            this.zipper = zipper;
            this.observers = new InnerObserver[count];
            this.row = new Object[count];
            for (int i = 0; i < count; i++) {
                observers[i] = new InnerObserver<>(this);
            }
        }

        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;
                cancelSources();
                if (getAndIncrement() == 0) {
                    clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        void cancelSources() {
            for (InnerObserver<?, ?> zs : observers) {
                zs.dispose();
            }
        }

        void clear() {
            for (InnerObserver<?, ?> zs : observers) {
                zs.queue.clear();
            }
        }

        void cancel() {
            clear();
            cancelSources();
        }

        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }
            int missing = 1;
            final InnerObserver<T, R>[] zs = observers;
            final Observer2<? super R> a = downstream;
            final Object[] os = row;
            for (;;) {
                for (;;) {
                    int emptyCount = 0;
                    int i = 0;
                    for (InnerObserver<T, R> z : zs) {
                        if (os[i] == null) {
                            boolean d = z.done;
                            T v = z.queue.poll();
                            boolean empty = v == null;
                            if (checkTerminated(d, empty, a, z)) {
                                return;
                            }
                            if (!empty) {
                                os[i] = v;
                            } else {
                                emptyCount++;
                            }
                        } else if (z.done && z.error != null) {
                            cancel();
                            a.onError(z.error);
                            return;
                        }
                        i++;
                    }
                    if (emptyCount != 0) {
                        break;
                    }
                    R v;
                    try {
                        v = Objects.requireNonNull(zipper.apply(os.clone()), "The zipper returned a null value");
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        cancel();
                        a.onError(ex);
                        return;
                    }
                    a.onNext(v);
                    java.util.Arrays.fill(os, null);
                }
                missing = addAndGet(-missing);
                if (missing == 0) {
                    return;
                }
            }
        }

        boolean checkTerminated(boolean d, boolean empty, Observer2<? super R> a, InnerObserver<?, ?> source) {
            if (cancelled) {
                cancel();
                return true;
            }
            if (d) {
                Throwable e = source.error;
                if (e != null) {
                    cancelled = true;
                    cancel();
                    a.onError(e);
                    return true;
                }
                if (empty) {
                    cancelled = true;
                    cancel();
                    a.onComplete();
                    return true;
                }
            }
            return false;
        }
    }

    static final class InnerObserver<T, R> implements Observer2<T> {
        final ZipSubscriber<T, R> parent;
        final SimpleQueue<T> queue = new SimpleQueue<>();
        final AtomicReference<Disposable> upstream = new AtomicReference<>();
        volatile boolean done;
        Throwable error;

        InnerObserver(ZipSubscriber<T, R> parent) {
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(upstream, d);
        }

        @Override
        public void onNext(T value) {
            queue.offer(value);
            parent.drain();
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
            parent.drain();
        }

        @Override
        public void onComplete() {
            done = true;
            parent.drain();
        }

        void dispose() {
            DisposableHelper.dispose(upstream);
        }
    }
}
