package unnamed;

/**
 * A condition on the keys or values of the object maps.
 */
public interface ObjectPredicate<T> {
}
