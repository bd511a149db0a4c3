/*
 * Defines one curve over a binary field of degree 233 for the Cipher2 framework. The constructor
 * passes its field parameters up, sets coefficients a = 0 and b = 1 through fromBigInteger,
 * cofactor 4 and coordinate system 6, and reads the group order as bytes from a string run through
 * decryptName and then ByteCodec.decode. The static block fills the byte table that decryptString
 * reads and seeds the masks that decryptName uses. The static counters stateA and stateB are
 * shared by every instance and rewritten by most methods, and several methods choose their outcome
 * from the parity of the new value.
 */
package unnamed;

import java.math.BigInteger;

public class BinaryCurve extends Cipher2.CurveBase {
    private static byte[] tableBytes = null;
    private static int tableSize;
    /**
     * Shared counters updated with modulo 128 arithmetic; their parity picks branches in
     * cloneCurve, getFieldSize, createRawPoint, getInfinity and supportsCoordinateSystem.
     */
    private static int stateA;
    private static int stateB;
    private static char maskZ;
    private static char maskX;
    private static char maskW;
    private static char maskY;
    /**
     * Point at infinity with null coordinates, created once per instance and handed out by
     * getInfinity.
     */
    protected EcPoint infinity = new EcPoint(this, null, null);

    static {
        initTable();
        stateA = 0;
        stateB = 1;
        maskZ = '\u39e3';
        maskX = '\ud4a2';
        maskW = '\u8592';
        maskY = '\u93b5';
    }

    public BinaryCurve() {
        super(233, 74, 0, 0);
        coefficientA = fromBigInteger(BigInteger.valueOf(0L));
        coefficientB = fromBigInteger(BigInteger.valueOf(1L));

        String encoded = decryptName("")
                .intern();

        order = new BigInteger(1, ByteCodec.decode(encoded));

        cofactor = BigInteger.valueOf(4L);
        coordinateSystem = 6;
    }

    /**
     * Builds a string of 8 - 4*seedC chars. Each char is the running key taken as a byte in the
     * range 0 to 255. The key starts at 104 - 2*seedA and then grows by the next table byte plus
     * 3, and the table is read from position 4 - 3*seedB onward.
     */
    private static String decryptString(int seedA, short seedB, int seedC) {
        byte[] bytes = tableBytes;
        int key = 104 - (seedA * 2);
        int index = 3 - (seedB * 3);
        int length = 8 - (seedC * 4);
        byte[] decoded = new byte[length];
        int n;
        if (bytes == null) {
            key = index + length + 3;
            n = 0;
        } else {
            n = 0;
        }
        while (true) {
            index++;
            int nextN = n + 1;
            decoded[n] = (byte) key;
            if (nextN == length) {
                return new String(decoded, 0);
            }
            byte delta = bytes[index];
            n = nextN;
            key = key + delta + 3;
        }
    }

    /**
     * Runs the input through CharBlockMixer.mixBlock two chars at a time with the four static
     * masks, writing each mixed pair back at the same positions. The first output char gives how
     * many of the following chars form the result, so an output starting with 5 yields chars 1 to
     * 5.
     */
    private static String decryptName(String name) {
        char[] chars;
        if (name != null) {
            stateA = (stateB + 83) % 128;
            chars = name.toCharArray();
        } else {
            chars = null;
        }
        char[] output = new char[chars.length];
        char[] pair = new char[2];
        boolean hasMore = chars.length > 0;
        int i = 0;
        while (hasMore) {
            stateA = (stateB + 39) % 128;
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            CharBlockMixer.mixBlock(pair, maskW, maskX, maskY, maskZ);
            output[i] = pair[0];
            output[i + 1] = pair[1];
            hasMore = (i + 2) < chars.length;
            i += 2;
        }
        // the first decoded char holds the length of the result
        char count = output[0];
        return new String(output, 1, count);
    }

    private static void initTable() {
        tableBytes = new byte[] {};
        tableSize = 14;
    }

    @Override
    public boolean supportsCoordinateSystem(int code) {
        stateA = (stateB + 83) % 128;
        boolean ok = code == 6;
        if (!ok) {
            stateB = (stateA + 87) % 128;
            if (stateB % 2 != 0) {
                ok = false;
            } else {
                throw null;
            }
        }
        return ok;
    }

    @Override
    public Cipher2 cloneCurve() {
        BinaryCurve fallback = new BinaryCurve();
        stateA = (stateB + 117) % 128;
        if (stateA % 2 != 0) {
            try {
                Class<Object> type = Object.class;
                byte zero = (byte) 0;
                ((Integer) type.getMethod(decryptString(zero, zero, zero), (Class<?>[]) null)
                        .invoke(null, (Object[]) null)).intValue();
                return fallback;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrow(cause != null ? cause : e);
            }
        }
        return fallback;
    }

    @Override
    public int getFieldSize() {
        stateA = (stateB + 117) % 128;
        return stateA % 2 != 0 ? 0x4c6c : 0xe9;
    }

    @Override
    public FieldProvider createRawPoint(FieldElement first, FieldElement second, boolean flag) {
        EcPoint point = new EcPoint(this, first, second, flag);
        stateA = (stateB + 29) % 128;
        if (stateA % 2 != 0) {
            int quotient = 31 / 0;
        }
        return point;
    }

    @Override
    public FieldElement fromBigInteger(BigInteger integer) {
        BinaryFieldElement element = new BinaryFieldElement(integer);
        stateB = (stateA + 69) % 128;
        return element;
    }

    @Override
    public FieldProvider getInfinity() {
        stateA = (stateB + 123) % 128;
        if (stateA % 2 != 0) {
            throw null;
        }
        return infinity;
    }

    // throws a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable passes through unchanged;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
