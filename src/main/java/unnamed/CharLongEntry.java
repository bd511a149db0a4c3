package unnamed;

/**
 * An entry of a char-to-long map.
 */
public interface CharLongEntry {
}
