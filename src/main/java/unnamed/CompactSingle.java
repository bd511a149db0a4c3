package unnamed;

import java.util.Objects;

/**
 * A single-value source of the compact form: subscribe() subscribes, subscribeActual is what each operator implements.
 */
public abstract class CompactSingle<T> implements CompactSingleSource<T> {
    @Override
    public final void subscribe(CompactSingleObserver<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(CompactSingleObserver<? super T> observer);
}
