package unnamed;

/**
 * Turns an error that a predicate accepts into a plain completion (onErrorComplete).
 */
public final class ErrorCompletingSource {
    private ErrorCompletingSource() {
    }

    /**
     * Passes a success on as it is; an error the predicate accepts becomes onComplete, any other
     * error (or one thrown by the predicate, together with the first) goes on as an error.
     */
    static final class ErrorObserver<T> implements SingleObserver<T>, Disposable {
        final MaybeObserver<? super T> downstream;
        final Predicate<? super Throwable> predicate;
        Disposable upstream;

        ErrorObserver(MaybeObserver<? super T> downstream, Predicate<? super Throwable> predicate) {
            this.downstream = downstream;
            this.predicate = predicate;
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
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            boolean complete;
            try {
                complete = predicate.test(e);
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                downstream.onError(new CompositeException(e, ex));
                return;
            }
            if (complete) {
                downstream.onComplete();
            } else {
                downstream.onError(e);
            }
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
