/*
 * Tests a double together with a byte, returning a boolean.
 */
package unnamed;

public interface ThresholdTest {
    boolean test(double data,byte file);
}
