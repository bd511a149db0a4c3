package unnamed;

/**
 * A collection of char values, taken by the char-keyed maps' bulk operations.
 */
public interface CharCollection {
}
