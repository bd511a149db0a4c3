/*
 * Wraps a completable source so that its terminal signal reaches the downstream observer only
 * after running on a scheduler. subscribeActual subscribes the source with a DelayObserver, which
 * passes itself downstream as the disposable and schedules itself on completion or error. run then
 * emits the stored error or the completion. The observer's atomic reference holds the upstream
 * disposable first and the scheduled task afterwards, so dispose cancels whichever is current.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class CompletableDelay extends CompactCompletable {
    final CompactCompletableSource source;
    final long delay;
    final TimeUnit unit;
    final CompactScheduler scheduler;
    final boolean delayError;

    public CompletableDelay(CompactCompletableSource source, long delay,
                            TimeUnit unit, CompactScheduler scheduler, boolean delayError) {
        this.source = source;
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    protected void subscribeActual(CompactCompletableObserver observer) {
        source.subscribe(new DelayObserver(observer, delay, unit, scheduler, delayError));
    }

    static final class DelayObserver
            extends AtomicReference<CompactDisposable>
            implements CompactCompletableObserver, Runnable, CompactDisposable {
        private static final long serialVersionUID = 465972761105851022L;

        final CompactCompletableObserver downstream;

        final long delay;

        final TimeUnit unit;

        final CompactScheduler scheduler;

        final boolean delayError;

        Throwable error;

        DelayObserver(CompactCompletableObserver actual, long delay, TimeUnit unit, CompactScheduler scheduler, boolean delayError) {
            this.downstream = actual;
            this.delay = delay;
            this.unit = unit;
            this.scheduler = scheduler;
            this.delayError = delayError;
        }

        @Override
        public void onSubscribe(CompactDisposable d) {
            if (CompactDisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable t) {
            this.error = t;
            // The error is saved before scheduling so run can read it. With delayError false the
            // delay is zero, so the error still moves to the scheduler but does not wait.
            CompactDisposableHelper.replace(this, scheduler.scheduleDirect(this, delayError ? delay : 0, unit));
        }

        @Override
        public void onComplete() {
            CompactDisposableHelper.replace(this, scheduler.scheduleDirect(this, delay, unit));
        }

        @Override
        public void run() {
            Throwable ex = error;
            // Clearing the field drops the reference to the throwable once run has taken it.
            error = null;
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            CompactDisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // Inspects whatever the reference currently holds, either the upstream disposable or
            // the scheduled task.
            return CompactDisposableHelper.isDisposed(get());
        }
    }
}
