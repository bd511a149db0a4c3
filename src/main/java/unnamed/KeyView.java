package unnamed;

/**
 * The key set of the short-keyed maps.
 */
public interface KeyView {
}
