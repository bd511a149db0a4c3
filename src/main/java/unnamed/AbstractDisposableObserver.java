/*
 * Observer base that stores the one upstream Disposable accepted in onSubscribe and then runs the
 * onStart hook; subclasses cancel that upstream through disposeUpstream.
 */
package unnamed;

public abstract class AbstractDisposableObserver<T> implements Observer2<T> {
    private Disposable upstream;

    protected final void disposeUpstream() {
        // Call only after onSubscribe has stored an upstream; with none stored, the local is null
        // and dispose throws NullPointerException.
        final Disposable upstream = this.upstream;
        this.upstream = DisposableHelper.DISPOSED;
        upstream.dispose();
    }

    protected void onStart() {

    }

    @Override
    public final void onSubscribe(@NonNull2 Disposable d) {
        if (SubscriptionGuard.validate(this.upstream, d, this.getClass())) {
            this.upstream = d;
            onStart();
        }
    }
}
