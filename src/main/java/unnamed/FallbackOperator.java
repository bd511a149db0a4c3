/*
 * Turns an upstream error into one final value. Each downstream subscriber is wrapped, and items
 * and completion pass through unchanged. On error, the fallback function supplies a replacement
 * value that is handed to complete.
 */
package unnamed;

import java.util.Objects;

/**
 * Replaces an error from upstream with a value computed from it.
 *
 * @param <T> the value type
 */
public final class FallbackOperator< T > extends AbstractOperator< T, T > {

    /**
     * Shared by every subscriber this operator creates.
     */
    final Function< ? super Throwable, ? extends T > fallback;

    public FallbackOperator(Publisher< T > source, Function< ? super Throwable, ? extends T > valueSupplier) {
        super(source);
        this.fallback = valueSupplier;
        return;
    }

    @Override
    protected void subscribeActual(Subscriber< ? super T > s) {
        source.subscribe(new FallbackSubscriber< >(s, fallback));
        return;
    }

    static final class FallbackSubscriber< T > extends DeferredSubscriber< T, T > {
        private static final long serialVersionUID = -3740826063558713822L;

        final Function< ? super Throwable, ? extends T > fallback;

        FallbackSubscriber(Subscriber< ? super T > actual, Function< ? super Throwable, ? extends T > valueSupplier) {
            super(actual);
            this.fallback = valueSupplier;
            return;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
            return;
        }

        @Override
        public void onError(Throwable t) {
            T v;

            try {
                // A null result is rejected here, so it takes the catch path instead of reaching
                // complete.
                v = Objects.requireNonNull(fallback.apply(t), "The valueSupplier returned a null value");
            } catch (Throwable e) {
                Exceptions2.checkCaught(e);
                // Downstream then gets both the original error and the fallback's own failure, and
                // no value.
                downstream.onError(new CompositeException(t, e));
                return;
            }

            complete(v);
            return;
        }

        @Override
        public void onNext(T t) {
            // produced counts the items passed downstream before any error.
            ++produced;
            downstream.onNext(t);
            return;
        }
    }
}
