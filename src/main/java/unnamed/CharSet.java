package unnamed;

/**
 * A set of char values: the key set of the char-keyed maps.
 */
public interface CharSet {
}
