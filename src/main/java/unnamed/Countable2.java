package unnamed;

/**
 * Supertype of keyed values (it declares no members).
 */
public interface Countable2 {
}
