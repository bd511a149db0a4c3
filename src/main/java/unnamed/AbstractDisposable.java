package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Disposable holding one resource; dispose() releases it once.
 */
public abstract class AbstractDisposable<T> extends AtomicReference<T> implements Disposable {
    protected AbstractDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    protected abstract void releaseResource(T value);

    @Override
    public final void dispose() {
        T value = get();
        if (value != null) {
            value = getAndSet(null);
            if (value != null) {
                releaseResource(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
