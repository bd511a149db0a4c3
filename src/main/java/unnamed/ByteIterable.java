package unnamed;

/**
 * A source of double values taken by the double maps' and lists' bulk operations.
 */
public interface ByteIterable {
}
