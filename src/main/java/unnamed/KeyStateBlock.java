/*
 * Keeps a digest state of eight 64-bit words. initState loads fixed starting values, and
 * writeState finishes the pending block, writes the eight words as 64 bytes and then resets.
 * duplicate and copyFrom carry state between instances. The static counters flowA and flowB step
 * modulo 128 on most calls, and their parity picks between branches.
 */
package unnamed;

public class KeyStateBlock extends LongStateDigest {

    // Keys for transformChars
    private static char keyS;
    // Table read by decodeString
    private static byte[] keyBytes = null;
    private static int magic;
    // Control-flow counters
    private static int flowA;
    private static int flowB;
    /**
     * keyP, keyQ, keyR and keyS go to CharBlockMixer.mixBlock in that order, once for each pair of
     * chars in transformChars.
     */
    private static char keyQ;
    private static char keyP;
    private static char keyR;

    static {
        // Static initializers run in textual order, so this comes after keyBytes is set to null at
        // its declaration, and the table assigned here is kept.
        initKeyBytes();
        flowA = 0;
        flowB = 1;
        keyS = '\u9b07';
        keyQ = '\u01c5';
        keyP = '\ucc00';
        keyR = '\uefd6';
    }

    public KeyStateBlock() {
    }

    public KeyStateBlock(KeyStateBlock source) {
        // The copy constructor relies entirely on the superclass to carry the state over from
        // source.
        super(source);
    }

    private static void initKeyBytes() {
        keyBytes = new byte[]{};
        magic = 163;
    }

    // Builds a string byte by byte from the key table
    private static String decodeString(short offset, byte seed, int lengthFactor) {
        // The first output byte is seed*4+104, shifted by index and 3 when there is no table.
        int value = seed * 4 + 104;
        byte[] table = keyBytes;
        int index = offset + 4;
        // The output length is 8 - 3*lengthFactor, so factor 0 gives 8 bytes and factor 2 gives 2.
        int length = 8 - lengthFactor * 3;
        byte[] decoded = new byte[length];
        int position = -1;
        int last = length - 1;
        if (table == null) {
            value = index + -value + 3;
        }
        while (true) {
            position++;
            index++;
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }
            // Each later byte equals the previous one minus the next table entry plus 3; table
            // reads start at offset+5, because index is advanced before use.
            value = value + -table[index] + 3;
        }
    }

    @Override
    public int writeState(byte[] out, int offset) {
        try {
            int next = flowB + 71;
            flowA = next % 128;
            int parity = next % 2;
            // The pending block must be finished before the words are written, or the output would
            // not include the buffered input.
            finishBlock();
            // The eight words go at 8-byte strides, so out needs 64 bytes starting at offset.
            BytePacker.putLong(this.state0, out, offset);
            BytePacker.putLong(state1, out, 8 + offset);
            BytePacker.putLong(state2, out, 16 + offset);
            BytePacker.putLong(state3, out, 24 + offset);
            BytePacker.putLong(this.state4, out, 32 + offset);
            BytePacker.putLong(state5, out, 40 + offset);
            BytePacker.putLong(state6, out, 48 + offset);
            BytePacker.putLong(state7, out, 56 + offset);
            // Resetting after the write lets the same object begin a new digest straight away.
            initState();
            int step = flowA + 7;
            flowB = step % 128;
            // When step is even, a no-argument static method looked up on Object by reflection is
            // invoked. Any wrapped cause is rethrown instead of its wrapper.
            if (step % 2 == 0) {
                try {
                    Class<Object> type = Object.class;
                    byte seed = (byte) -1;
                    byte zero = (byte) (seed + 1);
                    ((Integer) type.getMethod(decodeString(seed, zero, (byte) zero), null).invoke(null, null)).intValue();
                    return 64;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Both paths report 64 bytes written, which matches the eight longs put above.
            return 64;
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables alike, without wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void copyFrom(DuplicableState memo) {
        int next = flowB + 83;
        flowA = next % 128;
        int marker = next % 2 != 0 ? 81 : 65;
        // memo must really be a KeyStateBlock, because the cast fails for any other
        // DuplicableState.
        copyStateFrom((KeyStateBlock) memo);
        if (marker != 65) {
            int fault = 57 / 0;
        }
    }

    @Override
    public int getBlockSize() {
        int flow = flowB;
        int next = flow + 37;
        flowA = next % 128;
        int size = next % 2 != 0 ? 46 : 64;
        flow += 75;
        flowA = flow % 128;
        if (flow % 2 == 0) {
            return size;
        }
        throw null;
    }

    @Override
    public DuplicableState duplicate() {
        // The new instance is built through the copy constructor, so it starts from this object's
        // current state.
        KeyStateBlock copy = new KeyStateBlock(this);
        int next = flowA + 23;
        flowB = next % 128;
        int parity = next % 2;
        return copy;
    }

    @Override
    public void initState() {
        int next = flowA + 51;
        flowB = next % 128;
        int parity = next % 2;
        // The superclass reset runs first, and the eight fixed values written after it then
        // replace whatever it left in state0 through state7.
        super.initState();
        this.state0 = 7640891576956012808L;
        state1 = -4942790177534073029L;
        state2 = 4354685564936845355L;
        state3 = -6534734903238641935L;
        this.state4 = 5840696475078001361L;
        state5 = -7276294671716946913L;
        state6 = 2270897969802886507L;
        state7 = 6620516959819538809L;
        int step = flowB + 81;
        flowA = step % 128;
        int stepParity = step % 2;
    }

    @Override
    public String getName() {
        int next = flowA + 97;
        flowB = next % 128;
        int parity = next % 2;
        String name = transformChars("").intern();
        int step = flowB + 61;
        flowA = step % 128;
        int stepParity = step % 2;
        return name;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op, so the original throwable escapes unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private static String transformChars(String string) {
        char[] chars = string != null ? string.toCharArray() : null;
        char[] transformedChars = new char[chars.length];
        int i = 0;
        char[] encryptedChars = new char[2];
        // Chars are handled in pairs, with i advancing by two on each pass: a 6-char input takes
        // three passes, and each mixed pair is written back to the same two positions.
        while (i < chars.length) {
            flowB = flowA + 11;
            flowB %= 128;
            encryptedChars[0] = chars[i++];
            encryptedChars[1] = chars[i];
            CharBlockMixer.mixBlock(encryptedChars, keyP, keyQ, keyR, keyS);
            transformedChars[i - 1] = encryptedChars[0];
            transformedChars[i++] = encryptedChars[1];
            flowA = 47 + flowB;
            flowA %= 128;
        }
        // The first char holds the length of the result
        return new String(transformedChars, 1, transformedChars[0]);
    }
}
