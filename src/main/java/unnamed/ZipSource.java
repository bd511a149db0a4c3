/*
 * Gathers the given sources into an array, then subscribes to them so their items are combined
 * through the zipper. No sources completes the observer at once, one source is mapped item by item
 * through ZipMapper, and two or more share one ZipSubscriber whose per-index observers are
 * subscribed in source order.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/**
 * Subscribes to a array of ObservableSources and calls the Zipper function
 * with an array of values to produce the result.
 *
 * @param <T> the common element type of the sources
 * @param <R> the result type of the zipper
 */
public final class ZipSource<T, R> extends Observable<R> {
    final Iterable<? extends ObservableSource<? extends T>> sources;

    final Function<? super Object[], ? extends R> zipper;

    public ZipSource(Iterable<? extends ObservableSource<? extends T>> sources,
                          Function<? super Object[], ? extends R> zipper) {
        this.sources = sources;
        this.zipper = zipper;
    }

    @Override
    protected void subscribeActual(Observer2<? super R> observer) {
        // Starts with room for eight sources and grows by a quarter when full, e.g. 8 to 10.
        ObservableSource[] srcs = new ObservableSource[8];
        int count = 0;
        try {
            for (ObservableSource e : sources) {
                if (e == null) {
                    // A null element stops collection and reports an error; sources already
                    // gathered are never subscribed.
                    Errors.error(new NullPointerException("One of the sources is null"), observer);
                    return;
                }

                if (count == srcs.length) {
                    srcs = Arrays.copyOf(srcs, count + (count >> 2));
                }
                srcs[count++] = e;
            }

        } catch (Throwable ex) {
            // throwIfFatal runs before the observer is told, so any error it rethrows never
            // reaches the observer.
            Exceptions.throwIfFatal(ex);
            Errors.error(ex, observer);
            return;
        }

        if (count == 0) {
            Errors.complete(observer);
            return;
        }

        if (count == 1) {
            srcs[0].subscribe(new ObserverWrappers.WrapperObserver<T, R>(observer, new ZipMapper()));
            return;
        }

        ZipSubscription.ZipSubscriber<T, R> zs = new ZipSubscription.ZipSubscriber<T, R>(observer, count, zipper);
        // onSubscribe comes before any source subscription, so the observer can dispose early and
        // the loop below stops subscribing the remaining sources.
        observer.onSubscribe(zs);

        for (int i = 0; i < count; i++) {
            if (zs.isDisposed()) {
                return;
            }

            srcs[i].subscribe(zs.observers[i]);
        }
    }

    final class ZipMapper implements Function<T, R> {
        @Override
        public R apply(T t) throws Throwable {
            // A one-element array gives the zipper the same input shape as the multi-source case,
            // and a null result is rejected.
            R r = ZipSource.this.zipper.apply(new Object[] { t });
            Objects.requireNonNull(r, "The zipper returned a null value");
            return r;
        }
    }
}
