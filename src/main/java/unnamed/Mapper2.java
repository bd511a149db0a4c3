package unnamed;

/**
 * Converts a {@link Single} into a result.
 *
 * @param <T> Type of the wrapped value.
 * @param <R> Type of output.
 */
@FunctionalInterface
public interface Mapper2<T, R> {
    R map(@NonNull2 Single<T> input);
}
