/*
 * Blocks a caller until a single-result source delivers a value, an error or completion, or until
 * it is cancelled, and exposes the outcome as a Future. The CountDownLatch, with a count of one,
 * is the completion gate: cancel and the terminal methods count it down, and get waits on it. The
 * state reference first holds the upstream Disposable. It then holds either this object, once a
 * terminal signal has won, or the DISPOSED marker, after a successful cancel. That value decides
 * whether get throws CancellationException, throws ExecutionException or returns the value.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public final class BlockingSingleFuture<T> extends CountDownLatch implements MaybeObserver<T>, SingleObserver<T>,
        CompletableObserver, Future<T>, Disposable {

    public BlockingSingleFuture() {
        super(1);
    }

    T value;
    Throwable error;

    /**
     * Cancel and the terminal methods race on this reference with compare-and-set.
     */
    final AtomicReference<Disposable> state = new AtomicReference<>();

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Retries until the compare-and-set succeeds or a terminated or cancelled state is seen.
        // Only the caller that moves state to DISPOSED gets true, disposes the upstream and
        // releases the waiters.
        for (; ; ) {
            Disposable s = state.get();
            if (s == this) {
                return false;
            }
            if (s == DisposableHelper.DISPOSED) {
                return false;
            }
            if (state.compareAndSet(s, DisposableHelper.DISPOSED)) {
                if (s != null) {
                    s.dispose();
                }

                countDown();
                return true;
            }
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public final boolean isDisposed() {
        return isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        if (getCount() != 0) {
            // The guard check and the wait happen only while the result is not ready.
            BlockingGuard.verifyNonBlocking();
            await();
        }

        // Cancellation is checked before the error, so a cancelled future throws
        // CancellationException even when an error was also stored.
        if (isCancelled()) {
            throw new CancellationException();
        }
        Throwable e = error;
        if (e != null) {
            throw new ExecutionException(e);
        }
        return value;
    }

    @Override
    public T get(long timeout, @NonNull2 TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        if (getCount() != 0) {
            BlockingGuard.verifyNonBlocking();
            // A zero timeout fails at once unless the result is already there.
            if (!await(timeout, unit)) {
                throw new TimeoutException(Exceptions.timeoutMessage(timeout, unit));
            }
        }

        if (isCancelled()) {
            throw new CancellationException();
        }
        Throwable e = error;
        if (e != null) {
            throw new ExecutionException(e);
        }
        return value;
    }

    @Override
    public final boolean isCancelled() {
        return DisposableHelper.isDisposed(state.get());
    }

    @Override
    public final boolean isDone() {
        return getCount() == 0;
    }

    @Override
    public void onComplete() {
        Disposable s = state.get();
        if (s == DisposableHelper.DISPOSED) {
            return;
        }
        // The compare-and-set result is ignored and countDown runs either way; no value is stored,
        // so get then returns null.
        state.compareAndSet(s, this);
        countDown();
    }

    @Override
    public void onError(Throwable t) {
        for (; ; ) {
            Disposable s = state.get();
            if (s == DisposableHelper.DISPOSED) {
                // After cancellation there is no receiver for the error, so it goes to
                // ErrorReporter2.onError.
                ErrorReporter2.onError(t);
                return;
            }
            // The error is written before countDown, and the latch makes it visible to any thread
            // released from await.
            error = t;
            if (state.compareAndSet(s, this)) {
                countDown();
                return;
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stores the upstream through DisposableHelper.setOnce so that cancel can later dispose
        // it.
        DisposableHelper.setOnce(state, d);
    }

    @Override
    public void onSuccess(T t) {
        Disposable s = state.get();
        if (s == DisposableHelper.DISPOSED) {
            return;
        }
        value = t;
        state.compareAndSet(s, this);
        countDown();
    }
}
