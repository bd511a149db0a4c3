package unnamed;

/**
 * Represents a {@link Supplier3} which may return no value via {@link Maybe} (indicating a missing result)
 * @param <T> value type
 */
public final class SupplierMaybe<T> extends Maybe<T> implements Supplier3<T> {

    final Supplier3<? extends T> source;

    public SupplierMaybe(Supplier3<? extends T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        var d = Disposable.empty();
        observer.onSubscribe(d);
        if (!d.isDisposed()) {
            final T t;
            try {
                t = this.source.get();
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                if (!d.isDisposed()) {
                    observer.onError(ex);
                } else {
                    ErrorReporter2.onError(ex);
                }
                return;
            }
            if (!d.isDisposed()) {
                if (t == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(t);
                }
            }
        }
    }

    /**
     * Calls the {@link Supplier3} and returns its value.
     */
    @Override
    public T get() throws Throwable {
        return this.source.get();
    }
}
