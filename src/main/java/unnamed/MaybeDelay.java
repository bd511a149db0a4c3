/*
 * Re-emits the source's success, error or completion to the downstream observer after a delay on
 * the given scheduler. subscribeActual wraps each downstream observer in a DelayMaybeObserver.
 * That observer records the signal and schedules itself as a Runnable, and its run method then
 * replays the recorded signal downstream. Errors wait the full delay only when delayError is set;
 * otherwise they are scheduled with zero delay.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Delays the success, error or completion signal of the source by the specified
 * amount.
 *
 * @param <T> the value type
 */
public final class MaybeDelay<T> extends AbstractMaybe<T, T> {
    final long delay;
    final TimeUnit unit;
    final Scheduler scheduler;
    final boolean delayError;

    public MaybeDelay(SingleSource<T> source, long delay, TimeUnit unit, Scheduler scheduler, boolean delayError) {
        super(source);
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new unnamed.MaybeDelay.DelayMaybeObserver<T>(observer, delay, unit, scheduler, delayError));
    }

    /**
     * The AtomicReference slot first holds the upstream Disposable, and schedule then replaces it
     * with the scheduled task. dispose therefore acts on whichever of the two is current.
     */
    static final class DelayMaybeObserver<T>
            extends AtomicReference<Disposable>
            implements MaybeObserver<T>, Disposable, Runnable {

        private static final long serialVersionUID = 5566860102500855068L;

        final MaybeObserver<? super T> downstream;

        final long delay;

        final TimeUnit unit;

        final Scheduler scheduler;

        final boolean delayError;

        T value;

        Throwable error;

        DelayMaybeObserver(MaybeObserver<? super T> actual, long delay, TimeUnit unit, Scheduler scheduler, boolean delayError) {
            this.downstream = actual;
            this.delay = delay;
            this.unit = unit;
            this.scheduler = scheduler;
            this.delayError = delayError;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Downstream gets onSubscribe only when setOnce returns true for this upstream.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // The value and error fields are written before scheduling so that run, on the
            // scheduler, sees the recorded signal.
            this.value = value;
            schedule(delay);
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            schedule(delayError ? delay : 0);
        }

        @Override
        public void onComplete() {
            schedule(delay);
        }

        void schedule(long delay) {
            DisposableHelper.replace(this, scheduler.scheduleDirect(this, delay, unit));
        }

        /**
         * Checks error first, then value. A null value means the source completed without a value,
         * so onComplete is sent.
         */
        @Override
        public void run() {
            Throwable ex = error;
            if (ex != null) {
                downstream.onError(ex);
            } else {
                T v = value;
                if (v != null) {
                    downstream.onSuccess(v);
                } else {
                    downstream.onComplete();
                }
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
