/*
 * Adds no members; a named subtype of java.lang.Readable.
 */
package unnamed;

public interface ReadableResource extends Readable {
}
