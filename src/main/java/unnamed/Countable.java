package unnamed;

/**
 * Supertype of objects that report a count (it declares no members).
 */
public interface Countable {
}
