package unnamed;

/**
 * A byte collection that holds each value at most once.
 */
public interface ByteSet extends ByteCollection {
}
