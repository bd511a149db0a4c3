package unnamed;

import java.util.ArrayDeque;

/**
 * Passes signals from several threads on to an Observer one at a time and in order; after an
 * error or completion nothing more is passed on.
 */
public final class SerializedObserver<T> implements Observer2<T>, Disposable {
    private final Observer2<? super T> downstream;
    private final ArrayDeque<Object> queue = new ArrayDeque<>();
    private Disposable upstream;
    private boolean emitting;
    private volatile boolean done;

    public SerializedObserver(Observer2<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T value) {
        if (value == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with a null value."));
            return;
        }
        emit(value);
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            ErrorReporter2.onError(e);
            return;
        }
        emit(PredicateUtil.error(e));
    }

    @Override
    public void onComplete() {
        emit(PredicateUtil.complete());
    }

    private void emit(Object signal) {
        synchronized (this) {
            if (done) {
                return;
            }
            if (PredicateUtil.isComplete(signal) || PredicateUtil.isError(signal)) {
                done = true;
            }
            queue.add(signal);
            if (emitting) {
                return;
            }
            emitting = true;
        }
        for (;;) {
            Object next;
            synchronized (this) {
                next = queue.poll();
                if (next == null) {
                    emitting = false;
                    return;
                }
            }
            if (PredicateUtil.acceptFull(next, downstream)) {
                synchronized (this) {
                    queue.clear();
                    emitting = false;
                }
                return;
            }
        }
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
