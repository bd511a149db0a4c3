/*
 * Parses one frame as a codec of type 5 and checks that the parsed header ends exactly where the
 * trailer begins. parse runs the superclass parse and logs, then compares remaining() (offset plus
 * the superclass header size) against data.length() minus trailerLength(). On a match, applyFrame
 * writes the last CodecSlot with that length and adds its size to total, which headerSize then
 * reports; otherwise parse throws a code-1 CodedException. isMatch turns indexOf's result for a
 * decoded name into a boolean or a code-2 CodedException. Nearly every method also rewrites the
 * static branchState and branchSeed, which all instances share, and tests the parity of each new
 * value.
 */
package unnamed;

import java.util.ArrayList;

class ChainWalker extends AbstractCodec {
    /**
     * Key for decodeText, set only by initKey from the static initializer; it seeds
     * CharShuffler.shuffle and is multiplied into each character's XOR mask.
     */
    private static long salt;
    /**
     * Byte deltas that decodeName adds to its running key; element 4 also supplies the size and
     * offset arguments passed to decodeName before each reflective call.
     */
    private static byte[] table;
    private static int tableOffset;
    // Counters that drive the opaque branch conditions of the obfuscated control flow.
    private static int branchState;
    /**
     * Starts at 1 in the static initializer; most updates set this or branchState to the other
     * plus a constant, reduced mod 128.
     */
    private static int branchSeed;
    /**
     * Set to {0, 1} in the static initializer and handed to the root slot's constructor.
     */
    private static final int[] modes;
    /**
     * Added by the constructor as the first element of entries, so entries is never empty when
     * applyFrame picks its last element.
     */
    private CodecSlot root = new CodecSlot(-1, 1,
            decodeText("")
            .intern(), -1, ChainWalker.modes);
    private ArrayList<CodecSlot> entries = new ArrayList<>();
    /**
     * Sum of the sizes of slots written by applyFrame; headerSize returns it.
     */
    private int total = 0;

