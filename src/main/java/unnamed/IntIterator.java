/*
 * Interface that adds an int-returning next method to FloatIterable.
 */
package unnamed;

public interface IntIterator extends FloatIterable {
    int next();
}
