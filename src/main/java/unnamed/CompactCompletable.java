package unnamed;

import java.util.Objects;

/**
 * A completion-only source of the compact form: b() subscribes, Y0 is what each operator implements.
 */
public abstract class CompactCompletable implements CompactCompletableSource {
    @Override
    public final void b(CompactCompletableObserver observer) {
        Objects.requireNonNull(observer, "observer is null");
        Y0(observer);
    }

    protected abstract void Y0(CompactCompletableObserver observer);
}
