package unnamed;

import java.util.Objects;

/**
 * An observable of the compact form: subscribe() subscribes, subscribeActual is what each operator implements.
 */
public abstract class CompactObservable<T> implements CompactObservableSource<T> {
    @Override
    public final void subscribe(CompactObserver<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(CompactObserver<? super T> observer);
}
