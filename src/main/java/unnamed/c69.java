package unnamed;

/**
 * Callback over the long values of an r49 set; returning false stops the walk.
 */
public interface c69 {
    boolean execute(long value);
}
