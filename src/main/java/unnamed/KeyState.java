/*
 * Stores four key byte arrays and two single bytes, which are set through the KeyCipher write
 * methods and read back through getters. Every array setter stores a clone of its argument and
 * every array getter returns a clone, so an instance never shares its arrays with callers.
 * Instance fields start as copies of static defaults built in the static initializer. writeByte
 * and writeRaw validate their input first and throw IllegalArgumentException with text from
 * decodeString. Most methods also update phase and lastState, which are static counters shared by
 * all instances.
 */
package unnamed;

public class KeyState implements KeyCipher {
    /**
     * charOffset is subtracted from every char that decodeString produces; initCounter sets it.
     */
    private static int charOffset;
    private static final byte[] defaultKeyA;
    private static final byte[] defaultKeyB;
    private static final byte[] defaultKeyC;
    private static final byte[] defaultKeyE;
    private static int phase;
    private static int lastState;

    static {
        lastState = 1;
        initCounter();
        // These defaults are shared statics; instances only ever hold clones of them.
        defaultKeyA = new byte[]{-128, 0, 0, 0, 0, 0, 0, 0};
        defaultKeyB = new byte[]{};
        defaultKeyC = new byte[]{
                0, 0, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        defaultKeyE = new byte[]{};
        int p = phase;
        int x = p & 105;
        int y = -(-(p ^ 105 | x));
        int z = (x ^ y) + ((y & x) << 1);
        lastState = z % 128;
        int w = z % 2;
    }

    /**
     * Cloning per instance means writing into one instance's arrays cannot change the defaults or
     * any other instance.
     */
    protected byte[] keyA = defaultKeyA.clone();
    protected byte[] keyB = defaultKeyB.clone();
    protected byte[] keyC = defaultKeyC.clone();
    /**
     * headByte and tailByte both start at -128 until writeByte or writeFlag replaces them.
     */
    protected byte headByte = -128;
    protected byte[] keyE = defaultKeyE.clone();
    protected byte tailByte = -128;

    static void initCounter() {
        charOffset = 180;
    }

    /**
     * Builds a string of length chars from source. Each char is shifted by offset minus
     * charOffset, the result is rotated left by rotateLeft places when that is positive, and it is
     * finally reversed if rev is set. source must hold at least length chars.
     */
    private static String decodeString(int rotateLeft, int offset, int length, String source, boolean rev) {
        char[] input = source != null ? source.toCharArray() : null;
        char[] output = new char[length];
        for (int i = 0; i < length; i++) {
            output[i] = (char) (input[i] + offset);
            output[i] = (char) (output[i] - charOffset);
        }
        if (rotateLeft > 0) {
            int x = phase + 119;
            lastState = x % 128;
            int y = x % 2;
            char[] copy = new char[length];
            System.arraycopy(output, 0, copy, 0, length);
            // Rotation example: "abcde" with rotateLeft 2 becomes "cdeab", since the first two
            // chars move to the end and the rest move to the front.
            System.arraycopy(copy, 0, output, length - rotateLeft, rotateLeft);
            System.arraycopy(copy, rotateLeft, output, 0, length - rotateLeft);
            int y2 = lastState + 61;
            phase = y2 % 128;
            int u = y2 % 2;
        }

        int i = 0;
        // Reversal comes after rotation, so "cdeab" becomes "baedc".
        if (rev) {
            char[] reversed = new char[length];
            while (i < length) {
                reversed[i] = output[length - i - 1];
                i++;
            }
            output = reversed;
        }
        return new String(output);
    }

    /**
     * Passes the key to CipherUtil.requireAllNonNull, then rejects any key longer than 252 bytes;
     * a key of exactly 252 bytes passes.
     */
    protected static void checkKeyLength(byte[] key) {
        int p = phase;
        int x = p ^ 13;
        int y = p & 13;
        int z = x + (y << 1);
        lastState = z % 128;
        int u = z % 2;
        CipherUtil.requireAllNonNull(new Object[]{key});
        if (key.length > 252) {
            throw new IllegalArgumentException(decodeString(28, 266, 38, "", true).intern());
        }
        int x2 = lastState;
        int y2 = x2 ^ 118;
        int z2 = x2 & 118;
        int w2 = y2 + (z2 << 1);
        int u2 = w2 - 0;
        int v2 = u2 - 1;
        phase = v2 % 128;
        if (v2 % 2 == 0) {
            return;
        }
        throw new ArithmeticException("/ by zero");
    }

    /**
     * Only bits 5 and 7 are tested: a byte with bit 5 set and bit 7 clear is rejected. So 0x20 and
     * 0x60 fail, while 0x00 and 0xA0 (-96) pass, and every negative byte passes because bit 7 is
     * set.
     */
    protected static void checkByte(byte check) {
        int state = phase;
        int low = state & 51;
        int high = (state ^ 51 | low) << 1;
        int diff = -((state | 51) & ~low);
        int sum = (high & diff) + (diff | high);
        int next = sum % 128;
        lastState = next;
        int parity = sum % 2;
        if ((check & 0xa0) == 32) {
            String intern = decodeString(25, 265, 49, "", false).intern();
            throw new IllegalArgumentException(intern);
        }
        int mixed = next ^ 83;
        int doubled = (next & 83 | mixed) << 1;
        int negated = -mixed;
        int check2 = ((doubled | negated) << 1) - (negated ^ doubled);
        phase = check2 % 128;
        if (check2 % 2 == 0) {
            return;
        }
        throw new ArithmeticException("/ by zero");
    }

    @Override
    public void writeByte(byte b) {
        int state = phase;
        int sum = (state ^ 54) + ((state & 54) << 1);
        int next = (sum & ~0) + (sum | 0xffffffff);
        lastState = next % 128;
        int even = next % 2 == 0 ? 1 : 0;
        // Validation runs before the assignment, so a rejected byte leaves headByte unchanged.
        checkByte(b);
        this.headByte = b;
        if (even == 1) {
            throw new ArithmeticException("/ by zero");
        }
        int current = lastState;
        int union = current | 83;
        int check = (union << 1) - ~-(~(current & 83) & union) - 1;
        phase = check % 128;
        int parity = check % 2;
    }

    /**
     * Replaces keyE with a clone of bytes; both branches do the same work and differ only in the
     * counter value that selects them.
     */
    @Override
    public void writeBytes(byte[] bytes) {
        int state = phase;
        int sum = ((state | 25) << 1) - (state ^ 25);
        lastState = sum % 128;
        if ((sum % 2 == 0 ? 45 : 86) != 45) {
            CipherUtil.requireAllNonNull(new Object[]{bytes});
            this.keyE = bytes.clone();
        } else {
            CipherUtil.requireAllNonNull(new Object[]{bytes});
            this.keyE = bytes.clone();
        }
        int current = lastState;
        int added = (current ^ 82) + ((current & 82) << 1);
        int check = (added & ~0) + (added | 0xffffffff);
        phase = check % 128;
        int parity = check % 2;
    }

    /**
     * Replaces keyC with a clone of bytes, with no length limit.
     */
    @Override
    public void writeFully(byte[] bytes) {
        int i2 = lastState + 123;
        phase = i2 % 128;
        int i3 = i2 % 2;
        CipherUtil.requireAllNonNull(new Object[]{bytes});
        byte[] bytes2 = bytes.clone();
        this.keyC = bytes2;
        int current = lastState;
        int sum = ((current | 114) << 1) - (current ^ 114);
        int check = ((sum | 0xffffffff) << 1) - ~sum;
        phase = check % 128;
        if ((check % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        throw null;
    }

    /**
     * Replaces keyB with a clone of bytes, subject to the checks in checkKeyLength.
     */
    @Override
    public void writeRaw(byte[] bytes) {
        int state = lastState;
        int sum = (state ^ 102) + ((state & 102) << 1);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        phase = next % 128;
        int parity = next % 2;
        int marker = (parity != 0 ? 67 : 22);
        // Checking before the clone means an oversized array never reaches keyB.
        checkKeyLength(bytes);
        byte[] bytes3 = bytes.clone();
        if (marker != 67) {
            this.keyB = bytes3;
        } else {
            this.keyB = bytes3;
            throw new ArithmeticException("/ by zero");
        }
        int check = lastState + 71;
        phase = check % 128;
        if ((check % 2 != 0 ? 52 : 22) != 52) {
            return;
        }
        throw new ArithmeticException("/ by zero");
    }

    /**
     * Replaces keyA with a clone of bytes; unlike writeRaw, no length limit applies here.
     */
    @Override
    public void writeEncoded(byte[] bytes) {
        int state = lastState;
        int sum = ((state | 113) << 1) - (state ^ 113);
        phase = sum % 128;
        int parity = sum % 2;
        CipherUtil.requireAllNonNull(new Object[]{bytes});
        byte[] bytes2 = bytes.clone();
        this.keyA = bytes2;
        int current = phase;
        int mixed = current & ~0x2d | ~current & 0x2d;
        int carry = (current & 0x2d) << 1;
        int check = (mixed ^ carry) + ((carry & mixed) << 1);
        lastState = check % 128;
        int parity2 = check % 2;
    }

    /**
     * Stores b as tailByte with no validation, unlike writeByte.
     */
    @Override
    public void writeFlag(byte b) {
        int state = lastState;
        int doubled = (state ^ 73 | state & 73) << 1;
        int negated = -(~state & 73 | state & ~73);
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        int next = sum % 128;
        phase = next;
        int parity = sum % 2;
        this.tailByte = b;
        int low = next & 59;
        int union = next ^ 59 | low;
        int check = (low & union) + (low | union);
        lastState = check % 128;
        if ((check % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        throw null;
    }

    /**
     * Returns a copy, so changes to the result do not reach keyE.
     */
    public byte[] getKeyE() {
        int state = lastState;
        int low = state & 57;
        int sum = low + (state ^ 57 | low);
        phase = sum % 128;
        int parity = sum % 2;
        byte[] temp1 = keyE.clone();
        int current = phase;
        int check = (current & ~57 | ~current & 57) + ((current & 57) << 1);
        lastState = check % 128;
        int parity2 = check % 2;
        return temp1;
    }

    /**
     * Returns a copy of keyB, which is the array last accepted by writeRaw or the empty default.
     */
    public byte[] getKeyB() {
        int state = lastState;
        int sum = ((state | 25) << 1) - (state ^ 25);
        phase = sum % 128;
        if ((sum % 2 != 0 ? 1 : 0) != 1) {
            byte[] temp = this.keyB.clone();
            int current = phase;
            int check = (current & 85) - ~-(-(current | 85)) - 1;
            lastState = check % 128;
            if ((check % 2 == 0 ? 66 : 75) != 66) {
                return temp;
            }
            throw null;
        }
        this.keyB.clone();
        throw null;
    }

    /**
     * Returns a copy of keyA, which is the array set by writeEncoded or the default.
     */
    public byte[] getKeyA() {
        int x = phase + 35;
        lastState = x % 128;
        int y = x % 2;
        byte[] result = keyA.clone();
        int z = phase;
        int t = (z & ~63 | ~z & 63) + ((z & 63) << 1);
        lastState = t % 128;
        if ((t % 2 == 0 ? 91 : 28) != 91) {
            return result;
        }
        throw null;
    }

    /**
     * Returns the byte last set by writeByte, or -128 if none was set.
     */
    public byte getHeadByte() {
        int state = phase;
        int low = state & 113;
        int union = -(-(state ^ 113 | low));
        int check = ((low | union) << 1) - (union ^ low);
        lastState = check % 128;
        if ((check % 2 == 0 ? 4 : 82) != 4) {
            return headByte;
        }
        throw null;
    }

    /**
     * Returns a copy of keyC, which is the array set by writeFully or the default.
     */
    public byte[] getKeyC() {
        int state = lastState;
        int low = state & 0xd;
        int union = state ^ 0xd | low;
        int sum = ((low | union) << 1) - (union ^ low);
        phase = sum % 128;
        int parity = sum % 2;
        byte[] result = keyC.clone();
        int current = phase;
        int low2 = current & 0x55;
        int union2 = -(-(current | 0x55));
        int check = (low2 & union2) + (union2 | low2);
        lastState = check % 128;
        if ((check % 2 == 0 ? 0 : 1) != 0) {
            return result;
        }
        throw null;
    }

    /**
     * Returns the byte last set by writeFlag, or -128 if none was set.
     */
    public byte getTailByte() {
        int state = lastState;
        int sum = (state & 23) + (state | 23);
        int next = sum % 128;
        phase = next;
        int parity = sum % 2;
        byte temp4 = tailByte;
        int check = (next & 3) + (next | 3);
        lastState = check % 128;
        if ((check % 2 == 0 ? 0 : 1) == 1) {
            return temp4;
        }
        throw null;
    }
}
