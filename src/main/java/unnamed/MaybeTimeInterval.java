/*
 * Wraps a maybe-style source so that its success value reaches the observer inside a Timed,
 * together with a time measured by the scheduler in the given unit. subscribeActual creates one
 * TimedObserver per subscription and subscribes it upstream. That observer hands itself downstream
 * as the disposable and forwards completion and errors unchanged. On success it subtracts
 * startTime from the scheduler's current time.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class MaybeTimeInterval<T> extends CompactMaybe<Timed<T>> {
    final CompactMaybeSource<T> source;

    final TimeUnit unit;

    final CompactScheduler scheduler;

    final boolean delayError;

    public MaybeTimeInterval(CompactMaybeSource<T> source, TimeUnit unit, CompactScheduler scheduler, boolean delayError) {
        this.source = source;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    protected void subscribeActual(@NonNull2 CompactMaybeObserver<? super Timed<T>> observer) {
        source.subscribe(new TimedObserver<T>(observer, unit, scheduler, delayError));
    }

    static final class TimedObserver<T> implements CompactMaybeObserver<T>, CompactDisposable {
        final CompactMaybeObserver<? super Timed<T>> downstream;

        final TimeUnit unit;

        final CompactScheduler scheduler;

        final long startTime;

        CompactDisposable upstream;

        TimedObserver(CompactMaybeObserver<? super Timed<T>> actual, TimeUnit unit, 
                CompactScheduler scheduler, boolean delayError) {
            this.downstream = actual;
            this.unit = unit;
            this.scheduler = scheduler;
            // startTime is read only when delayError is true and is 0 otherwise. With 0, onSuccess
            // reports the raw scheduler time, e.g. a reading of 5000 is delivered as 5000 rather
            // than as an elapsed span.
            this.startTime = delayError ? scheduler.now(unit) : 0L;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(@NonNull2 Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(@NonNull2 CompactDisposable d) {
            // d is stored and this observer is handed downstream only when validate accepts d, so
            // later dispose and isDisposed calls act on that upstream.
            if (CompactDisposableHelper.validate(upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(@NonNull2 T value) {
            long now = scheduler.now(unit);
            long last = startTime;
            long delta = now - last;

            downstream.onSuccess(new Timed<T>(value, delta, unit));
        }
    }

}
