package unnamed;

/**
 * A Subscriber that says whether it took a value: tryOnNext returns false for a value it dropped,
 * so the source can send the next one without a new request.
 */
public interface ConditionalSubscriber<T> extends FlowSubscriber<T> {
    boolean tryOnNext(T value);
}
