package unnamed;

/**
 * A consumer of {@code T} values that is also a source of {@code R} values.
 * @param <T> the value type received
 * @param <R> the value type emitted
 */
public interface DualSource<T, R> extends Subscriber<T>, Publisher<R> {

}