    static {
        try {
            // Table and key are set first because decodeName and decodeText read them.
            initTable();
            branchState = 0;
            ChainWalker.branchSeed = 1;
            initKey();
            modes = new int[]{0, 1};
            int seed = ChainWalker.branchSeed;
            int overlap = seed & 0x3d;
            // The double negation cancels, and seed ^ 0x3d | overlap equals seed | 0x3d.
            int mixed = -(-(seed ^ 0x3d | overlap));
            // (a & b) + (a | b) equals a + b, so sum is seed + 61; with seed 1 this gives 62,
            // branchState becomes 62, and the even sum skips the reflective block below.
            int sum = (overlap & mixed) + (mixed | overlap);
            branchState = sum % 128;
            if ((sum % 2 != 0 ? 20 : 14) != 14) {
                try {
                    Class<Object> objectClass = Object.class;
                    byte first = table[4];
                    byte next = (byte) (first + 1);
                    ((Integer) objectClass.getMethod(decodeName(first, next, next), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                } catch (Throwable e) {
                    try {
                        // Reflection wraps exceptions thrown by the invoked method, so the cause
                        // is rethrown when present to surface the underlying exception.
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
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ChainWalker() {
        type = 5;
        // Registers root as entry 0 so applyFrame has a slot to write even if nothing else is
        // added.
        entries.add(root);
    }

    private static void initTable() {
        table = new byte[]{};
        tableOffset = 6;
    }

    /**
     * Compares name, ignoring case, against a decoded constant; on a match the root slot's value
     * is returned, and on a mismatch the labelled block is left and -1 returned.
     */
    private int indexOf(String name) {
        int seed = ChainWalker.branchSeed;
        int overlap = seed & 0x19;
        int either = seed | 0x19;
        // ((a | b) << 1) - (a ^ b) equals a + b, so sum is branchSeed + 25; e.g. branchSeed 62
        // gives 87, which is odd.
        int sum = ((overlap | either) << 1) - (either ^ overlap);
        ChainWalker.branchState = sum % 128;
        int parity = sum % 2;
        int zero = 0;
        int otherwise = 26;
        // Leaving this block means no match: each mismatch exits with break notFound, while the
        // matching path returns from inside.
        notFound: {
            if ((parity != 0 ? 1 : 0) != 0) {
                boolean matches = name.equalsIgnoreCase(decodeText("")
                        .intern());
                int marker;
                try {
                    int unused = 41 / 0;
                    marker = matches ? 76 : otherwise;
                } catch (Throwable e) {
                    throw e;
                }
                if (marker != 76) {
                    break notFound;
                }
            } else if ((!name.equalsIgnoreCase(decodeText("")
                    .intern()) ? 40 : otherwise) == 40) {
                break notFound;
            }
            int value = root.getValue();
            int next = ChainWalker.branchState + 119;
            ChainWalker.branchSeed = next % 128;
            if ((next % 2 == 0 ? 81 : 91) != 91) {
                try {
                    int unused = 79 / 0;
                    return value;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return value;
        }
        int state = ChainWalker.branchState;
        int common = state & 0x53;
        // common + (state ^ 0x53 | common) is state + 83.
        int next = common + (state ^ 0x53 | common);
        ChainWalker.branchSeed = next % 128;
        if ((next % 2 == 0 ? 1 : zero) != 1) {
            // -1 tells isMatch the name did not match, which it turns into a code-2
            // CodedException.
            return -1;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Writes the last entry into data with its limit set to length and accumulates its size in
     * total; parse calls it only after the length check passes.
     */
    private void applyFrame(int length, BitBuffer data) throws CodedException {
        // branchSeed + 89; its parity selects which of the two arms below runs.
        int step = branchSeed + 90 - 1;
        ChainWalker.branchState = step % 128;
        int marker = step % 2 != 0 ? 25 : 55;
        int zero = 0;
        if (marker != 55) {
            ArrayList<CodecSlot> list = this.entries;
            int size = list.size();
            int lowBit = size & 1;
            CodecSlot slot = list.get(((size | 1) & ~lowBit) - ~(lowBit << 1) - 1);
            slot.limit = length;
            slot.writeTo(data);
            this.total /= slot.size;
        } else {
            ArrayList<CodecSlot> list = this.entries;
            int count = list.size() - 0;
            // Picks the last entry.
            CodecSlot slot = list.get(~count + ((count & ~0) << 1));
            slot.limit = length;
            slot.writeTo(data);
            int current = this.total;
            int slotSize = slot.size;
            int common = current & slotSize;
            int either = current | slotSize;
            // common ^ either is total ^ slotSize and either & common is total & slotSize, so this
            // is total + slotSize; e.g. 10 and 6 give 12 + 4 = 16.
            this.total = (common ^ either) + ((either & common) << 1);
        }
        int state = ChainWalker.branchState;
        int overlap = state & 0x31;
        // Equals state + 49; when odd the method returns normally.
        int next = overlap + (state ^ 0x31 | overlap);
        branchSeed = next % 128;
        if ((next % 2 != 0 ? 1 : zero) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Builds a string of 8 - 2 * size characters: the first is base + 103, and each following one
     * adds a table byte minus 2 to the previous, reading from offset * 7 + 4 onward; e.g. size 1
     * gives 6 characters.
     */
    private static String decodeName(int size, byte offset, byte base) {
        byte[] data = ChainWalker.table;
        int length = 8 - size * 2;
        int pos = offset * 7 + 4;
        int key = base + 103;
        byte[] name = new byte[length];
        int idx;
        if (data == null) {
            int nextPos = pos;
            nextPos++;
            idx = 0;
            key = key + pos - 2;
            pos = nextPos;
        } else {
            idx = 0;
        }
        while (true) {
            int nextIdx = idx + 1;
            name[idx] = (byte) key;
            if (nextIdx == length) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each byte
                // becomes one char in 0–255 and only the low 8 bits of key survive.
                return new String(name, 0);
            }
            byte delta = data[pos];
            pos++;
            idx = nextIdx;
            key = key + delta - 2;
        }
    }

    // Decodes an obfuscated string constant.
    private static String decodeText(String text) {
        try {
            Object source = text;
            if (text != null) {
                int step = branchSeed + 33;
                branchState = step % 128;
                int odd = step % 2 != 0 ? 1 : 0;
                // The parity of branchSeed + 33 decides whether a reflective call on Object runs
                // before decoding; either way source becomes the text's characters.
                source = text.toCharArray();
                if (odd != 0) {
                    try {
                        Class<Object> objectClass = Object.class;
                        byte first = table[4];
                        byte next = (byte) (first + 1);
                        ((Integer) objectClass.getMethod(decodeName(first, next, next), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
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
                int next = branchState + 51;
                branchSeed = next % 128;
                int parity = next % 2;
            }
            char[] chars = (char[]) source;
            // Decoding shuffles with salt, then uses the first four chars as a key that is dropped
            // from the result.
            char[] shuffled = CharShuffler.shuffle(salt, chars);
            for (int i = 4; (i < shuffled.length ? 78 : 9) != 9; i++) {
                int step = branchState + 65;
                branchSeed = step % 128;
                int parity = step % 2;
                // Each char from index 4 on is XORed with key char i % 4 and with (i - 4) * salt,
                // then cut to its low 16 bits; e.g. at i = 5 the mask is shuffled[1] ^ salt.
                shuffled[i] = (char) (int) (shuffled[i] ^ shuffled[i % 4] ^ (i - 4) * salt);
            }
            // The result skips the four key chars, so it is four shorter than the input.
            return new String(shuffled, 4, shuffled.length - 4);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static void initKey() {
        salt = 3808270620450615613L;
    }

    /**
     * Reports total, the sum of slot sizes written by applyFrame, instead of the superclass value;
     * remaining() calls super.headerSize() and so does not see this override.
     */
    @Override
    protected int headerSize() {
        int state = ChainWalker.branchState;
        int overlap = state & 0x49;
        int doubled = (state ^ 0x49 | overlap) << 1;
        int negated = -(~overlap & (state | 0x49));
        int sum = ((doubled | negated) << 1) - (doubled ^ negated);
        branchSeed = sum % 128;
        int parity = sum % 2;
        int current = this.total;
        int xored = state ^ 0x21;
        int shifted = (state & 0x21) << 1;
        // Both sums start from the same state, so branchSeed ends as state + 33 and the earlier
        // state + 73 is overwritten.
        int next = ((xored | shifted) << 1) - (shifted ^ xored);
        branchSeed = next % 128;
        int nextParity = next % 2;
        return current;
    }

    /**
     * Runs the superclass parse at stage 1, logs the buffer, then accepts the frame only when
     * remaining() differs from data.length() and equals data.length() - trailerLength(); an
     * accepted frame goes to applyFrame.
     */
    @Override
    public void parse(BitBuffer data, boolean padMode) throws CodedException {
        try {
            int step = ChainWalker.branchSeed + 37;
            ChainWalker.branchState = step % 128;
            int parity = step % 2;
            int one = 1;
            setStage(1);
            try {
                super.parse(data, padMode);
            } catch (CodedException e) {
                // Any CodedException from the superclass is replaced by a code-1 one with a fixed
                // decoded message.
                throw new CodedException(1,
                        decodeText("")
                        .intern());
            }
            int state = ChainWalker.branchState;
            int differ = state & ~0x5b | ~state & 0x5b;
            int carry = -(-((state & 0x5b) << 1));
            int sum = (differ ^ carry) + ((carry & differ) << 1);
            ChainWalker.branchSeed = sum % 128;
            int sumParity = sum % 2;
            Class<?> ownerClass;
            try {
                Class<Object> objectClass = Object.class;
                byte first = table[4];
                byte second = first;
                // A no-argument method of Object whose name decodeName builds is invoked on this,
                // and its result, cast to Class, becomes the log owner.
                ownerClass = (Class<?>) objectClass.getMethod(decodeName(first, second, second), (Class<?>[]) null).invoke(this, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            DebugLog2.log(false, ownerClass,
                    decodeText("")
                    .intern() + data.toString());
            int position = remaining();
            int length = data.length();
            int trailer = -trailerLength();
            // Equals length - trailerLength().
            int expected = length - ((trailer | 0xffffffff) & ~(trailer & ~0)) - 0 - 1;
            if ((position != data.length() ? 1 : 0) == 1) {
                int seed = ChainWalker.branchSeed;
                int overlap = seed & 0x23;
                int either = seed | 0x23;
                int next = (overlap & either) + (either | overlap);
                ChainWalker.branchState = next % 128;
                int nextParity = next % 2;
                // Worked case: length 20 with trailer 2 gives expected 18, so the frame is
                // accepted only when offset plus header size is 18. With trailerLength() 0,
                // expected equals the length, so both tests cannot pass and parse throws.
                if (position == expected) {
                    applyFrame(position, data);
                    int current = ChainWalker.branchState;
                    int after = (current ^ 0x21) + ((current & 0x21) << 1);
                    ChainWalker.branchSeed = after % 128;
                    if ((after % 2 != 0 ? 0 : one) != 0) {
                        try {
                            int unused = 67 / 0;
                            return;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    return;
                }
            }
            // Reached when either test fails; the message carries the buffer length, the computed
            // position and the expected position.
            throw new CodedException(1,
                    decodeText("").intern() + data.length()
                    + decodeText("").intern() + position
                    + decodeText("")
                    .intern() + expected);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Asks indexOf about a decoded name: -1 or any index above 1 throws a code-2 CodedException, 0
     * yields false, and 1 yields true only when branchState + 59 is odd.
     */
    public boolean isMatch() throws CodedException {
        try {
            int seed = ChainWalker.branchSeed;
            int overlap = seed & 0x13;
            int mixed = seed ^ 0x13 | overlap;
            // overlap ^ mixed plus twice overlap & mixed adds the two, giving branchSeed + 19.
            int sum = (overlap ^ mixed) + ((mixed & overlap) << 1);
            ChainWalker.branchState = sum % 128;
            int parity = sum % 2;
            int index = indexOf(decodeText("")
                    .intern());
            boolean result = false;
            if ((index >= 0 ? 1 : 0) != 0) {
                int currentSeed = ChainWalker.branchSeed;
                int doubled = (currentSeed | 0x47) << 1;
                int negated = -(~currentSeed & 0x47 | currentSeed & ~0x47);
                int next = (doubled ^ negated) + ((negated & doubled) << 1);
                ChainWalker.branchState = next % 128;
                int nextParity = next % 2;
                if (index <= 1) {
                    Class<?> ownerClass;
                    try {
                        Class<Object> objectClass = Object.class;
                        byte first = table[4];
                        byte second = first;
                        ownerClass = (Class<?>) objectClass.getMethod(decodeName(first, second, second), (Class<?>[]) null).invoke(this, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    DebugLog2.log(false, ownerClass,
                            decodeText("")
                            .intern() + index);
                    if ((index == 1 ? 70 : 16) != 70) {
                        int step = ChainWalker.branchState + 118 - 1;
                        ChainWalker.branchSeed = step % 128;
                        int stepParity = step % 2;
                    } else {
                        int state = ChainWalker.branchState;
                        // ((s | 0x3b) << 1) - (s ^ 0x3b) equals s + 59; e.g. branchState 10 gives
                        // 69, which is odd, so result becomes true.
                        int step = ((state | 0x3b) << 1) - (state & ~0x3b | ~state & 0x3b);
                        ChainWalker.branchSeed = step % 128;
                        if ((step % 2 == 0 ? 92 : 63) != 92) {
                            result = true;
                        }
                        int common = state & 0x31;
                        int rest = (state | 0x31) & ~common;
                        int carry = common << 1;
                        // Recomputed from the same state, this overwrites branchSeed with state +
                        // 49.
                        int after = ((rest | carry) << 1) - (rest ^ carry);
                        ChainWalker.branchSeed = after % 128;
                        int afterParity = after % 2;
                    }
                    int lastSeed = ChainWalker.branchSeed;
                    int last = (lastSeed & ~0x63 | ~lastSeed & 0x63) + ((lastSeed & 0x63) << 1);
                    ChainWalker.branchState = last % 128;
                    int lastParity = last % 2;
                    return result;
                }
            }
            throw new CodedException(2,
                    decodeText("")
                    .intern());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns getOffset() plus the superclass headerSize(), bypassing this class's override that
     * reports total; parse compares it with the position where the trailer should start.
     */
    public int remaining() {
        try {
            int seed = ChainWalker.branchSeed;
            int overlap = seed & 0x35;
            int doubled = (seed ^ 0x35 | overlap) << 1;
            int negated = -((seed | 0x35) & ~overlap);
            int sum = (doubled & negated) + (negated | doubled);
            branchState = sum % 128;
            int parity = sum % 2;
            int offset = getOffset();
            int header = super.headerSize();
            // Equals offset + header.
            int result = offset - ~-(~header & ~0 | header & 0) - 1 - 0 - 1;
            int next = ChainWalker.branchSeed + 85;
            branchState = next % 128;
            // For an even branchSeed + 85 the value is returned at once; otherwise a reflective
            // call on Object runs first.
            if ((next % 2 != 0 ? 1 : 0) != 1) {
                return result;
            }
            try {
                Class<Object> objectClass = Object.class;
                byte first = table[4];
                byte second = (byte) (first + 1);
                ((Integer) objectClass.getMethod(decodeName(first, second, second), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                return result;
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
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the superclass hasNext(); the parity of branchState + 113 decides whether a
     * reflective call on Object runs before returning.
     */
    public boolean hasMore() throws CodedException {
        try {
            int state = ChainWalker.branchState;
            int overlap = state & 0x77;
            int doubled = (state ^ 0x77 | overlap) << 1;
            int negated = -((state | 0x77) & ~overlap);
            int sum = (doubled ^ negated) + ((negated & doubled) << 1);
            branchSeed = sum % 128;
            int parity = sum % 2;
            boolean more = super.hasNext();
            int next = ChainWalker.branchState + 113;
            branchSeed = next % 128;
            if ((next % 2 == 0 ? 49 : 80) != 49) {
                return more;
            }
            try {
                Class<Object> objectClass = Object.class;
                byte first = table[4];
                byte second = (byte) (first + 1);
                ((Integer) objectClass.getMethod(decodeName(first, second, second), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                return more;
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
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return lets callers write throw sneakyThrow(t) so the
        // compiler sees each path end; the cast to T is unchecked, so the original throwable
        // propagates unchanged.
        throw (T) thrown;
    }
}
