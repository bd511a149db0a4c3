/*
 * Declares a single boolean test over a float paired with a byte.
 */
package unnamed;

public interface FloatByteTest {
   boolean accepts(float value, byte flag);
}
