package unnamed;

/**
 * Shortcut for switch-mapping a source that holds at most one value it can give at once (a
 * Supplier3): the mapping runs right away, without subscribing to the source.
 */
public final class ScalarMapHelper {
    private ScalarMapHelper() {
    }

    /** Handles the source if it is such a supplier and returns true; false otherwise. */
    @SuppressWarnings("unchecked")
    public static <T, R> boolean tryScalarMap(Object source,
            Function<? super T, ? extends SingleSource<? extends R>> mapper, Observer2<? super R> observer) {
        if (!(source instanceof Supplier3)) {
            return false;
        }
        SingleSource<? extends R> inner = null;
        try {
            T value = ((Supplier3<T>) source).get();
            if (value != null) {
                inner = java.util.Objects.requireNonNull(mapper.apply(value), "The mapper returned a null SingleSource");
            }
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            ErrorReporter.error(e, observer);
            return true;
        }
        if (inner == null) {
            Errors.complete(observer);
            return true;
        }
        inner.subscribe(new SingleObserver<R>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onSuccess(R value) {
                observer.onNext(value);
                observer.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        });
        return true;
    }
}
