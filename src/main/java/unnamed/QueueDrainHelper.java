package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class to help working with the wip counter and the
 * error collector during serialized emissions.
 */
public final class QueueDrainHelper {
    /**
     * Static utility. The constructor throws, so even reflective creation fails.
     */
    private QueueDrainHelper() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Lets the error collector terminate the observer if no emission is in progress.
     * @param s the target observer
     * @param wip the serialization counter
     * @param errors the error collector
     */
    public static void drainComplete(
            Observer2<?> s, AtomicInteger wip, ErrorCollector errors) {
        // Only the caller that moves wip from 0 delivers the terminal event. If an emission holds
        // wip, this increment makes that emitter's decrement non-zero, and the emitter drains
        // instead.
        if (wip.getAndIncrement() == 0) {
            errors.drainTo(s);
        }
    }

    /**
     * Lets the error collector terminate the subscriber if no emission is in progress.
     * @param s the target subscriber
     * @param wip the serialization counter
     * @param errors the error collector
     */
    public static void drainCompleteSingle(
            Subscriber<?> s, AtomicInteger wip, ErrorCollector errors) {
        if (wip.getAndIncrement() == 0) {
            errors.drainToSingle(s);
        }
    }

    /**
     * Records the error and, if no emission is in progress, lets the error
     * collector terminate the observer.
     * @param s the target observer
     * @param e the exception to deliver
     * @param wip the serialization counter
     * @param errors the error collector
     */
    public static void drainError(
            Observer2<?> s, Throwable e, AtomicInteger wip, ErrorCollector errors) {
        // When addError returns false, the error is neither delivered nor counted on wip.
        if (errors.addError(e)) {
            if (wip.getAndIncrement() != 0) {
                return;
            }

            errors.drainTo(s);
        }
    }

    /**
     * Records the error and, if no emission is in progress, lets the error
     * collector terminate the subscriber.
     * @param s the target subscriber
     * @param e the exception to deliver
     * @param wip the serialization counter
     * @param errors the error collector
     */
    public static void drainErrorSingle(Subscriber<?> s, Throwable e,
            AtomicInteger wip, ErrorCollector errors) {
        if (errors.addError(e)) {
            if (wip.getAndIncrement() != 0) {
                return;
            }

            errors.drainToSingle(s);
        }
    }

    /**
     * Tries to emit the value and terminate the observer if a termination was requested meanwhile.
     * @param <T> the input element type
     * @param s the target observer
     * @param value the value to emit
     * @param wip the serialization counter
     * @param errors the error collector
     */
    public static <T> void tryEmitNext(
            Observer2<? super T> s, T value, AtomicInteger wip, ErrorCollector errors) {
        // The plain get() skips the CAS when wip is already taken. Only the 0-to-1 winner calls
        // onNext, so a value arriving during another emission or after termination is not
        // delivered.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            s.onNext(value);
            // A non-zero result means a terminal call incremented wip during onNext and left
            // delivery to this emitter.
            if (wip.decrementAndGet() != 0) {
                errors.drainTo(s);
            }
        }

    }

    /**
     * Tries to emit the value and terminate the subscriber if a termination was requested meanwhile.
     * @param <T> the input element type
     * @param s the target subscriber
     * @param value the value to emit
     * @param wip the serialization counter
     * @param errors the error collector
     * @return true if the value was delivered and no termination was requested meanwhile
     */
    public static <T> boolean tryEmitNextSingle(
            Subscriber<? super T> s, T value, AtomicInteger wip, ErrorCollector errors) {
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            s.onNext(value);
            // False covers both the value not being emitted and a termination drained right after
            // it.
            if (wip.decrementAndGet() == 0) {
                return true;
            }

            errors.drainToSingle(s);
        }
        return false;
    }


}
