/*
 * Supplies an Encodable each time provide is called.
 */
package unnamed;

public interface Provider2 {
    Encodable provide();
}
