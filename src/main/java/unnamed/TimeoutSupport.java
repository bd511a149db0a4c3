package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The timeout operators' shared parts: TimeoutTarget is told that the wait for item idx ran out, FallbackObserver hands the
 * fallback source's signals on to the downstream observer.
 */
public final class TimeoutSupport {
    private TimeoutSupport() {
    }

    interface TimeoutTarget {
        void onTimeout(long idx);
    }

    /** Passes the fallback's signals downstream; its Disposable replaces the one in arbiter. */
    static final class FallbackObserver<T> implements CompactObserver<T> {
        final CompactObserver<? super T> downstream;
        final AtomicReference<CompactDisposable> arbiter;

        FallbackObserver(CompactObserver<? super T> downstream, AtomicReference<CompactDisposable> arbiter) {
            this.downstream = downstream;
            this.arbiter = arbiter;
        }

        @Override
        public void onSubscribe(CompactDisposable d) {
            CompactDisposableHelper.replace(arbiter, d);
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
