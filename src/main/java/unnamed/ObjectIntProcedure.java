package unnamed;

/**
 * A procedure over the keys or entries of an ObjectIntMap (forEachKey, forEachEntry).
 */
public interface ObjectIntProcedure<K> {
}
