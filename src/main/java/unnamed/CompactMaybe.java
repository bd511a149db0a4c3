package unnamed;

import java.util.Objects;

/**
 * An at-most-one-value source of the compact form: subscribe() subscribes, subscribeActual is what each operator
 * implements.
 */
public abstract class CompactMaybe<T> implements CompactMaybeSource<T> {
    @Override
    public final void subscribe(CompactMaybeObserver<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(CompactMaybeObserver<? super T> observer);
}
