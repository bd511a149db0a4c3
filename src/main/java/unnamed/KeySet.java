package unnamed;

/**
 * A set of double values: the key set of the double-keyed maps.
 */
public interface KeySet extends DoubleCollection {
}
