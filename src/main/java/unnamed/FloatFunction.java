package unnamed;

/**
 * Maps a float value to the value that replaces it (transformValues).
 */
public interface FloatFunction {
}
