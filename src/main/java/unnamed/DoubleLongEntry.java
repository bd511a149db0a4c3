package unnamed;

/**
 * An entry of a double-to-long map.
 */
public interface DoubleLongEntry {
}
