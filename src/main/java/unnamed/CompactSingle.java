package unnamed;

import java.util.Objects;

/**
 * A single-value source of the compact form: b() subscribes, M1 is what each operator implements.
 */
public abstract class CompactSingle<T> implements CompactSingleSource<T> {
    @Override
    public final void b(CompactSingleObserver<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        M1(observer);
    }

    protected abstract void M1(CompactSingleObserver<? super T> observer);
}
