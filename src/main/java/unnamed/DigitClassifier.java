/*
 * Provides a digit-input classifier on top of BaseClassifier, with fixed kind and type answers and
 * a description prefix. Its text is kept in packed tables and rebuilt on each call: decodeWords
 * deciphers int pairs with BlockCipher and a copy of decodeKeys, and decodeBytes builds bytes from
 * decodeKeyBytes. The static counters stateA and stateB are shared by every instance and method,
 * and each call rewrites one from the other modulo 128.
 */
package unnamed;

public class DigitClassifier extends BaseClassifier implements Classifier {
    private static byte[] decodeKeyBytes;
    private static int decodeOffset;
    private static int stateA;
    private static int stateB;

    /**
     * Key table for BlockCipher.decrypt; decodeWords works on a clone, so any change the cipher
     * makes to its array never reaches this one.
     */
    private static int[] decodeKeys;

    static {
        // initTables runs before the counters are set, so decodeKeyBytes exists before any
        // decoding.
        initTables();
        stateA = 0;
        stateB = 1;
        decodeKeys = new int[]{476645863, -1460441376, -1846900635, -2065104391, 1694550458, 650308137, -127410085, -323498218, -980305721, -964994378, 56042916, 546520674, 1386078637, 702213171, -1653867913, -1079512512, -931042418, 323422951};
    }

    public DigitClassifier(int digit, String id, int attempt, int relaxation, Options.Config cfg) {
        super(digit, id, 12, attempt, relaxation, cfg);
    }

    // Deciphers pairs of packed ints into characters and keeps the first `length` of them.
    private static String decodeWords(int[] encoded, int length) {
        int counter = stateB + 9;
        stateA = counter % 128;
        int parity = counter % 2;
        char[] rawChars = new char[4];
        // Each int yields two chars, so encoded needs an even length and length may be at most
        // twice encoded.length; getDescription passes 16 ints and keeps 30 of their 32 chars.
        char[] out = new char[encoded.length << 1];
        int[] keys = (int[]) decodeKeys.clone();
        int i = 0;
        while (i < encoded.length) {
            int hi = encoded[i];
            // The high and low 16 bits of each int become two chars, e.g. 0x00410042 gives 'A'
            // then 'B', and two ints fill the four-char block that is deciphered in place.
            rawChars[0] = (char) (hi >> 16);
            rawChars[1] = (char) hi;
            hi = encoded[i + 1];
            rawChars[2] = (char) (hi >> 16);
            rawChars[3] = (char) hi;
            BlockCipher.decrypt(rawChars, keys, false);
            int idx = i << 1;
            out[idx] = rawChars[0];
            out[idx + 1] = rawChars[1];
            out[idx + 2] = rawChars[2];
            out[idx + 3] = rawChars[3];
            i += 2;
            counter = stateA + 75;
            stateB = counter % 128;
            parity = counter % 2;
        }
        return new String(out, 0, length);
    }

    // Builds a string byte by byte, each byte derived from the previous one and the key table.
    private static String decodeBytes(byte posSeed, short lengthSeed, byte keySeed) {
        // The key starts at 4 * keySeed + 104, the length is 8 - 3 * lengthSeed (lengthSeed 1
        // gives 5 bytes), and because pos is incremented before each read, reading starts at 4 - 4
        // * posSeed.
        int key = keySeed * 4 + 104;
        int outLen = 8 - lengthSeed * 3;
        int pos = 3 - posSeed * 4;
        byte[] src = decodeKeyBytes;
        byte[] buffer = new byte[outLen];
        int i = -1;
        int last = outLen - 1;
        if (src == null) {
            i = -1;
            key = key + pos + 3;
        }
        while (true) {
            i++;
            pos++;
            // Each byte is the running key cut to 8 bits; the next key adds the table byte plus 3,
            // so key 104 with table byte 5 becomes 112.
            buffer[i] = (byte) key;
            if (i == last) {
                // The hibyte String constructor with 0 turns each byte b into the char b & 0xff.
                return new String(buffer, 0);
            }
            key = key + src[pos] + 3;
        }
    }

    private static void initTables() {
        decodeKeyBytes = new byte[]{25, 113, -41, -13, -10, 15, -14, -40, 41, -14, -2};
        decodeOffset = 97;
    }

    @Override
    public InputType.Kind getInputKind() {
        int state = stateA;
        int common = state & 0x47;
        int either = state ^ 0x47 | common;
        int next = (common & either) + (either | common);
        // The bit mixing reduces to stateB = (stateA + 71) % 128, which is then replaced below by
        // (stateA + 1) % 128.
        stateB = next % 128;
        int parity = next % 2;
        InputType.Kind result = InputType.Kind.DIGIT;
        int current = stateA;
        int low = current & 1;
        int mixed = -(-(current ^ 1 | low));
        int updated = ((low | mixed) << 1) - (mixed ^ low);
        stateB = updated % 128;
        if ((updated % 2 == 0 ? 0 : 1) != 1) {
            try {
                int trap = 90 / 0;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    @Override
    public String getDescription() {
        try {
            // The description is the 30 deciphered characters followed by the base description;
            // intern returns the pooled copy of the prefix.
            String description = decodeWords(new int[]{688174335, -1997293948, -2015070857, 299470826, -107207613, 1282148288, 447741044, -1612684827, 30124573, 178306385, 2109887089, 1775578114, -1314323356, -475053894, -380579690, -2104593344}, 30).intern() + super.getDescription();
            int state = stateB;
            // (s & 63) + (s | 63) equals s + 63, so stateA becomes (stateB + 63) % 128.
            int next = (state & 0x3f) + (state | 0x3f);
            stateA = next % 128;
            if ((next % 2 != 0 ? 1 : 0) != 0) {
                try {
                    Class<Object> target = Object.class;
                    byte zero = (byte) 0;
                    byte zeroCopy = (byte) zero;
                    ((Integer) target.getMethod(decodeBytes(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                    return description;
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
            return description;
        } catch (Throwable thrown) {
            // sneakyThrow lets any throwable, checked ones included, leave unchanged even though
            // the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public NodeType.NodeKind getType() {
        int state = stateB;
        // This is stateB + 13, since ((s | 14) << 1) - (s ^ 14) equals s + 14; an even value
        // returns NID.
        int next = ((state | 0xe) << 1) - (state ^ 0xe) - 0 - 1;
        stateA = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 0) {
            NodeType.NodeKind result = NodeType.NodeKind.NID;
            int current = stateA;
            int mixed = (current ^ 0x5a) + ((current & 0x5a) << 1);
            int updated = ((mixed | 0xffffffff) << 1) - ~mixed;
            stateB = updated % 128;
            int parity = updated % 2;
            return result;
        }
        NodeType.NodeKind result = NodeType.NodeKind.NID;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable is thrown as it is; the return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
