package unnamed;

/**
 * A condition on the entries of a short-keyed map (removeIf, retainIf).
 */
public interface ShortPredicate<V> {
}
