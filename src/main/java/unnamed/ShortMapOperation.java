package unnamed;

/**
 * Maps a short value of a map to the value that replaces it (apply).
 */
public interface ShortMapOperation {
    short execute(short value);
}
