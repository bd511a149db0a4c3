package unnamed;

/**
 * A Flux implemented by a source operator.
 */
public abstract class Publisher2<T> extends Flux<T> {
}
