package unnamed;

import java.util.Objects;

/**
 * An at-most-one-value source of the compact form: b() subscribes, U1 is what each operator
 * implements.
 */
public abstract class m26<T> implements d56<T> {
    @Override
    public final void b(w46<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        U1(observer);
    }

    protected abstract void U1(w46<? super T> observer);
}
