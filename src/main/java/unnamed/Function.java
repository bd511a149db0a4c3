package unnamed;

/**
 * Maps a value to another; may throw.
 */
public interface Function<T, R> {
    R apply(T value) throws Throwable;
}
