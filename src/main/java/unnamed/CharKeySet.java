package unnamed;

/**
 * The key set of a char-to-double map.
 */
public interface CharKeySet {
}
