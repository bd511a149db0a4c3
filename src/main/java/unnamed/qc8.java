package unnamed;

import java.util.Objects;

/**
 * A single-value source of the compact form: b() subscribes, M1 is what each operator implements.
 */
public abstract class qc8<T> implements bf8<T> {
    @Override
    public final void b(te8<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        M1(observer);
    }

    protected abstract void M1(te8<? super T> observer);
}
