/*
 * Extends Node2 with two int values, primary and secondary, that getPrimary and getSecondary
 * return and getDescription appends after the base description, separated by strings that
 * decodeString builds from the static char table. Each overriding method also reads one of the
 * static counters cursor and seed, adds a fixed constant through bitwise identities and stores the
 * result modulo 128 in the other. Both counters are therefore shared by all instances and
 * rewritten on every call, and in most methods the parity of that result picks the branch taken.
 * toBytes and tryWriteTo both call writeTo, which subclasses may override, before they encode or
 * report success.
 */
package unnamed;

public abstract class AbstractDescriptor extends Node2 implements CharsetHolder {
    /**
     * Shared counter paired with seed: every method here that reads seed writes cursor, and every
     * method that reads cursor writes seed.
     */
    private static int cursor;
    private static char[] charTable;
    private static byte[] byteTable;
    private static int offset;
    private static boolean useChars;
    /**
     * Subtracted from every char that decodeString reads out of charTable.
     */
    private static int mask;
    private static int seed;
    /**
     * decodeString checks useBytes before useChars, so while both are true the byte path is the
     * one used.
     */
    private static boolean useBytes;
    private int secondary;
    private int primary;

    /**
     * Builds a byte string of length 8 - 4 * lengthFactor. When byteTable is set, the first byte
     * is valueFactor * 3 + 104, and each following byte adds the byteTable entry at a running
     * index plus 3, starting at index 4 - 2 * indexFactor. With all three factors 0, that gives 8
     * bytes, and the loop reads table indices 4 through 10.
     */
    private static String decodeKey(short lengthFactor, short indexFactor, int valueFactor) {
        int value = valueFactor * 3 + 104;
        int length = 8 - lengthFactor * 4;
        int index = 4 - indexFactor * 2;
        byte[] table = AbstractDescriptor.byteTable;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            index++;
            value = last + value + 3;
        } else {
            pos = 0;
        }
        while (true) {
            // The cast keeps only the low 8 bits, so running sums above 127 wrap to negative
            // bytes.
            out[pos] = (byte) value;
            if (pos == last) {
                // This String constructor takes each byte's unsigned value as the char, with 0 as
                // the high byte.
                return new String(out, 0);
            }
            pos++;
            byte delta = table[index];
            index++;
            value = value + delta + 3;
        }
    }

    /**
     * Returns a string whose chars come from charTable, indexed by the source codes taken from the
     * end first, offset by shift and then reduced by mask. The source is the bytes of the bytes
     * argument when useBytes is set, otherwise the chars of chars when useChars is set, otherwise
     * codes. shift is added on the byte path and subtracted on the other two. For a 3-element
     * source, result[0] uses element 2 and result[2] uses element 0.
     */
    private static String decodeString(String chars, int[] codes, String bytes, int shift) {
        try {
            Object encoded = bytes;
            Object charSource = chars;
            // Writes (seed + 15) % 128 to cursor, and only an odd step reaches the table lookups
            // below.
            int step = seed + 15;
            AbstractDescriptor.cursor = step % 128;
            if (step % 2 != 0) {
                int pos = 0;
                if ((bytes != null ? 0 : 1) == 0) {
                    encoded = bytes.getBytes("");
                    int next = AbstractDescriptor.cursor + 113;
                    seed = next % 128;
                    int parity = next % 2;
                }
                byte[] byteCodes = (byte[]) encoded;
                char[] charCodes = (char[]) (chars != null ? chars.toCharArray() : charSource);
                char[] table = AbstractDescriptor.charTable;
                int base = AbstractDescriptor.mask;
                if (useBytes) {
                    int length = byteCodes.length;
                    char[] result = new char[length];
                    while ((pos < length ? 98 : 69) == 98) {
                        int next = seed + 71;
                        int current = AbstractDescriptor.cursor = next % 128;
                        int parity = next % 2;
                        result[pos] = (char) (table[byteCodes[length - 1 - pos] + shift] - base);
                        pos++;
                        int after = current + 21;
                        seed = after % 128;
                        int afterParity = after % 2;
                    }
                    return new String(result);
                }
                if (useChars) {
                    int length = charCodes.length;
                    char[] result = new char[length];
                    for (; pos < length; pos++) {
                        result[pos] = (char) (table[charCodes[length - 1 - pos] - shift] - base);
                    }
                    return new String(result);
                }
                int length = codes.length;
                char[] result = new char[length];
                for (; pos < length; pos++) {
                    result[pos] = (char) (table[codes[length - 1 - pos] - shift] - base);
                }
                return new String(result);
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through sneakyThrow without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns secondary. The step reduces to cursor + 103, because (a | b) * 2 minus (a ^ b)
     * equals a + b. With cursor at its initial 1 that gives 104, which is even, so the plain
     * branch runs, and the second step, cursor + 25 = 26, is also even. An odd step additionally
     * invokes, with a null receiver, a no-argument method looked up on Object under the decodeKey
     * name, and on failure it throws the cause when there is one.
     */
    @Override
    public int getSecondary() {
        try {
            int current = cursor;
            int doubled = (current | 0x67) << 1;
            int negated = -(current ^ 0x67);
            int step = (doubled ^ negated) + ((negated & doubled) << 1);
            seed = step % 128;
            int value;
            if ((step % 2 != 0 ? 16 : 49) != 49) {
                value = this.secondary;
                byte lengthArg = (byte) 0;
                byte indexArg = (byte) lengthArg;
                byte valueArg = (byte) indexArg;
                try {
                    ((Integer) Object.class.getMethod(decodeKey(lengthArg, indexArg, valueArg), null).invoke(null, null)).intValue();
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
            } else {
                value = this.secondary;
            }
            // This method does not write cursor, so this reads the same value the first step used.
            int after = cursor;
            int next = ((after | 0x19) << 1) - (after ^ 0x19);
            seed = next % 128;
            if ((next % 2 != 0 ? 63 : 2) != 2) {
                byte lengthArg = (byte) 0;
                byte indexArg = (byte) lengthArg;
                byte valueArg = (byte) indexArg;
                try {
                    ((Integer) Object.class.getMethod(decodeKey(lengthArg, indexArg, valueArg), null).invoke(null, null)).intValue();
                    return value;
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
            return value;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Each separator is interned. Afterward cursor moves to (seed + 35) % 128, and the returned
     * string does not depend on that move.
     */
    @Override
    public String getDescription() {
        String description = super.getDescription() + decodeString(null, null,
                "", 127).intern()
                + primary + decodeString(null, null,
                "", 127).intern()
                + this.secondary;
        int current = seed;
        int step = (current & 0x23) + (current | 0x23);
        cursor = step % 128;
        int parity = step % 2;
        return description;
    }

    /**
     * Returns primary. The step reduces to cursor + 55, since ~-x equals x - 1, so cursor 1 gives
     * 56, which is even and skips the reflective call that an odd step runs.
     */
    @Override
    public int getPrimary() {
        try {
            int current = cursor;
            int step = ((current ^ 0x37 | current & 0x37) << 1) - ~-(~current & 0x37 | current & ~0x37) - 1;
            seed = step % 128;
            int value;
            if ((step % 2 != 0 ? 1 : 0) != 1) {
                value = this.primary;
            } else {
                value = this.primary;
                try {
                    Class<Object> type = Object.class;
                    byte lengthArg = (byte) 0;
                    byte indexArg = (byte) lengthArg;
                    ((Integer) type.getMethod(decodeKey(lengthArg, indexArg, (byte) indexArg), null).invoke(null, null)).intValue();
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
            return value;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The step reduces to seed + 25, since ~x + 2x is x - 1. With seed 0 that is 25, which is odd,
     * so the encoded bytes are returned.
     */
    @Override
    public final byte[] toBytes(Fraction output) {
        int shifted = seed + 27 - 1;
        int step = ~shifted + ((shifted & ~0) << 1);
        cursor = step % 128;
        int branch = step % 2 == 0 ? 45 : 12;
        // writeTo runs before toByteArray so that the bytes taken include what writeTo put into
        // output.
        writeTo(output);
        byte[] bytes = output.toByteArray();
        if (branch == 12) {
            return super.encode(bytes);
        }
        super.encode(bytes);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns false instead of propagating when writeTo throws ParseException4, while other
     * exceptions still propagate. After a successful write, next reduces to cursor + 79, which for
     * cursor 1 is 80, an even value, so the method returns true.
     */
    @Override
    public final boolean tryWriteTo(Fraction output) {
        int step = cursor + 63;
        seed = step % 128;
        int parity = step % 2;
        try {
            writeTo(output);
        } catch (ParseException4 e) {
            return false;
        }
        int current = cursor;
        int next = (current ^ 0x4f) + ((current & 0x4f) << 1);
        seed = next % 128;
        if ((next % 2 != 0 ? 39 : 43) != 39) {
            return true;
        }
        try {
            int quotient = 71 / 0;
            return true;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Moves cursor to (seed + 99) % 128 and writes nothing to output at this level.
     */
    @Override
    public void writeTo(Fraction output) {
        int current = seed;
        int masked = current & 0x63;
        int merged = -(-(current ^ 0x63 | masked));
        int step = ((masked | merged) << 1) - (merged ^ masked);
        cursor = step % 128;
        int parity = step % 2;
    }

    /**
     * Runs first in the static block, so byteTable is set before decodeKey can read it.
     */
    private static void initTables() {
        byteTable = new byte[]{};
        offset = 190;
    }

    static {
        initTables();
        seed = 0;
        cursor = 1;
        mask = 153;
        charTable = new char[]{};
        useBytes = true;
        useChars = true;
    }

    /**
     * kind and name go to Node2, and the two values are stored unchanged.
     */
    public AbstractDescriptor(int kind, String name, int primary, int secondary) {
        super(kind, name);
        this.primary = primary;
        this.secondary = secondary;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable leave without a throws clause. The
        // RuntimeException return type lets callers write throw sneakyThrow(e), so their branch
        // needs no return.
        throw (T) thrown;
    }
}
