package unnamed;

/**
 * Maps a byte value to the byte that replaces it (transformValues).
 */
public interface ByteFunction {
    byte execute(byte value);
}
