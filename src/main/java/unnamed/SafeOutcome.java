package unnamed;

import java.util.ArrayDeque;

/**
 * Makes an Outcome safe to signal from several threads at once: onSubscribe, onNext, onError and
 * onComplete are handed to the wrapped Outcome one at a time, in the order they arrived; a signal
 * that comes while another is being handed on is queued and handed on by that thread.
 */
final class SafeOutcome<T> extends Outcome<T> {
    final Outcome<T> actual;
    /** Signals waiting while another thread is emitting; guarded by this. */
    ArrayDeque<Object> queue;
    boolean emitting;
    volatile boolean done;

    private static final Object COMPLETE = new Object();

    private static final class ErrorSignal {
        final Throwable e;

        ErrorSignal(Throwable e) {
            this.e = e;
        }
    }

    private static final class Subscribe {
        final Subscription s;

        Subscribe(Subscription s) {
            this.s = s;
        }
    }

    SafeOutcome(Outcome<T> actual) {
        this.actual = actual;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        actual.subscribe(subscriber);
    }

    @Override
    public void onSubscribe(Subscription s) {
        boolean cancel;
        if (!done) {
            synchronized (this) {
                if (done) {
                    cancel = true;
                } else if (emitting) {
                    enqueue(new Subscribe(s));
                    return;
                } else {
                    emitting = true;
                    cancel = false;
                }
            }
        } else {
            cancel = true;
        }
        if (cancel) {
            s.cancel();
        } else {
            actual.onSubscribe(s);
            emitLoop();
        }
    }

    @Override
    public void onNext(T value) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                enqueue(value);
                return;
            }
            emitting = true;
        }
        actual.onNext(value);
        emitLoop();
    }

    /** The value is handed on (or queued) like onNext; it counts as taken unless this has ended. */
    @Override
    public boolean tryOnNext(T value) {
        if (done) {
            return false;
        }
        onNext(value);
        return true;
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            ErrorReporter2.onError(e);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;
                if (emitting) {
                    // the error overtakes whatever is still queued
                    queue = new ArrayDeque<>();
                    queue.add(new ErrorSignal(e));
                    return;
                }
                reportError = false;
                emitting = true;
            }
        }
        if (reportError) {
            ErrorReporter2.onError(e);
            return;
        }
        actual.onError(e);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            if (emitting) {
                enqueue(COMPLETE);
                return;
            }
            emitting = true;
        }
        actual.onComplete();
    }

    private void enqueue(Object signal) {
        if (queue == null) {
            queue = new ArrayDeque<>();
        }
        queue.add(signal);
    }

    @SuppressWarnings("unchecked")
    void emitLoop() {
        for (;;) {
            ArrayDeque<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            for (Object o : q) {
                if (o == COMPLETE) {
                    actual.onComplete();
                    return;
                } else if (o instanceof ErrorSignal) {
                    actual.onError(((ErrorSignal) o).e);
                    return;
                } else if (o instanceof Subscribe) {
                    actual.onSubscribe(((Subscribe) o).s);
                } else {
                    actual.onNext((T) o);
                }
            }
        }
    }

    @Override
    public Throwable getException() {
        return actual.getException();
    }

    @Override
    public boolean isFailed() {
        return actual.isFailed();
    }

    @Override
    public boolean isCancelled() {
        return actual.isCancelled();
    }

    @Override
    public boolean isPending() {
        return actual.isPending();
    }
}
