package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The timeout operators' shared parts: d is told that the wait for item idx ran out, a hands the
 * fallback source's signals on to the downstream observer.
 */
public final class bt6 {
    private bt6() {
    }

    interface d {
        void b(long idx);
    }

    /** Passes the fallback's signals downstream; its Disposable replaces the one in arbiter. */
    static final class a<T> implements rt6<T> {
        final rt6<? super T> downstream;
        final AtomicReference<in1> arbiter;

        a(rt6<? super T> downstream, AtomicReference<in1> arbiter) {
            this.downstream = downstream;
            this.arbiter = arbiter;
        }

        @Override
        public void onSubscribe(in1 d) {
            nn1.replace(arbiter, d);
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
