package unnamed;

/**
 * Something that signals one value or an error to each SingleObserver.
 */
public interface SingleSource<T> {
    void subscribe(SingleObserver<? super T> observer);

    /** Subscribes a MaybeObserver: it gets the success value or the error (never a bare completion). */
    default void subscribe(MaybeObserver<? super T> observer) {
        subscribe(new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onSuccess(T value) {
                observer.onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        });
    }
}
