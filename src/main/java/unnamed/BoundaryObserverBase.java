package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An observer that keeps its upstream Disposable so that its owner can dispose it: dispose() cuts
 * the subscription, even when it comes before onSubscribe.
 */
public abstract class BoundaryObserverBase<T> implements Observer2<T>, Disposable {
    final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(upstream, d);
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }
}
