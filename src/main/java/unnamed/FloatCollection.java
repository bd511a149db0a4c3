package unnamed;

/**
 * A collection of float values: the value collection of a byte-to-float map.
 */
public interface FloatCollection {
}
