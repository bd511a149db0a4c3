/*
 * Maybe that, for each subscription, subscribes to the Single with an ErrorObserver built from the
 * downstream observer and the onError predicate.
 */
package unnamed;

public final class SubscribeWithErrorHandler<T> extends Maybe<T> {
    final Single<T> source;
    final Predicate<? super Throwable> onError;

    public SubscribeWithErrorHandler(Single<T> source, Predicate<? super Throwable> onError) {
        this.source = source;
        this.onError = onError;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new ErrorCompletingSource.ErrorObserver<>(observer, onError));
    }
}
