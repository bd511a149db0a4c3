/*
 * Emits a single Boolean telling whether two sources produce equal values, using the supplied
 * comparer. A coordinator, an AtomicInteger starting at 2, is counted down by each inner
 * observer's success or completion, and the one that reaches 0 compares the stored values. Both
 * empty yields true; only one empty yields false. The first error wins, cancels the other source
 * and goes downstream, while later errors go to ErrorReporter2.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleEquals<T> extends Single<Boolean> {
    final ThrowingBiPredicate<? super T, ? super T> comparer;
    final SingleSource<? extends T> first;
    final SingleSource<? extends T> second;

    static final class EqualsCoordinator<T> extends AtomicInteger implements Disposable {
        final SingleObserver<? super Boolean> downstream;
        final ThrowingBiPredicate<? super T, ? super T> comparer;
        final EqualsObserver<T> firstObserver;

        final EqualsObserver<T> secondObserver;

        EqualsCoordinator(SingleObserver<? super Boolean> actual, ThrowingBiPredicate<? super T, ? super T> c) {
            // This is the count of inner sources still to signal; innerError also forces it to 0.
            super(2);
            downstream = actual;
            comparer = c;
            firstObserver = new EqualsObserver<>(this);

            secondObserver = new EqualsObserver<>(this);
        }

        @Override
        public void dispose() {
            firstObserver.cancel();
            secondObserver.cancel();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(firstObserver.get());
        }

        void drain() {
            // Each observer writes its value before decrementing, so the atomic decrement makes
            // both values visible to whichever thread reaches 0.
            if (decrementAndGet() == 0) {
                Object a = firstObserver.value;
                Object b = secondObserver.value;

                if (a != null && b != null) {
                    boolean r;
                    try {
                        r = comparer.test((T) a, (T) b);
                    } catch (Throwable ex) {
                        // A throwing comparer turns into onError instead of onSuccess.
                        Exceptions2.throwIfFatal(ex);
                        downstream.onError(ex);
                        return;
                    }
                    downstream.onSuccess(r);
                } else {
                    downstream.onSuccess(a == null && b == null);
                }
            }
        }

        void innerError(EqualsObserver<T> inner, Throwable ex) {
            // getAndSet(0) admits only one error while a result is pending; after it, a late
            // success decrements to -1, and drain signals nothing further.
            if (getAndSet(0) > 0) {
                EqualsObserver<T> checker = firstObserver;
                // Only the opposite observer is cancelled, because the failing one has already
                // terminated.
                if (inner == checker) {
                    secondObserver.cancel();

                } else {
                    checker.cancel();

                }
                downstream.onError(ex);
            } else {
                ErrorReporter2.report(ex);
            }
        }

        void subscribeInners(SingleSource<? extends T> first, SingleSource<? extends T> second) {
            first.subscribe(firstObserver);
            second.subscribe(secondObserver);
        }
    }

    static final class EqualsObserver<T> extends AtomicReference<Disposable> implements MaybeObserver<T> {
        private static final long serialVersionUID = -3031974433025990931L;
        final EqualsCoordinator<T> parent;
        Object value;

        EqualsObserver(EqualsCoordinator<T> parent) {
            this.parent = parent;
        }

        public void cancel() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onComplete() {
            parent.drain();
        }

        @Override
        public void onError(Throwable throwable) {
            parent.innerError(this, throwable);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            DisposableHelper.setOnce(this, disposable);
        }

        @Override
        public void onSuccess(T t) {
            value = t;
            parent.drain();
        }
    }

    public SingleEquals(SingleSource<? extends T> first, SingleSource<? extends T> second, ThrowingBiPredicate<? super T, ? super T> comparer) {
        this.first = first;
        this.second = second;
        this.comparer = comparer;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super Boolean> observer) {
        EqualsCoordinator<T> parent = new EqualsCoordinator<T>(observer, comparer);
        // onSubscribe runs before the inner subscriptions, so the downstream can dispose before
        // any source signals.
        observer.onSubscribe(parent);
        parent.subscribeInners(first, second);
    }
}
