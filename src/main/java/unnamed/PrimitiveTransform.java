package unnamed;

/**
 * Supertype of the primitive transforms (it declares no members).
 */
public interface PrimitiveTransform {
}
