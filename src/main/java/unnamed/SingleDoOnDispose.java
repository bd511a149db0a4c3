/*
 * Wraps a Single source so that an action runs once, when the subscriber disposes or when the
 * source succeeds or fails. Each subscription gets its own observer between source and downstream.
 * That observer forwards every signal and uses its AtomicInteger value as the run-once flag.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class SingleDoOnDispose<T> extends Single<T> {

    final SingleSource<T> source;

    final Action2 onDispose;

    public SingleDoOnDispose(SingleSource<T> source, Action2 onDispose) {
        this.source = source;
        this.onDispose = onDispose;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnDisposeObserver<>(observer, onDispose));
    }

    static final class DoOnDisposeObserver<T>
            extends AtomicInteger
            implements SingleObserver<T>, Disposable {

        private static final long serialVersionUID = 4109457741734051389L;
        final SingleObserver<? super T> downstream;

        final Action2 onDisposeAction;

        Disposable upstream;

        DoOnDisposeObserver(SingleObserver<? super T> downstream, Action2 onDispose) {
            this.downstream = downstream;
            this.onDisposeAction = onDispose;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only an upstream that validate accepts is stored and forwarded; the downstream
            // receives this wrapper, so its dispose calls come through here.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);

            runOnce();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);

            runOnce();
        }

        void runOnce() {
            // Whichever of dispose, onSuccess or onError first changes 0 to 1 runs the action; an
            // exception from it goes through throwIfFatal and then to ErrorReporter2, not to the
            // downstream.
            if (compareAndSet(0, 1)) {
                try {
                    onDisposeAction.run();
                } catch (Throwable ex) {
                    Exceptions2.throwIfFatal(ex);
                    ErrorReporter2.report(ex);
                }
            }
        }

        @Override
        public void dispose() {
            // upstream is assigned in onSubscribe, so dispose may only be called after that.
            upstream.dispose();

            runOnce();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
