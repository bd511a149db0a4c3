package unnamed;

/**
 * Callback over long values; returning false stops the walk.
 */
public interface KeyCollection {
    boolean execute(long value);
}
