package unnamed;

import java.util.Objects;

/**
 * An observable of the compact form: a() subscribes, l6 is what each operator implements.
 */
public abstract class an6<T> implements is6<T> {
    @Override
    public final void a(rt6<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        l6(observer);
    }

    protected abstract void l6(rt6<? super T> observer);
}
