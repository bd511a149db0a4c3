/*
 * Base class for MaybeObserver implementations that own one upstream Disposable plus extra
 * resources, disposing both together.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ResourceSubscriber<T> implements MaybeObserver<T>, Disposable {

    private final AtomicReference<Disposable> upstream = new AtomicReference<>();

    private final CompositeResource resources = new CompositeResource();

    public final void addResource(@NonNull Disposable resource) {
        Objects.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    protected void onStart() {
    }

    @Override
    public final void dispose() {
        // The extra resources are released only when DisposableHelper.dispose returns true for
        // upstream.
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(upstream.get());
    }

    @Override
    public final void onSubscribe(@NonNull Disposable d) {
        // onStart runs only if setOnce accepts d, so subclasses start only after upstream is
        // stored.
        if (SubscriptionGuard.setOnce(upstream, d, getClass())) {
            onStart();
        }
    }
}
