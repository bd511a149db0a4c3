package unnamed;

/**
 * Supertype of the primitive value sources and iterators (it declares no members).
 */
public interface FloatIterable {
}
