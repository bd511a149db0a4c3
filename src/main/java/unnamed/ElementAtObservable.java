package unnamed;

import java.util.NoSuchElementException;

/**
 * Emits the value at a given index of the source, then completes. A source that ends sooner gives
 * the default value if there is one, else (with errorOnFewer) a NoSuchElementException, else just
 * completes.
 */
public final class ElementAtObservable<T> extends Observable<T> {
    final ObservableSource<T> source;
    final long index;
    final T defaultValue;
    final boolean errorOnFewer;

    public ElementAtObservable(ObservableSource<T> source, long index, T defaultValue, boolean errorOnFewer) {
        this.source = source;
        this.index = index;
        this.defaultValue = defaultValue;
        this.errorOnFewer = errorOnFewer;
    }

    @Override
    protected void subscribeActual(Observer2<? super T> observer) {
        source.subscribe(new ElementAtObserver<>(observer, index, defaultValue, errorOnFewer));
    }

    static final class ElementAtObserver<T> implements Observer2<T>, Disposable {
        final Observer2<? super T> downstream;
        final long index;
        final T defaultValue;
        final boolean errorOnFewer;
        Disposable upstream;
        long count;
        boolean done;

        ElementAtObserver(Observer2<? super T> downstream, long index, T defaultValue, boolean errorOnFewer) {
            this.downstream = downstream;
            this.index = index;
            this.defaultValue = defaultValue;
            this.errorOnFewer = errorOnFewer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            if (count++ == index) {
                done = true;
                upstream.dispose();
                downstream.onNext(value);
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                ErrorReporter2.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            if (defaultValue == null && errorOnFewer) {
                downstream.onError(new NoSuchElementException());
                return;
            }
            if (defaultValue != null) {
                downstream.onNext(defaultValue);
            }
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
