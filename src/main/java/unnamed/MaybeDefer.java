package unnamed;

import java.util.Objects;

/**
 * Maybe that calls a Supplier3 for every subscribing MaybeObserver and subscribes
 * the observer to the source it returns.
 *
 * @param <T> the value type emitted
 */
public final class MaybeDefer<T> extends Maybe<T> {
    final Supplier3<? extends SingleSource<? extends T>> supplier;

    /**
     * Constructs a MaybeDefer instance with the given supplier.
     * @param supplier the Supplier3 that returns a SingleSource
     */
    public MaybeDefer(Supplier3<? extends SingleSource<? extends T>> supplier) {
        this.supplier = supplier;
    }

    /**
     * The supplier runs once per subscription, so each observer subscribes to the source returned
     * for it.
     */
    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        SingleSource<? extends T> singleSource;
        try {
            singleSource = Objects.requireNonNull(supplier.get(), "The maybeSupplier returned a null MaybeSource");
        } catch (Throwable ex) {
            // A supplier failure or null result is passed to throwIfFatal and then reported to the
            // observer; no source is subscribed in that case.
            Exceptions2.throwIfFatal(ex);
            ErrorReporter.error(ex, observer);
            return;
        }

        singleSource.subscribe(observer);
    }
}
