/*
 * Emits only the last item of its source, followed by completion. A source that completes without
 * items produces just onComplete. On an error the stored item is dropped and only the error is
 * forwarded. dispose clears the stored item and disposes the upstream.
 */
package unnamed;

public final class ObservableLastElement<T> extends Observable2<T, T> {
    public ObservableLastElement(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        this.source.subscribe(new LastItemObserver<>(observer));
    }

    static final class LastItemObserver<T> implements Observer2<T>, Disposable {
        final Observer2<? super T> downstream;
        /**
         * Overwritten by each onNext, so only the most recent item survives; it is nulled on emit,
         * dispose and error.
         */
        T lastValue;
        Disposable upstream;

        LastItemObserver(Observer2<? super T> downstream) {
            this.downstream = downstream;
        }

        /**
         * The null check keeps an empty source to onComplete alone; the field is cleared before
         * onNext delivers the value.
         */
        void emitLast() {
            T value = this.lastValue;
            if (value != null) {
                this.lastValue = null;
                this.downstream.onNext(value);
            }

            this.downstream.onComplete();
        }

        @Override
        public void dispose() {
            this.lastValue = null;
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            this.emitLast();
        }

        @Override
        public void onError(Throwable error) {
            this.lastValue = null;
            this.downstream.onError(error);
        }

        @Override
        public void onNext(T value) {
            this.lastValue = value;
        }

        @Override
        public void onSubscribe(Disposable upstream) {
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                this.downstream.onSubscribe(this);
            }
        }
    }
}
