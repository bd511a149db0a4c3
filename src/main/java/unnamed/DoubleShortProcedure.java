package unnamed;

/**
 * Maps a short value to the short that replaces it (transformValues, forEachValue).
 */
public interface DoubleShortProcedure {
    short execute(short value);
}
