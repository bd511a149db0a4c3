package unnamed;

import java.util.Objects;

/**
 * An at-most-one-value source of the compact form: b() subscribes, U1 is what each operator
 * implements.
 */
public abstract class CompactMaybe<T> implements CompactMaybeSource<T> {
    @Override
    public final void b(CompactMaybeObserver<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        U1(observer);
    }

    protected abstract void U1(CompactMaybeObserver<? super T> observer);
}
