package unnamed;

/**
 * A set of int values: the key set of the int-keyed maps.
 */
public interface IntSet extends IntCollection {
}
