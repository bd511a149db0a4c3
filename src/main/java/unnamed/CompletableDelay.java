package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class CompletableDelay extends xe0 {
    final xg0 source;
    final long delay;
    final TimeUnit unit;
    final sy7 scheduler;
    final boolean delayError;

    public CompletableDelay(xg0 source, long delay,
                            TimeUnit unit, sy7 scheduler, boolean delayError) {
        this.source = source;
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    protected void Y0(qg0 observer) {
        source.b(new DelayObserver(observer, delay, unit, scheduler, delayError));
    }

    static final class DelayObserver
            extends AtomicReference<in1>
            implements qg0, Runnable, in1 {
        private static final long serialVersionUID = 465972761105851022L;

        final qg0 downstream;

        final long delay;

        final TimeUnit unit;

        final sy7 scheduler;

        final boolean delayError;

        Throwable error;

        DelayObserver(qg0 actual, long delay, TimeUnit unit, sy7 scheduler, boolean delayError) {
            this.downstream = actual;
            this.delay = delay;
            this.unit = unit;
            this.scheduler = scheduler;
            this.delayError = delayError;
        }

        @Override
        public void onSubscribe(in1 d) {
            if (nn1.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable t) {
            this.error = t;
            nn1.replace(this, scheduler.f(this, delayError ? delay : 0, unit));
        }

        @Override
        public void onComplete() {
            nn1.replace(this, scheduler.f(this, delay, unit));
        }

        @Override
        public void run() {
            Throwable ex = error;
            error = null;
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            nn1.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return nn1.isDisposed(get());
        }
    }
}
