package unnamed;

import java.util.Objects;

/**
 * A completion-only source of the compact form: subscribe() subscribes, subscribeActual is what each operator implements.
 */
public abstract class CompactCompletable implements CompactCompletableSource {
    @Override
    public final void subscribe(CompactCompletableObserver observer) {
        Objects.requireNonNull(observer, "observer is null");
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(CompactCompletableObserver observer);
}
