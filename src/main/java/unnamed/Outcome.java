/*
 * Abstract result that is also a Flux and a subscriber, exposing failed, cancelled and pending
 * states. asSafe wraps it in a SafeOutcome, returning an existing SafeOutcome unchanged.
 */
package unnamed;

public abstract class Outcome<T> extends Flux<T> implements DualSource<T, T>, ConditionalSubscriber<T> {

    @CheckReturnValue
    @Nullable3
    public abstract Throwable getException();

    @CheckReturnValue
    public abstract boolean isFailed();

    @CheckReturnValue
    public abstract boolean isCancelled();

    @CheckReturnValue
    public abstract boolean isPending();

    @CheckReturnValue
    @NonNull2
    public final Outcome<T> asSafe() {
        return this instanceof SafeOutcome ? this : new SafeOutcome<>(this);
    }

}
