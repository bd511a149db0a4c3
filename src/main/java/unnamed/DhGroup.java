/*
 * Defines a curve group over a big-integer modulus with coefficient a = 0, b = 5, cofactor 1 and
 * coordinate system 2. The modulus and the group order are stored as encoded int arrays.
 * decodeText turns each array into text using a cloned key table and BlockCipher, ByteCodec.decode
 * turns that text into bytes, and the bytes are read as positive BigIntegers. The static
 * initializer must fill keyTable and keyBytes before any such decoding. The static counters stateA
 * and stateB are updated modulo 128 by the initializer and by most methods, so every instance and
 * thread shares them.
 */
package unnamed;

import java.math.BigInteger;

public class DhGroup extends Cipher2.PrimeCurve {
    /**
     * Holds 18 ints; decodeText clones this table for each call and passes the clone to
     * BlockCipher.process.
     */
    private static int[] keyTable;
    /**
     * Holds the per-byte deltas read by decodeTag; decodeTag starts from a different value when
     * this is null.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset;
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Passed to the superclass constructor and measured by fieldBits.
     */
    public static final BigInteger modulus;

    /**
     * Point built with null coordinates for this group; getTable returns this same instance every
     * time.
     */
    protected Table table = new Table(this, null, null);

    static {
        // Both tables are filled here, before the modulus is decoded below, because decodeText
        // clones keyTable.
        initBytes();
        stateA = 0;
        stateB = 1;
        initTable();
        // 28 ints unpack to 56 chars, and the length argument 56 keeps all of them; signum 1 makes
        // the magnitude bytes read as a non-negative number.
        modulus = new BigInteger(
                1,
                ByteCodec.decode(
                        decodeText(
                                new int[]{
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -417138944,
                                        -143344019,
                                        -1045741735,
                                        -614094558,
                                        -417138944,
                                        -143344019,
                                        -121085248,
                                        1557743878
                                },
                                56
                        )
                                .intern()
                )
        );
        int counter = stateB + 27;
        stateA = counter % 128;
        if ((counter % 2 != 0 ? 5 : 86) != 86) {
            try {
                int trap = 81 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Builds lengthSeed * 2 + 8 bytes. The first byte is valueSeed * 2 + 104, or a value derived
     * from length when keyBytes is null. Each following byte is the previous one minus a keyBytes
     * entry plus 3, read from start + 5 onward. For start -1 and seeds 0 this gives 8 bytes and
     * reads entries 4 through 10 of the 11 in keyBytes.
     */
    private static String decodeTag(int start, byte lengthSeed, byte valueSeed) {
        byte[] source = keyBytes;
        int index = start + 4;
        int length = lengthSeed * 2 + 8;
        int value = valueSeed * 2 + 104;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (source == null) {
            position = 0;
            value = last + -value + 3;
        } else {
            position = 0;
        }

        while (true) {
            index++;
            result[position] = (byte) value;
            int next = position + 1;
            if (position == last) {
                // The String(byte[], int) constructor makes each char the byte's low 8 bits with a
                // high byte of 0.
                return new String(result, 0);
            }

            byte delta = source[index];
            position = next;
            value = value + -delta + 3;
        }
    }

    // Decodes an encoded constant in blocks of two ints with a copy of the key table.
    private static String decodeText(int[] data, int length) {
        int counter = stateA + 103;
        stateB = counter % 128;
        char[] block;
        char[] output;
        Object key;
        if ((counter % 2 == 0 ? 0 : 1) != 0) {
            block = new char[4];
            output = new char[data.length << 1];
            key = keyTable.clone();
        } else {
            block = new char[4];
            output = new char[data.length >>> 0];
            key = keyTable.clone();
        }

        // Each call works on its own copy, so whatever BlockCipher.process does to the key array
        // never reaches keyTable.
        int[] keyCopy = (int[]) key;
        // Each pass unpacks two ints into four 16-bit chars, high half first, processes them in
        // place and stores them at offset index * 2. For example, index 2 fills output 4 through
        // 7. Reading data[index + 1] requires data to have an even length; both arrays used here
        // do, with 28 and 30 entries.
        for (int index = 0; (index < data.length ? 22 : 14) == 22; index += 2) {
            int step = stateA + 113;
            stateB = step % 128;
            int parity = step % 2;
            int first = data[index];
            block[0] = (char) (first >> 16);
            block[1] = (char) first;
            int second = data[index + 1];
            block[2] = (char) (second >> 16);
            block[3] = (char) second;
            BlockCipher.process(block, keyCopy, false);
            int offset = index << 1;
            output[offset] = block[0];
            output[offset + 1] = block[1];
            output[offset + 2] = block[2];
            output[offset + 3] = block[3];
        }

        // The length argument trims the result; the order's 30 ints produce 60 chars, of which 58
        // are kept.
        return new String(output, 0, length);
    }

    static void initTable() {
        keyTable = new int[]{-1629990018, 1550347004, 744624066, -1848455400, -1553388440, 948451723, 85028875, -1401471910, -2057437707, -128978616, 13146208, 1804652817, 1069193183, -1864358614, 1201894232, -1423113609, 2122977821, -903601192};
    }

    private static void initBytes() {
        keyBytes = new byte[]{79, -116, 9, -57, 10, -15, 14, 40, -41, 14, 2};
        keyOffset = 95;
    }

    /**
     * Returns false for every coordinate system except 2, the one the constructor sets.
     */
    @Override
    public boolean supports(int coordinateSystem) {
        if (coordinateSystem != 2) {
            int counter = stateB + 3;
            stateA = counter % 128;
            int parity = counter % 2;
            return false;
        }

        int counter = stateA + 119;
        stateB = counter % 128;
        if ((counter % 2 == 0 ? 0 : 1) != 1) {
            try {
                int trap = 26 / 0;
                return true;
            } catch (Throwable e) {
                throw e;
            }
        }

        return true;
    }

    /**
     * The order array is decoded again on every construction, including each call to copy.
     */
    public DhGroup() {
        super(modulus);
        // Coefficient a is 0 and coefficient b is 5, both wrapped as BigValue elements through
        // wrapBigInteger.
        this.coefficientA = this.wrapBigInteger(BigConstants.ZERO);
        BigInteger five = BigInteger.valueOf(5L);
        this.coefficientB = this.wrapBigInteger(five);
        BigInteger order = new BigInteger(
                1,
                ByteCodec.decode(
                        decodeText(
                                new int[]{
                                        -154122867,
                                        -1046981110,
                                        -2092778849,
                                        1517593105,
                                        -2092778849,
                                        1517593105,
                                        -2092778849,
                                        1517593105,
                                        -2092778849,
                                        1517593105,
                                        -2092778849,
                                        1517593105,
                                        -2092778849,
                                        1517593105,
                                        -1020815375,
                                        800737818,
                                        1173444745,
                                        615775483,
                                        1983661755,
                                        2092149401,
                                        -146011561,
                                        1275212278,
                                        -44797302,
                                        -1856639414,
                                        -450853183,
                                        -1346404134,
                                        -2026253555,
                                        -2005197089,
                                        -1194027231,
                                        -1913785030
                                },
                                58
                        )
                                .intern()
                )
        );
        this.order = order;
        BigInteger one = BigInteger.valueOf(1L);
        this.cofactor = one;
        // Must stay equal to the one value that supports accepts.
        this.coordinateSystem = 2;
    }

    /**
     * Returns a newly constructed group rather than this one, so the copy has its own table point.
     */
    @Override
    public Cipher2 copy() {
        DhGroup group = new DhGroup();
        int counter = stateB + 121;
        stateA = counter % 128;
        int parity = counter % 2;
        return group;
    }

    /**
     * Returns the bit length of the shared static modulus, which is the same for every instance.
     */
    @Override
    public int fieldBits() {
        int counter = stateB + 59;
        stateA = counter % 128;
        if ((counter % 2 != 0 ? 0 : 1) == 1) {
            return modulus.bitLength();
        }

        modulus.bitLength();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Binds both coordinates and the compression flag to this group in a new Table.
     */
    @Override
    public Point6 createPoint(FieldElement x, FieldElement y, boolean withCompression) {
        Table point = new Table(this, x, y, withCompression);
        int counter = stateB + 65;
        stateA = counter % 128;
        if ((counter % 2 != 0 ? 28 : 66) != 28) {
            return point;
        }

        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Wraps the value unchanged in a new BigValue for each call.
     */
    @Override
    public FieldElement wrapBigInteger(BigInteger value) {
        BigValue element = new BigValue(value);
        int counter = stateA + 7;
        stateB = counter % 128;
        int parity = counter % 2;
        return element;
    }

    /**
     * Both branches set result to the same table field. A Throwable from the second branch is
     * unwrapped to its cause, when one exists, and passed to rethrowUnchecked.
     */
    @Override
    public Point6 getTable() {
        try {
            int counter = stateB + 83;
            stateA = counter % 128;
            Table result;
            if ((counter % 2 != 0 ? 68 : 62) != 68) {
                result = this.table;
            } else {
                result = this.table;
                try {
                    Class<Object> clazz = Object.class;
                    byte base = (byte) -1;
                    byte zero = (byte) (base + 1);
                    ((Integer) clazz.getMethod(decodeTag(base, zero, (byte) zero), null).invoke(null, null)).intValue();
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }

                        throw e;
                    } catch (Throwable rethrown) {
                        throw rethrown;
                    }
                }
            }

            int next = stateA + 9;
            stateB = next % 128;
            int parity = next % 2;
            return result;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * The cast to T is erased at runtime, so checked exceptions leave without being declared; the
     * RuntimeException return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
