/*
 * Declares one operation that turns a Fraction and a byte array into bytes.
 */
package unnamed;

interface ByteTransform {
    byte[] transform(Fraction glyph, byte[] steps);
}
