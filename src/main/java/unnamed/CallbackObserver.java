/*
 * Wraps a downstream observer, running a consumer when the upstream handle arrives and an action
 * when the wrapper is disposed. onSubscribe runs the consumer first and only then passes this
 * wrapper downstream. dispose, onComplete and onError each swap upstream to the DISPOSED sentinel
 * before acting, so whichever runs first wins and the others find it already disposed. onNext is
 * forwarded without any check.
 */
package unnamed;

public final class CallbackObserver<T> implements Observer2<T>, Disposable {

    final Observer2<? super T> downstream;

    final ThrowingConsumer2<? super Disposable> onSubscribeConsumer;

    final Action2 onDisposeAction;

    Disposable upstream;

    public CallbackObserver(Observer2<? super T> actual,
                            ThrowingConsumer2<? super Disposable> onSubscribe,
                            Action2 onDispose) {
        this.downstream = actual;
        this.onSubscribeConsumer = onSubscribe;
        this.onDisposeAction = onDispose;
    }

    @Override
    public void dispose() {
        Disposable a = upstream;
        // Setting the sentinel before running the action makes repeat calls do nothing; if the
        // action fails, the failure is reported and upstream is still disposed.
        if (a != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            try {
                onDisposeAction.run();
            } catch (Throwable ex) {
                Exceptions2.handleFatal(ex);
                ErrorReporter2.report(ex);
            }
            a.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onComplete() {
        Disposable a = upstream;
        if (a != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        Disposable a = upstream;
        if (a != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        } else {
            ErrorReporter2.report(e);
        }
    }

    @Override
    public void onNext(T t) {
        downstream.onNext(t);
    }

    @Override
    public void onSubscribe(Disposable d) {
        try {
            onSubscribeConsumer.accept(d);
        } catch (Throwable e) {
            Exceptions2.handleFatal(e);
            d.dispose();
            upstream = DisposableHelper.DISPOSED;
            ErrorReporter.error(e, downstream);
            return;
        }
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;

            downstream.onSubscribe(this);
        }
    }
}
