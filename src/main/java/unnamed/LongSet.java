package unnamed;

/**
 * The key set of a long-to-byte map.
 */
public interface LongSet {
}
