package unnamed;

/**
 * A Subscription that can also be disposed, as the queue-fusing operators hand it out.
 */
public interface Subscription2<T> extends Subscription, Disposable {
}
