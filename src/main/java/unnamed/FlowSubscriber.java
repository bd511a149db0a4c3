package unnamed;

/**
 * A Subscriber that follows the stricter rules of these operators (onSubscribe before anything
 * else, requests only after it).
 */
public interface FlowSubscriber<T> extends Subscriber<T> {
}
