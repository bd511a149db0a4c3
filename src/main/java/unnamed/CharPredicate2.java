package unnamed;

/**
 * A condition on the entries of a char-to-object map.
 */
public interface CharPredicate2<V> {
}
