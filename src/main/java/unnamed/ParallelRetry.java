/*
 * Wraps each rail of a parallel flow so that every value is first handed to a consumer; if the
 * consumer throws, the error handler is asked, with the number of failures so far, whether to
 * retry, skip the value, stop the rail or end it with an error. subscribe builds one wrapper per
 * downstream subscriber and subscribes the whole array upstream in one call. Values that pass go
 * on downstream; dropped values are answered with a request for one more, so downstream demand is
 * kept.
 */
package unnamed;

import java.util.Objects;

/**
 * Calls a consumer for each value of every 'rail' and, when it throws, asks the error handler
 * whether to retry, skip, stop or fail.
 *
 * @param <T> the value type
 */
public final class ParallelRetry<T> extends ParallelFlowable<T> {

    final ParallelFlowable<T> source;

    final ThrowingConsumer2<? super T> predicate;

    final ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler;

    public ParallelRetry(ParallelFlowable<T> source, ThrowingConsumer2<? super T> predicate, ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler) {
        this.source = source;
        this.predicate = predicate;
        this.errorHandler = errorHandler;
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }

    @Override
    public void subscribe(Subscriber<? super T>[] subscribers) {
        // If validate rejects the array, nothing is subscribed upstream.
        if (!validate(subscribers)) {
            return;
        }

        int n = subscribers.length;
        @SuppressWarnings("unchecked")
        Subscriber<? super T>[] parents = new Subscriber[n];

        for (int i = 0; i < n; i++) {
            Subscriber<? super T> z = subscribers[i];
            // Conditional subscribers get a wrapper that forwards through tryOnNext, so their own
            // accept-or-drop answer flows back upstream.
            if (z instanceof ConditionalSubscriber) {
                parents[i] = new ConditionalRetrySubscriber<T>((ConditionalSubscriber<? super T>) z, predicate, errorHandler);
            } else {
                parents[i] = new RetrySubscriber<T>(z, predicate, errorHandler);
            }
        }

        source.subscribe(parents);
    }

    /**
     * Wrapper for a conditional downstream; once the consumer passes a value, tryOnNext returns
     * the downstream's own tryOnNext result.
     */
    static final class ConditionalRetrySubscriber<T> implements ConditionalSubscriber<T>, Subscription {
        final ConditionalSubscriber<? super T> actual;

        final ThrowingConsumer2<? super T> predicate;

        final ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler;

        Subscription upstream;

        ConditionalRetrySubscriber(ConditionalSubscriber<? super T> actual,
                                   ThrowingConsumer2<? super T> predicate,
                                   ErrorHandlerFunction<? super Long,
                                           ? super Throwable, FailureAction> errorHandler) {
            this.actual = actual;
            this.predicate = predicate;
            this.errorHandler = errorHandler;
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        /**
         * Set by the first terminal signal; later completions are ignored and later errors go to
         * ErrorReporter2 instead of downstream.
         */
        boolean done;

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            actual.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                ErrorReporter2.report(t);
                return;
            }
            done = true;
            actual.onError(t);
        }

        @Override
        public void onNext(T t) {
            // A false return means the value was dropped, so one replacement is requested; once
            // done is set nothing more is requested.
            if (!tryOnNext(t)) {
                if (!done) { // else tryOnNext already reported the issue
                    upstream.request(1);
                }
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Only the first valid subscription is kept, and downstream is given this wrapper so
            // its request and cancel pass through it.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                actual.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public boolean tryOnNext(T t) {
            if (done) {
                return false;
            }
            // Counts failures of this value only, starting again at zero per value; a consumer
            // that throws twice and then succeeds under a handler answering RETRY leads to handler
            // calls with 1 and 2 before the value is forwarded.
            long retries = 0;
            for (; ; ) {
                try {
                    predicate.accept(t);
                    break;
                } catch (Throwable ex) {
                    // Fatal errors are rethrown at once, without asking the handler.
                    Exceptions2.throwIfFatal(ex);

                    FailureAction b;
                    try {
                        retries++;
                        b = Objects.requireNonNull(errorHandler.apply(retries, ex), "The errorHandler returned a null ParallelFailureHandling");
                    } catch (Throwable exc) {
                        Exceptions2.throwIfFatal(exc);
                        // If the handler itself throws or returns null, upstream is cancelled and
                        // the rail fails with both exceptions combined.
                        cancel();
                        onError(new CompositeException(ex, exc));
                        return false;
                    }

                    // RETRY reruns the consumer on the same value with no limit of its own; SKIP
                    // drops it; STOP cancels upstream and completes; any other answer cancels and
                    // signals the consumer's exception.
                    switch (b) {
                        case RETRY:
                            continue;
                        case SKIP:
                            return false;
                        case STOP:
                            cancel();
                            onComplete();
                            return false;
                        default:
                            cancel();
                            onError(ex);
                            return false;
                    }
                }
            }
            return actual.tryOnNext(t);
        }
    }

    /**
     * Wrapper for a plain downstream; a value that passes the consumer is delivered with onNext
     * and counts as accepted.
     */
    static final class RetrySubscriber<T> implements ConditionalSubscriber<T>, Subscription {
        final Subscriber<? super T> actual;

        final ThrowingConsumer2<? super T> predicate;

        final ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler;

        Subscription upstream;

        RetrySubscriber(Subscriber<? super T> actual,
                        ThrowingConsumer2<? super T> predicate,
                        ErrorHandlerFunction<? super Long,
                                ? super Throwable, FailureAction> errorHandler) {
            this.actual = actual;
            this.predicate = predicate;
            this.errorHandler = errorHandler;
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        boolean done;

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            actual.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                ErrorReporter2.report(t);
                return;
            }
            done = true;
            actual.onError(t);
        }

        @Override
        public void onNext(T t) {
            if (!tryOnNext(t)) {
                // Dropped values are replaced by a request for one more.
                upstream.request(1);
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                actual.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public boolean tryOnNext(T t) {
            if (done) {
                return false;
            }
            long retries = 0;
            for (; ; ) {
                try {
                    predicate.accept(t);
                    break;
                } catch (Throwable ex) {
                    Exceptions2.throwIfFatal(ex);

                    FailureAction b;
                    try {
                        retries++;
                        b = Objects.requireNonNull(errorHandler.apply(retries, ex), "The errorHandler returned a null ParallelFailureHandling");
                    } catch (Throwable exc) {
                        Exceptions2.throwIfFatal(exc);
                        cancel();
                        onError(new CompositeException(ex, exc));
                        return false;
                    }

                    switch (b) {
                        case RETRY:
                            continue;
                        case SKIP:
                            return false;
                        case STOP:
                            cancel();
                            onComplete();
                            return false;
                        default:
                            cancel();
                            onError(ex);
                            return false;
                    }
                }
            }
            // Unlike the conditional wrapper, the downstream cannot decline, so true is returned
            // after delivery.
            actual.onNext(t);
            return true;
        }
    }
}
