package unnamed;

/**
 * The outcome of a remote call, handed to the caller or to its visitor.
 */
public interface Region {
}
