/*
 * Completable operator that runs an action once the upstream terminates or is disposed. The
 * upstream is subscribed with a RunOnceObserver. That observer forwards completion or error
 * downstream first and then runs the action. An atomic flag makes sure a terminal event racing
 * with dispose still runs the action just once.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class RunnableObservable extends FlowableBase {
    final ObservableSource2 source;

    public RunnableObservable(ObservableSource2 source, Action2 action) {
        this.source = source;
        this.action = action;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        // Each subscriber gets its own wrapper, so the action runs once per subscription.
        this.source.subscribe(new RunOnceObserver(s, this.action));
    }
    /**
     * Extends AtomicInteger to use its value as the flag: 0 means the task is pending, 1 means it
     * has been claimed.
     */
    static final class RunOnceObserver extends AtomicInteger implements CompletableObserver, Disposable {
        private static final long serialVersionUID = 4109457741734051389L;
        final CompletableObserver downstream;
        Disposable upstream;
        final Action2 task;

        RunOnceObserver(CompletableObserver actual, Action2 task) {
            this.downstream = actual;
            this.task = task;
        }

        // Runs the task at most once
        void disposeAndRun() {
            // compareAndSet lets only the first caller among dispose, onComplete and onError run
            // the task.
            if (compareAndSet(0, 1)) {
                try {
                    this.task.run();
                } catch (Throwable ex) {
                    // A failure in the task cannot reach the downstream, which has already
                    // terminated or been disposed. It goes to Exceptions2.throwIfFatal and then to
                    // ErrorReporter2.
                    Exceptions2.throwIfFatal(ex);
                    ErrorReporter2.onError(ex);
                }
            }
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
            disposeAndRun();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            // The downstream is notified before the task runs.
            this.downstream.onComplete();
            disposeAndRun();
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
            disposeAndRun();
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                // The wrapper itself is handed downstream, so a downstream dispose goes through
                // dispose here and also triggers the task.
                this.downstream.onSubscribe(this);
            }
        }
    }
    final Action2 action;
}
