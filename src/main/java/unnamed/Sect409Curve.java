/*
 * Defines a fixed binary-field curve of field size 409 whose points are BinaryFieldFactory
 * instances. The constructor fills the parameters inherited from CurveBase and keeps a single
 * point-at-infinity instance. cloneCurve builds a fresh curve rather than copying fields.
 */
package unnamed;

import java.math.BigInteger;

public class Sect409Curve extends Cipher2.CurveBase
{
    // XOR key used by decodeString
    private static final long STRING_KEY = -4899101409750490543L;

    protected BinaryFieldFactory infinity;

    @Override
    public boolean supportsCoordinateSystem(int system) {
        // Only coordinate system 6 is accepted, the same value the constructor stores in
        // coordinateSystem.
        return system == 6;
    }

    @Override
    public FieldProvider createRawPoint(FieldElement x, FieldElement y, boolean withCompression)
    {
        return new BinaryFieldFactory(this, x, y, withCompression);
    }

    @Override
    public FieldProvider getInfinity()
    {
        return this.infinity;
    }

    @Override
    public int getFieldSize() {
        return 409;
    }

    @Override
    public FieldElement fromBigInteger(BigInteger value) {
        return new BigIntegerElement(value);
    }

    public Sect409Curve()
    {
        super(409, 87, 0, 0);
        // This instance, built with null coordinates, is the one that getInfinity returns.
        this.infinity = new BinaryFieldFactory(this, null, null);
        this.coefficientA = fromBigInteger(BigInteger.valueOf(0L));
        this.coefficientB = fromBigInteger(BigInteger.valueOf(1L));
        this.order = new BigInteger(1, ByteDecoder.decode(decodeString("").intern()));
        this.cofactor = BigInteger.valueOf(4L);
        this.coordinateSystem = 6;
    }

    /*
     * Unmasks an encoded string: the first char is the seed, every following
     * char is XORed with its index times the seed and with STRING_KEY.
     */
    private static String decodeString(String encoded)
    {
        char[] chars = encoded.toCharArray();
        char seed = chars[0];
        char[] decoded = new char[chars.length - 1];
        // The index starts at 1 because chars[0] holds the seed, so the output is one char shorter
        // than the input.
        for (int i = 1; i < chars.length; i++) {
            decoded[i - 1] = (char) (int) (chars[i] ^ i * seed ^ STRING_KEY);
        }
        return new String(decoded);
    }

    @Override
    public Cipher2 cloneCurve()
    {
        return new Sect409Curve();
    }
}
