package unnamed;

/**
 * A source of the key bytes that a store's key is made from.
 */
public interface KeySource {

    byte[] getKey();
}
