package unnamed;

import java.util.concurrent.TimeUnit;

public final class k56<T> extends m26<wm9<T>> {
    final d56<T> source;

    final TimeUnit unit;

    final sy7 scheduler;

    final boolean delayError;

    public k56(d56<T> source, TimeUnit unit, sy7 scheduler, boolean delayError) {
        this.source = source;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    protected void U1(@NonNull2 w46<? super wm9<T>> observer) {
        source.b(new TimedObserver<T>(observer, unit, scheduler, delayError));
    }

    static final class TimedObserver<T> implements w46<T>, in1 {
        final w46<? super wm9<T>> downstream;

        final TimeUnit unit;

        final sy7 scheduler;

        final long startTime;

        in1 upstream;

        TimedObserver(w46<? super wm9<T>> actual, TimeUnit unit, 
                sy7 scheduler, boolean delayError) {
            this.downstream = actual;
            this.unit = unit;
            this.scheduler = scheduler;
            this.startTime = delayError ? scheduler.d(unit) : 0L;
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
        public void onSubscribe(@NonNull2 in1 d) {
            if (nn1.validate(upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(@NonNull2 T value) {
            long now = scheduler.d(unit);
            long last = startTime;
            long delta = now - last;

            downstream.onSuccess(new wm9<T>(value, delta, unit));
        }
    }

}
