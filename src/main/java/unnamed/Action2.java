package unnamed;

/**
 * A callback with no arguments; may throw.
 */
public interface Action2 {
    void run() throws Throwable;
}
