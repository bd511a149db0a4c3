package unnamed;

import java.util.Objects;

/**
 * An observable of the compact form: a() subscribes, l6 is what each operator implements.
 */
public abstract class CompactObservable<T> implements CompactObservableSource<T> {
    @Override
    public final void a(CompactObserver<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        l6(observer);
    }

    protected abstract void l6(CompactObserver<? super T> observer);
}
