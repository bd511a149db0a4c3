package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Gathers the errors of an operator: each one added is combined with those before (into a
 * CompositeException); terminate() takes them out for good, after which nothing more is added.
 */
public final class ErrorCollector extends AtomicReference<Throwable> {
    private static final Throwable TERMINATED = new Throwable("No further exceptions");

    /** Adds t; false if already terminated (t is then reported as undeliverable). */
    public boolean addError(Throwable t) {
        if (tryAddThrowable(t)) {
            return true;
        }
        ErrorReporter2.onError(t);
        return false;
    }

    public boolean tryAddThrowable(Throwable t) {
        for (;;) {
            Throwable current = get();
            if (current == TERMINATED) {
                return false;
            }
            Throwable update = current == null ? t : new CompositeException(current, t);
            if (compareAndSet(current, update)) {
                return true;
            }
        }
    }

    /** The errors gathered so far, and no more errors accepted. */
    public Throwable terminate() {
        Throwable current = get();
        if (current != TERMINATED) {
            current = getAndSet(TERMINATED);
        }
        return current;
    }

    /** Terminates and signals the gathered error, or completion if there was none. */
    public void drainTo(Observer2<?> observer) {
        Throwable e = terminate();
        if (e == null) {
            observer.onComplete();
        } else if (e != TERMINATED) {
            observer.onError(e);
        }
    }

    public void drainToSingle(Subscriber<?> subscriber) {
        Throwable e = terminate();
        if (e == null) {
            subscriber.onComplete();
        } else if (e != TERMINATED) {
            subscriber.onError(e);
        }
    }
}
