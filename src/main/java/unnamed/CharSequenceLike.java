package unnamed;

/**
 * Common supertype of the primitive functions and value holders (it declares no members).
 */
public interface CharSequenceLike {
}
