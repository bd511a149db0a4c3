package unnamed;

/**
 * Observers that let one kind of source feed another kind of observer.
 */
public final class Subscribers {
    private Subscribers() {
    }

    /**
     * Feeds a Completable's completion or error to an Observer2 of any value type: no values,
     * then onComplete or onError. Disposing it disposes the Completable.
     */
    static final class Wrapper<T> implements CompletableObserver, Disposable {
        final Observer2<? super T> observer;
        Disposable upstream;

        Wrapper(Observer2<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                observer.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            observer.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            observer.onError(e);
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
