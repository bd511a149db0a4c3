package unnamed;

/**
 * A set of float values: the key set of the float-keyed maps.
 */
public interface FloatSet {
}
