/*
 * Computes a SHA-1 hash. processWord reads four input bytes as one big-endian word into words, and
 * every 16 words it runs processBlock. processBlock expands the block to 80 words, mixes it
 * through four 20-step rounds and adds the result to the chaining values stateA to stateE.
 * processLength places the 64-bit message length in bits in words 14 and 15. writeDigest finishes
 * the message, writes the five chaining values as 20 bytes and resets the object so it can start a
 * new hash.
 */
package unnamed;

/**
 * SHA-1 message digest.
 */
public class Sha1Digest
    extends GeneralDigest
{

    private static byte[] keyBytes = null;

    private static int keyOffset;

    // step counters; the parity of their sums picks the branch taken in several methods
    private static int opCounter = 0;

    private static int opIndex = 1;

    private static long seedLong = -3516475422841941420L;

    private static void initTables() {
        keyBytes = new byte[0];

        keyOffset = 134;
    }

    static {
        initTables();
    }

    private int choose(int x, int y, int z) {
        int step = opCounter + 95;
        opIndex = step % 128;
        return (step % 2 != 0)? (~x&z)|(y&x) :  (~x&z)&(y^x);
    }

    private int majority(int x, int y, int z) {
        try {
            int step = opCounter + 95;
            int index = opIndex = step % 128;
            int temp = ( (x&z)|(x&y)|(y&z) );
            int next = index + 67;
            opCounter = next % 128;
            if (next % 2 == 0) {
                return temp;
            }
            try {
                ((Integer) Object.class.getMethod(buildKey((byte) 0, (byte) 0, (byte) -1), (Class<?>[]) null)
                        .invoke(null, (Object[]) null)).intValue();
                return temp;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static String decodeString(String s) {
        Object value = s;
        int step = opCounter + 103;
        opIndex = step % 128;
        boolean present;
        if (step % 2 != 0) {
            present = s != null;
        } else {
            int trap = 71 / 0;
            present = s != null;
        }
        if (present) {
            value = s.toCharArray();
            opIndex = (opCounter + 21) % 128;
        }
        char[] chars = (char[]) value;
        char key = chars[0];
        char[] result = new char[chars.length - 1];
        int i = 1;
        while (i < chars.length) {
            result[i - 1] = (char) (int) (chars[i] ^ i * key ^ seedLong);
            ++i;
            opCounter = (opIndex + 61) % 128;
        }
        return new String(result);
    }

    private int parity(int x, int y, int z) {
        int step = opCounter + 53;
        opIndex = step % 128;
        return ((step % 2) != 0 ? x^y : x|y) ^ z;
    }

    private static String buildKey(short count, int start,
                                   int offset) {
        int value = 104 + start * 2;
        int keyIndex = 4 + offset;
        byte[] table = keyBytes;
        int pos = 0;
        byte[] result = new byte[8 - count * 2];
        int last = result.length - 1;
        if (table == null) {
            value += -last + 3;
        }
        while (true) {
            result[pos] = (byte)value;
            if (pos++ == last) {
                return new String(result, 0);
            }
            byte next = table[++keyIndex];
            value += -next + 3;
        }
    }

    private int wordIndex;
    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;
    private int stateE;

    /**
     * The message schedule: slots 0 to 15 hold the current block's words, and processBlock fills
     * 16 to 79 by expansion.
     */
    private int[]  words = new int[80];

    /**
     * Standard constructor
     */
    public Sha1Digest()
    {
        // Loads the initial chaining values so a new digest is ready for input.
        reset();
    }

    /**
     * Copy constructor.  This will copy the state of the provided
     * message digest.
     */
    public Sha1Digest(Sha1Digest t)
    {
        // The superclass state is copied first, then copyState copies this class's chaining
        // values, schedule and word position.
        super(t);

        copyState(t);
    }

    private void copyState(Sha1Digest t)
    {
        opIndex = (opCounter + 7) % 128;

        stateA = t.stateA;
        stateB = t.stateB;
        stateC = t.stateC;
        stateD = t.stateD;
        stateE = t.stateE;

        // All 80 slots are copied, so a partly filled block carries over and the copy continues
        // hashing from the same point as t.
        System.arraycopy(t.words, 0, words, 0, t.words.length);

        wordIndex = t.wordIndex;
        opCounter = (opIndex + 9) % 128;
    }

    @Override
    public int writeDigest(
            byte[]  out,
            int     outOff)
    {
        opCounter = (opIndex + 11) % 128;
        // finish is called before the state is written out, so the chaining values include the
        // final block.
        finish();

        // Each chaining value takes four bytes at offsets 0, 4, 8, 12 and 16, so out needs 20
        // bytes from outOff onward.
        ByteUtil.writeInt(stateA, out, outOff);
        ByteUtil.writeInt(stateB, out, outOff + 4);
        ByteUtil.writeInt(stateC, out, outOff + 8);
        ByteUtil.writeInt(stateD, out, outOff + 12);
        ByteUtil.writeInt(stateE, out, outOff + 16);

        // Resetting after output lets the same object start a new hash without a separate reset
        // call.
        reset();

        opIndex = (opCounter + 37) % 128;

        // This is the number of bytes written: five 4-byte values.
        return 20;
    }

    /**
     * reset the chaining variables
     */
    @Override
    public void reset()
    {
        super.reset();

        // These are the five initial hash values defined for SHA-1.
        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;
        stateE = 0xc3d2e1f0;

        wordIndex = 0;

        // Clears all 80 slots, not just the 16 message words.
        for (int i = 0; i != words.length; i++)
        {
            opIndex = (opCounter + 107) % 128;
            words[i] = 0;
        }

        opIndex = (opCounter + 11) % 128;
    }

    @Override
    public void copyFrom(Memoable t)
    {
        opIndex = (opCounter + 93) % 128;

        // The cast throws ClassCastException if t is some other Memoable type.
        Sha1Digest d = (Sha1Digest)t;
        super.copyIn(d);
        copyState(d);

        int step = opIndex + 23;
        opCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    @Override
    public Memoable copy()
    {
        // The copy constructor builds an independent digest with the same state, so this object
        // can keep accepting input.
        Sha1Digest t = new Sha1Digest(this);

        opCounter = (opIndex + 37) % 128;

        return t;
    }

    @Override
    protected void processWord(
            byte[]  in,
            int     inOff)
    {
        opIndex = (opCounter + 15) % 128;

        // Builds one big-endian word. The mask & 0xff stops negative bytes from sign-extending;
        // for example, byte 0x80 contributes 0x80, not 0xFFFFFF80. The first byte needs no mask
        // because the shift by 24 pushes its sign bits out.
        int n = in[inOff] << 24 | (in[++inOff] & 0xff) << 16 |
                    (in[++inOff] & 0xff) << 8  |
                    (in[++inOff] & 0xff);

        words[wordIndex] = n;

        wordIndex++;

        // After 16 words (64 bytes) the block is complete and is compressed; processBlock also
        // sets wordIndex back to 0.
        if (wordIndex == 16)
        {
            opCounter = (opIndex + 73) % 128;
            processBlock();
        }
    }

    @Override
    protected void processLength(
            long bitLength)
    {
        // Slots 14 and 15 are reserved for the length. If the current block already uses slot 15
        // (wordIndex 15), that block is processed first, and the length goes into a fresh zeroed
        // block.
        if (wordIndex > 14)
        {
            opIndex = (opCounter + 53) % 128;
            processBlock();
        }

        // The 64-bit bit count is split into its high word and then its low word. For example,
        // bitLength 24 gives words[14] = 0 and words[15] = 24.
        words[14] = (int)(bitLength >>> 32);
        words[15] = (int)bitLength;

        opCounter = (opIndex + 31) % 128;
    }

    // Additive constants
    private static final int    Y1 = 0x5a827999,
            Y2 = 0x6ed9eba1,
            Y3 = 0x8f1bbcdc,
            Y4 = 0xca62c1d6;

    @Override
    protected void processBlock()
    {
        int  i;

        //
        // expand 16 word block into 80 word blocks.
        //
        for (i = 16; i < 80; i++)
        {
            // Each new word is the XOR of the words 3, 8, 14 and 16 places back, rotated left by 1
            // bit.
            int t = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
            words[i] = (t << 1) | (t >>> 31);
        }

        //
        // set up working variables.
        //
        int A = stateA;
        int B = stateB;
        int C = stateC;
        int D = stateD;
        int E = stateE;
        // wI walks through words 0 to 79 across the four rounds, 20 words per round.
        int wI = 0;

        //
        // round 1
        //
        for (int s = 0; s < 4; s++)
        {
            // Each pass performs five steps and rotates the roles of A to E instead of moving
            // values between them, so four passes give 20 steps. Each step adds a 5-bit left
            // rotation of one variable, a round function, the next schedule word and the round
            // constant. It then rotates another variable left by 30 bits.
            E += ((A<<5)|(A>>>27)) + choose(B, C, D) + words[wI++] + Y1;
            B = ((B<<30)|(B>>>2));
            D += ((E<<5)|(E>>>27)) + choose(A, B, C) + words[wI++] + Y1;
            A = ((A<<30)|(A>>>2));
            C += ((D<<5)|(D>>>27)) + choose(E, A, B) + words[wI++] + Y1;
            E = ((E<<30)|(E>>>2));
            B += ((C<<5)|(C>>>27)) + choose(D, E, A) + words[wI++] + Y1;
            D = ((D<<30)|(D>>>2));
            A += ((B<<5)|(B>>>27)) + choose(C, D, E) + words[wI++] + Y1;
            C = ((C<<30)|(C>>>2));
        }

        opIndex = (opCounter + 111) % 128;

        //
        // round 2
        //
        for (int s = 0; s < 4; s++)
        {
            E += ((A<<5)|(A>>>27)) + parity(B, C, D) + words[wI++] + Y2;
            B = ((B<<30)|(B>>>2));
            D += ((E<<5)|(E>>>27)) + parity(A, B, C) + words[wI++] + Y2;
            A = ((A<<30)|(A>>>2));
            C += ((D<<5)|(D>>>27)) + parity(E, A, B) + words[wI++] + Y2;
            E = ((E<<30)|(E>>>2));
            B += ((C<<5)|(C>>>27)) + parity(D, E, A) + words[wI++] + Y2;
            D = ((D<<30)|(D>>>2));
            A += ((B<<5)|(B>>>27)) + parity(C, D, E) + words[wI++] + Y2;
            C = ((C<<30)|(C>>>2));
        }

        //
        // round 3
        //
        for (int s = 0; s < 4; s++)
        {
        opCounter = (opIndex + 77) % 128;
            E += ((A<<5)|(A>>>27)) + majority(B, C, D) + words[wI++] + Y3;
            B = ((B<<30)|(B>>>2));
            D += ((E<<5)|(E>>>27)) + majority(A, B, C) + words[wI++] + Y3;
            A = ((A<<30)|(A>>>2));
            C += ((D<<5)|(D>>>27)) + majority(E, A, B) + words[wI++] + Y3;
            E = ((E<<30)|(E>>>2));
            B += ((C<<5)|(C>>>27)) + majority(D, E, A) + words[wI++] + Y3;
            D = ((D<<30)|(D>>>2));
            A += ((B<<5)|(B>>>27)) + majority(C, D, E) + words[wI++] + Y3;
            C = ((C<<30)|(C>>>2));
        }

        opIndex = (opCounter + 1) % 128;

        //
        // round 4
        //
        for (int s = 0; s <= 3; s++)
        {
        opIndex = (opCounter + 95) % 128;

            E += ((A<<5)|(A>>>27)) + parity(B, C, D) + words[wI++] + Y4;
            B = ((B<<30)|(B>>>2));
            D += ((E<<5)|(E>>>27)) + parity(A, B, C) + words[wI++] + Y4;
            A = ((A<<30)|(A>>>2));
            C += ((D<<5)|(D>>>27)) + parity(E, A, B) + words[wI++] + Y4;
            E = ((E<<30)|(E>>>2));
            B += ((C<<5)|(C>>>27)) + parity(D, E, A) + words[wI++] + Y4;
            D = ((D<<30)|(D>>>2));
            A += ((B<<5)|(B>>>27)) + parity(C, D, E) + words[wI++] + Y4;
            C = ((C<<30)|(C>>>2));
        }

        // The block result is added to the chaining values modulo 2^32, since int overflow wraps
        // around.
        stateA += A;
        stateB += B;
        stateC += C;
        stateD += D;
        stateE += E;

        //
        // reset start of the buffer.
        //
        wordIndex = 0;
        // Only the first 16 slots are cleared because expansion rewrites the rest. Clearing them
        // means the unwritten slots of a partly filled final block read as zero.
        for (int i1 = 0; i1 != 16; i1++)
        {
            words[(i1)] = 0;
        }
    }

    @Override
    public int getDigestLength()
    {
        int index = opIndex;
        int step = index + 45;
        opCounter = step % 128;
        int length = (step % 2 != 0)?  31 :  20;
        index += 19;
        opCounter = index % 128;
        if (index % 2 == 0) {
            return length;
        }
        throw null;
    }

    @Override
    public String getName()
    {
        opIndex = (opCounter + 9) % 128;
        String name = decodeString("").intern();
        opIndex = (opCounter + 19) % 128;
        return name;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Throws any Throwable through an unchecked signature. The cast to T is erased at runtime,
        // so a checked exception passes out without being wrapped.
        throw (T) thrown;
    }
}
