package unnamed;

/**
 * Maps a byte value of an int-to-byte map to the value that replaces it.
 */
public interface ByteOperator {
}
