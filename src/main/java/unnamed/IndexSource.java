/*
 * Declares a supplier of an index array together with a count.
 */
package unnamed;

public interface IndexSource {
    int[] getIndices();

    int getCount();
}
