package unnamed;

/**
 * Run when what it is attached to is cancelled or disposed; may throw.
 */
public interface Cancellable {
    void cancel() throws Throwable;
}
