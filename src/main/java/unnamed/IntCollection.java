package unnamed;

/**
 * A collection of int values, taken by the maps' containsAll/retainAll.
 */
public interface IntCollection {
}
