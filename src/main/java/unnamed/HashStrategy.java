package unnamed;

/**
 * A collection view of an int-valued map (valueCollection, entrySet).
 */
public interface HashStrategy {
}
