/*
 * Moves long and int values between Java and NativeBridge2 through a set of JNA native memory
 * blocks. writeLongs calls allocate, which sizes a data block for the values at offset bias,
 * writes a pointer to that spot into outBuffer, and keeps outBuffer's address in ptrBuffer in a
 * byte-masked form built by newBuffer. readInt then builds a fresh input block, a holder pointing
 * into it and a tailBuffer holding the holder's address XORed with a constant, calls the bridge's
 * c with tailBuffer and ptrBuffer, and reads an int back from the input block. readLong reads
 * straight from the data block, and allocate must have run before readInt or readLong, which throw
 * IOException otherwise. The static opState and stateIndex are shared by all instances, and their
 * parity picks the path each method takes; close, which finalize also calls, calls close on all
 * six block fields directly.
 */
package unnamed;

import com.sun.jna.Memory;
import com.sun.jna.Native;

import java.io.IOException;

/**
 * Keeps a set of native memory buffers and exchanges values with the native bridge through them.
 */
public class NativeStream4 {

    /**
     * The four chars passed to CharBlockMixer.mixBlock for every two-char block that decode
     * handles; set once by initKeys in the static block.
     */
    private static char cipherKey1;
    private static char cipherKey2;
    private static char cipherKey3;
    private static char cipherKey4;

    /**
     * Element count passed to the most recent allocate call.
     */
    private int size = 0;
    /**
     * Holds the longs written by writeLongs, starting at byte offset bias; allocate sizes it as 8
     * bytes per value plus maskA.
     */
    private NativeMemory dataBuffer = null;
    /**
     * Eight-byte block holding a native pointer to dataBuffer's address plus bias, written by
     * allocate.
     */
    private NativeMemory outBuffer = null;
    /**
     * Eight-byte block made by newBuffer from outBuffer's address, so that address is stored
     * byte-masked rather than plain; it is the second argument to the bridge in readInt.
     */
    private NativeMemory ptrBuffer = null;
    /**
     * Block the bridge exchange reads from; readInt sizes it as 4 plus saltK bytes and reads the
     * int at offset saltL.
     */
    private NativeMemory inputBuffer = null;
    /**
     * Eight-byte block holding a pointer to inputBuffer's address plus saltL, rebuilt on every
     * readInt.
     */
    private NativeMemory cacheBuffer = null;
    /**
     * Eight-byte block from newBufferFromKey holding cacheBuffer's address XORed with a constant;
     * the first argument to the bridge call.
     */
    private NativeMemory tailBuffer = null;

    // Counters that drive the opaque branch checks below
    private static int opState = 0;
    public static String label;
    /**
     * Extra bytes added to every dataBuffer allocation, giving 8 * count + maskA bytes.
     */
    private static int maskA;
    /**
     * Byte offset inside dataBuffer where the longs begin; writeLongs, readLong and the pointer
     * allocate stores all use it.
     */
    private static int bias;
    /**
     * Extra bytes added to inputBuffer's 4-byte int size in readInt.
     */
    private static int saltK;
    /**
     * Offset inside inputBuffer used both for the pointer handed on through cacheBuffer and for
     * the final getInt, so both refer to the same spot.
     */
    private static int saltL;
    /**
     * Paired with opState: each method derives a value from one of the two, stores it modulo 128
     * in the other and branches on its parity, so calls on any instance change the path later
     * calls take; updates are not synchronized.
     */
    private static int stateIndex = 1;

    static {
        // The keys must be set before decode runs on the next line, because decode passes them to
        // mixBlock.
        initKeys();
        label = new String(decode("").intern());
        maskA = 149;
        bias = 104;
        saltK = 145;
        saltL = 102;
        // opState is still 0 here, so stateIndex becomes 123.
        int next = opState + 124 - 1;
        stateIndex = next % 128;
        int parity = next % 2;
    }

    /**
     * Returns an 8-byte block whose long is value with each byte XORed by a key that changes from
     * byte to byte, based on the byte before it.
     */
    private NativeMemory newBuffer(long value) {
        try {
            int one = 1;
            Class<Long> longType;
            // One native long, 8 bytes.
            NativeMemory buffer = new NativeMemory(Native.getNativeSize(longType = long.class) * 1);
            byte[] bytes = new byte[Native.getNativeSize(longType) / Native.getNativeSize(byte.class)];
            int step = opState + 61 - 1 - 1;
            stateIndex = step % 128;
            int parity = step % 2;
            int index = 0;
            // Split the value into little-endian bytes
            while ((index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 10 : 4) != 4) {
                int current = opState;
                int common = current & 0x21;
                int either = current ^ 0x21 | common;
                int total = ((common | either) << 1) - (either ^ common);
                int next = total % 128;
                stateIndex = next;
                int totalParity = total % 2;
                int shift = index * 8;
                bytes[index] = (byte) (int) ((255L << shift & value) >> shift);
                // These two lines together add one to index: minus 28, then minus 1, plus 31,
                // minus 1.
                index -= 28;
                index = index - 1 + 31 - 1;
                int mixed = (next ^ 0x70) + ((next & 0x70) << 1);
                int adjusted = ((mixed | 0xffffffff) << 1) - ~mixed;
                opState = adjusted % 128;
                int adjustedParity = adjusted % 2;
            }
            int state = stateIndex;
            int low = state & 0x4f;
            int high = (state | 0x4f) & ~low;
            int doubled = low << 1;
            int sum = (high & doubled) + (high | doubled);
            opState = sum % 128;
            int sumParity = sum % 2;
            // Starting key; only its low byte, 2, is used at position 0, so bytes[0] is XORed with
            // 2.
            int key = 901384962;
            int position = 0;
            while (true) {
                // The ternary gives 71 while position < 8 and 15 after, so this block runs only
                // once all eight bytes are masked; it rebuilds the long, stores it and returns.
                if ((position < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 71 : 15) != 71) {
                    int current = opState;
                    int left = (current ^ 0x7b | current & 0x7b) << 1;
                    int right = -(~current & 0x7b | current & ~0x7b);
                    int total = (left ^ right) + ((right & left) << 1);
                    stateIndex = total % 128;
                    int totalParity = total % 2;
                    int byteIndex = 0;
                    // result collects the eight masked bytes back in little-endian order.
                    long result = 0L;
                    // Reassemble the masked bytes into a long and store it
                    while (true) {
                        Class<Long> slotType = long.class;
                        // Same pattern: the store and return run once byteIndex reaches 8, and
                        // before that each pass ORs one byte into result.
                        if ((byteIndex < Native.getNativeSize(slotType) / Native.getNativeSize(byte.class) ? 85 : 35) != 85) {
                            try {
                                Object[] args = new Object[2];
                                args[1] = result;
                                args[0] = 0L;
                                // Calls Memory.setLong(0, result) through reflection, writing the
                                // masked long at the start of the block.
                                NativeMemory.class.getMethod("setLong", slotType, slotType).invoke(buffer, args);
                            } catch (Throwable e) {
                                // Reflection wraps whatever the target throws, so the cause is
                                // rethrown to give callers the original exception, else the
                                // reflection error itself.
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            int latest = opState;
                            int xored = latest ^ 0x1f;
                            int carry = -(-((latest & 0x1f) << 1));
                            int finalSum = (xored ^ carry) + ((carry & xored) << 1);
                            stateIndex = finalSum % 128;
                            // An even finalSum takes the 0 / 0 path, which throws
                            // ArithmeticException before the buffer is returned.
                            if ((finalSum % 2 != 0 ? 0 : one) != 0) {
                                int trap = 0 / 0;
                            }
                            return buffer;
                        }
                        int latest = opState;
                        int common = latest & 0x79;
                        int shifted = (latest ^ 0x79 | common) << 1;
                        int negated = -(~common & (latest | 0x79));
                        int combined = ((shifted | negated) << 1) - (shifted ^ negated);
                        stateIndex = combined % 128;
                        int combinedParity = combined % 2;
                        // Little-endian placement; & 0xff keeps a negative byte from
                        // sign-extending over the upper bits.
                        result |= (long) (bytes[byteIndex] & 0xff) << byteIndex * 8;
                        int bit = byteIndex & 1;
                        // The expression equals byteIndex + 1.
                        byteIndex = ((byteIndex ^ 1 | bit) << 1) - ~-((byteIndex | 1) & ~bit) - 1;
                        int advanced = latest + 4 - 1;
                        stateIndex = advanced % 128;
                        int advancedParity = advanced % 2;
                    }
                }
                int previous = stateIndex;
                int overlap = previous & 0x43;
                int stepped = ((previous | 0x43) & ~overlap) - ~(overlap << 1) - 1;
                opState = stepped % 128;
                int steppedParity = stepped % 2;
                // The unmasked byte is read before the XOR below so the key update uses the
                // original value.
                byte original = bytes[position];
                int unsigned = original & 0xff;
                int unsignedMasked = unsigned & ~0;
                byte keyByte = (byte) (key & 0xff);
                int shared = original & keyByte;
                // Reduces to original ^ keyByte: (a ^ k | a & k) equals a | k, and the mask then
                // clears a & k.
                bytes[position] = (byte) ((original ^ keyByte | shared) & (~(shared & ~0) & (shared | 0xffffffff)));
                Class<Integer> intType = int.class;
                // Shift amount is position mod 32, the bit width of a native int.
                int rotatedLeft = key << position % (Native.getNativeSize(intType) * 8);
                int bitCount = Native.getNativeSize(intType) * 8;
                int bitCountMasked = bitCount & ~0;
                int twice = (~bitCount | bitCountMasked) << 1;
                int negatedCount = -((bitCount | 0xffffffff) & ~bitCountMasked);
                // twice is -2 and negatedCount is 33, so the shift is 31 minus position mod 32; at
                // position 0 this is key >>> 31.
                int rotatedRight = key >>> (twice ^ negatedCount) + ((negatedCount & twice) << 1) - ~-(position % (Native.getNativeSize(intType) * 8)) - 1;
                // Reduces to (rotatedLeft | rotatedRight) * ~unsigned, so each original byte feeds
                // the key for the next; at position 0 the key becomes (key | key >>> 31) *
                // ~unsigned.
                key = (rotatedRight & rotatedLeft | rotatedLeft ^ rotatedRight) * ((~unsigned | unsignedMasked) & (~(unsignedMasked & ~0) & (unsignedMasked | 0xffffffff)));
                int positionLow = position & 0x64;
                int positionHigh = (position | 0x64) & ~positionLow;
                int positionDoubled = positionLow << 1;
                // Adds 100 through the XOR/AND identity, then subtracts 99, so position advances
                // by one.
                position = ((positionHigh | positionDoubled) << 1) - (positionHigh ^ positionDoubled) - 97 - 1 - 0 - 1;
                int latestState = opState;
                int plusTwo = (latestState ^ 2) + ((latestState & 2) << 1);
                int minusOne = ~plusTwo + ((plusTwo & ~0) << 1);
                stateIndex = minusOne % 128;
                int minusOneParity = minusOne % 2;
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns encoded into a string by passing each two-char block through CharBlockMixer.mixBlock
     * with the four cipher keys; the first output char gives the length of the string taken from
     * index 1.
     */
    private static String decode(String encoded) {
        Object source = encoded;
        int step = opState + 123;
        stateIndex = step % 128;
        // The decoding runs only when step is odd; an even step reaches throw null, which raises
        // NullPointerException.
        if (step % 2 != 0) {
            // Precondition: encoded is non-null and of even length, since each pass reads chars
            // index and index + 1.
            char[] chars = (char[]) ((encoded != null ? 12 : 17) != 17 ? encoded.toCharArray() : source);
            char[] decoded = new char[chars.length];
            char[] block = new char[2];
            int next = opState + 51;
            stateIndex = next % 128;
            int nextParity = next % 2;
            for (int index = 0; index < chars.length; index += 2) {
                int advanced = stateIndex + 61;
                opState = advanced % 128;
                int advancedParity = advanced % 2;
                block[0] = chars[index];
                int following = index + 1;
                block[1] = chars[following];
                CharBlockMixer.mixBlock(block, cipherKey1, cipherKey2, cipherKey3, cipherKey4);
                decoded[index] = block[0];
                decoded[following] = block[1];
            }
            // The length is stored as the first decoded char, so it must not exceed decoded.length
            // - 1.
            char length = decoded[0];
            return new String(decoded, 1, length);
        }
        throw null;
    }

    /**
     * Returns an 8-byte block holding value XORed with one fixed constant; unlike newBuffer, every
     * byte is masked by the same value.
     */
    private NativeMemory newBufferFromKey(long value) {
        try {
            int one = 1;
            Class<Long> longType;
            NativeMemory buffer = new NativeMemory(Native.getNativeSize(longType = long.class) * 1);
            long mixed = value ^ 0x85b4acdL;
            try {
                Object[] args = new Object[2];
                args[1] = mixed;
                args[0] = 0L;
                NativeMemory.class.getMethod("setLong", longType, longType).invoke(buffer, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // sum is opState + 96 and next is sum - 1, so next is opState + 95; an odd next
            // returns the buffer and an even one reaches the division by zero.
            int current = opState;
            int sum = (current ^ 0x60) + ((current & 0x60) << 1);
            int next = (sum & ~0) + (sum | 0xffffffff);
            stateIndex = next % 128;
            if ((next % 2 == 0 ? 0 : one) != 0) {
                return buffer;
            }
            int trap = 37 / 0;
            return buffer;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Assigns the four mixBlock keys; the static block calls it before the first decode.
     */
    static void initKeys() {
        cipherKey4 = '\u2598';
        cipherKey2 = '\u3cd0';
        cipherKey1 = '\u1f41';
        cipherKey3 = '\ua5a6';
    }

    /**
     * Frees the three blocks readInt creates, in the order inputBuffer, cacheBuffer, tailBuffer.
     * Each field must be non-null on entry, since close is called on it directly, and each finally
     * block nulls its field even when close throws.
     */
    protected void releaseBuffers() {
        int state = stateIndex;
        int common = state & 9;
        int either = state ^ 9 | common;
        int sum = (common ^ either) + ((either & common) << 1);
        opState = sum % 128;
        int sumParity = sum % 2;
        try {
            this.inputBuffer.close();
        } finally {
            this.inputBuffer = null;
        }
        int latest = opState;
        int overlap = latest & 0x69;
        int stepped = overlap - ~(latest ^ 0x69 | overlap) - 1;
        int next = stateIndex = stepped % 128;
        int steppedParity = stepped % 2;
        int advanced = next + 13 - 1;
        int lowered = ~advanced + ((advanced & ~0) << 1);
        opState = lowered % 128;
        int loweredParity = lowered % 2;
        int zero = 0;
        // branch is fixed before cacheBuffer is closed and checked only afterwards, so that close
        // and field reset happen on both paths.
        int branch = loweredParity != 0 ? 0 : 1;
        try {
            this.cacheBuffer.close();
        } finally {
            this.cacheBuffer = null;
        }
        if (branch != 1) {
            throw null;
        }
        int step = opState + 6 - 1;
        stateIndex = step % 128;
        // Same ordering: tailBuffer is closed and nulled before tailBranch is tested.
        int tailBranch = step % 2 != 0 ? 1 : zero;
        try {
            this.tailBuffer.close();
        } finally {
            this.tailBuffer = null;
        }
        if (tailBranch != 1) {
            throw null;
        }
        int current = stateIndex;
        int left = (current | 0x2d) << 1;
        int right = -(current & ~0x2d | ~current & 0x2d);
        int total = ((left | right) << 1) - (left ^ right);
        opState = total % 128;
        int totalParity = total % 2;
        int finalLeft = (current | 0x5b) << 1;
        int finalRight = -(current ^ 0x5b);
        int finalTotal = (finalLeft ^ finalRight) + ((finalRight & finalLeft) << 1);
        opState = finalTotal % 128;
        if ((finalTotal % 2 != 0 ? 84 : 45) == 45) {
            return;
        }
        throw null;
    }

    /**
     * Frees the blocks allocate made through releaseHandles, then those readInt made through
     * releaseBuffers; both run before the parity of sum chooses between returning and throw null.
     */
    public void close() {
        int current = opState;
        int common = current & 0x6f;
        int either = -(-(current ^ 0x6f | common));
        int sum = ((common | either) << 1) - (either ^ common);
        stateIndex = sum % 128;
        int branch = sum % 2 == 0 ? 0 : 1;
        releaseHandles();
        releaseBuffers();
        if (branch == 1) {
            int latest = opState;
            int shared = latest & 3;
            int differ = (latest | 3) & ~shared;
            int doubled = shared << 1;
            int total = ((differ | doubled) << 1) - (differ ^ doubled);
            stateIndex = total % 128;
            int totalParity = total % 2;
            return;
        }
        throw null;
    }

    /**
     * Routes finalization through close so the native blocks are freed; an exception thrown from
     * here is ignored by the JVM's finalizer.
     */
    @Override
    protected void finalize() {
        int state = stateIndex;
        int flipped = state & ~0x63 | ~state & 0x63;
        int carry = (state & 0x63) << 1;
        int sum = (flipped ^ carry) + ((carry & flipped) << 1);
        opState = sum % 128;
        int sumParity = sum % 2;
        close();
        int current = opState;
        int common = current & 0x7b;
        int total = ((current ^ 0x7b | common) << 1) - ~-((current | 0x7b) & ~common) - 1;
        stateIndex = total % 128;
        int totalParity = total % 2;
    }

    /**
     * Frees dataBuffer, outBuffer and ptrBuffer, the three blocks allocate creates, nulling each
     * field in a finally block.
     */
    protected void releaseHandles() {
        int state = stateIndex;
        int common = state & 0x3b;
        int differ = (state | 0x3b) & ~common;
        int doubled = common << 1;
        int sum = (differ & doubled) + (differ | doubled);
        opState = sum % 128;
        // An odd sum gives branch 1, which reaches throw null after dataBuffer is closed, so
        // outBuffer and ptrBuffer are left open on that path.
        int branch = sum % 2 != 0 ? 1 : 27;
        try {
            this.dataBuffer.close();
        } finally {
            this.dataBuffer = null;
        }
        if (branch == 1) {
            throw null;
        }
        int second = stateIndex;
        int secondSum = ((second | 0x21) << 1) - (~second & 0x21 | second & ~0x21);
        opState = secondSum % 128;
        int secondParity = secondSum % 2;
        try {
            this.outBuffer.close();
        } finally {
            this.outBuffer = null;
        }
        int third = stateIndex;
        int left = (third | 0x6b) << 1;
        int right = -(third ^ 0x6b);
        int total = (left ^ right) + ((right & left) << 1);
        opState = total % 128;
        int totalParity = total % 2;
        try {
            this.ptrBuffer.close();
        } finally {
            this.ptrBuffer = null;
        }
        int fourth = stateIndex;
        int raised = fourth + 116;
        int lowered = ~raised + ((raised & ~0) << 1);
        opState = lowered % 128;
        int loweredParity = lowered % 2;
        int step = fourth + 28 - 0 - 1;
        opState = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            int trap = 63 / 0;
        }
    }

    /**
     * Builds the data-side chain: a data block for count longs, outBuffer pointing to its offset
     * bias, and ptrBuffer holding outBuffer's address masked by newBuffer. Any earlier block in
     * each field is closed first, so repeated calls replace the old blocks.
     */
    public void allocate(int count) {
        try {
            int state = stateIndex;
            int sum = (state ^ 0x33) + ((state & 0x33) << 1);
            opState = sum % 128;
            int mode = sum % 2 != 0 ? 17 : 34;
            this.size = count;
            if (mode != 34) {
                int trap = 61 / 0;
            }
            if (this.dataBuffer != null) {
                try {
                    this.dataBuffer.close();
                } finally {
                    this.dataBuffer = null;
                }
                int latest = opState;
                int common = latest & 0x5d;
                int either = -(-(latest ^ 0x5d | common));
                int total = ((common | either) << 1) - (either ^ common);
                stateIndex = total % 128;
                int totalParity = total % 2;
            }
            Class<Long> longType;
            int byteCount;
            int mask;
            // (a & b) + (a | b) equals a + b, so the size is 8 * count + maskA; count 4 gives 32 +
            // 149 = 181 bytes, and four longs from offset 104 end at byte 136.
            this.dataBuffer = new NativeMemory(((byteCount = Native.getNativeSize(longType = long.class) * count) & (mask = maskA)) + (mask | byteCount));
            NativeMemory previousOut = this.outBuffer;
            if ((previousOut != null ? 0 : 1) == 0) {
                int latest = stateIndex;
                int common = latest & 0x21;
                int either = -(-(latest | 0x21));
                int total = ((common | either) << 1) - (either ^ common);
                opState = total % 128;
                int branch = total % 2 != 0 ? 54 : 81;
                try {
                    previousOut.close();
                } finally {
                    this.outBuffer = null;
                }
                if (branch != 81) {
                    throw null;
                }
            }
            // outBuffer is assigned before the pointer is written into it, and its address is read
            // again below for ptrBuffer.
            NativeMemory pointerHolder = this.outBuffer = new NativeMemory(Native.getNativeSize(longType) * 1);
            NativeMemory data = this.dataBuffer;
            long address;
            try {
                Object[] args = {data};
                // Reflectively calls a static nativeValue method with the block and takes its Long
                // result as the block's native address; the class is loaded by name at call time.
                address = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The pointer targets the first long slot, bias bytes past the start of dataBuffer.
            long pointerAddress = address + bias;
            Object pointer;
            try {
                Object[] args = {pointerAddress};
                // Builds the pointer object from one long through its declared constructor.
                pointer = Class.forName("").getDeclaredConstructor(longType).newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                Object[] args = new Object[2];
                args[1] = pointer;
                args[0] = 0L;
                // Memory.setPointer(0, pointer) stores that address in the first 8 bytes of
                // outBuffer.
                NativeMemory.class.getMethod("setPointer", longType, Class.forName("")).invoke(pointerHolder, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            NativeMemory previousPointer = this.ptrBuffer;
            if ((previousPointer != null ? 88 : 30) == 88) {
                int latest = stateIndex;
                int shifted = (latest ^ 0x79 | latest & 0x79) << 1;
                int negated = -(~latest & 0x79 | latest & ~0x79);
                int total = ((shifted | negated) << 1) - (negated ^ shifted);
                opState = total % 128;
                int branch = total % 2 != 0 ? 0 : 1;
                try {
                    previousPointer.close();
                } finally {
                    this.ptrBuffer = null;
                }
                if (branch != 1) {
                    int trap = 63 / 0;
                }
            }
            NativeMemory holder = this.outBuffer;
            long holderAddress;
            try {
                Object[] args = {holder};
                holderAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // ptrBuffer keeps outBuffer's address in masked form; readInt passes it to the bridge.
            this.ptrBuffer = newBuffer(holderAddress);
            int latest = opState;
            int either = latest | 0xb;
            int shifted = either << 1;
            int negated = -(~(latest & 0xb) & either);
            int total = (shifted ^ negated) + ((negated & shifted) << 1);
            stateIndex = total % 128;
            int totalParity = total % 2;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs one bridge exchange and returns its int. It builds a fresh inputBuffer, a cacheBuffer
     * pointing into it at saltL and a tailBuffer holding cacheBuffer's address XORed by
     * newBufferFromKey, then calls NativeBridge2.INSTANCE.c(tailBuffer, ptrBuffer) and reads the
     * int at offset saltL. allocate must have run first, since ptrBuffer is required.
     */
    public int readInt() throws IOException {
        try {
            int current = opState;
            int fallback = 81;
            int sum = ((current | 0x51) << 1) - (current ^ 0x51);
            int next = sum % 128;
            stateIndex = next;
            // Only an odd sum reaches the exchange; an even sum ends at the final throw null.
            if ((sum % 2 == 0 ? 0 : 1) == 1) {
                // With no ptrBuffer there is nothing to pass to the bridge, so the call fails with
                // an IOException whose message comes from decode.
                if (this.ptrBuffer == null) {
                    String message = decode("").intern();
                    throw new IOException(message);
                }
                int stepped = (next & 0x73) + (next | 0x73);
                opState = stepped % 128;
                int steppedParity = stepped % 2;
                int check = (next ^ 0x51) + ((next & 0x51) << 1);
                opState = check % 128;
                // An odd check skips the exchange and reaches throw null.
                if ((check % 2 != 0 ? 1 : 0) != 1) {
                    NativeMemory input = this.inputBuffer;
                    if ((input == null ? 11 : fallback) != 11) {
                        int common = next & 0x77;
                        int differ = (next | 0x77) & ~common;
                        int doubled = common << 1;
                        int total = (differ & doubled) + (differ | doubled);
                        opState = total % 128;
                        int totalParity = total % 2;
                        try {
                            input.close();
                        } finally {
                            this.inputBuffer = null;
                        }
                        int latest = opState;
                        int raised = ((latest | 4) << 1) - (latest ^ 4);
                        int lowered = (raised & ~0) + (raised | 0xffffffff);
                        stateIndex = lowered % 128;
                        int loweredParity = lowered % 2;
                    }
                    int intSize = Native.getNativeSize(int.class) * 1;
                    int salt = saltK;
                    int differ = ~salt & intSize | ~intSize & salt;
                    int carry = -(-((intSize & salt) << 1));
                    // Reduces to intSize + salt, 4 + 145 = 149 bytes; the int read at offset 102
                    // ends at byte 106, inside the block.
                    this.inputBuffer = new NativeMemory((differ ^ carry) + ((carry & differ) << 1));
                    NativeMemory cache = this.cacheBuffer;
                    int absentMarker = 65;
                    if ((cache != null ? 1 : 0) == 1) {
                        int latest = opState;
                        int common = latest & 0x5f;
                        int either = -(-(latest | 0x5f));
                        int total = ((common | either) << 1) - (either ^ common);
                        stateIndex = total % 128;
                        int totalParity = total % 2;
                        try {
                            cache.close();
                        } finally {
                            this.cacheBuffer = null;
                        }
                        int after = opState;
                        int afterCommon = after & 0x41;
                        int afterDiffer = (after | 0x41) & ~afterCommon;
                        int afterDoubled = afterCommon << 1;
                        int afterTotal = (afterDiffer & afterDoubled) + (afterDiffer | afterDoubled);
                        stateIndex = afterTotal % 128;
                        int afterParity = afterTotal % 2;
                    }
                    Class longType = long.class;
                    long holderSize = Native.getNativeSize(longType) * 1;
                    // cacheBuffer is replaced by a new 8-byte holder; tailBuffer carries this
                    // holder's address, not inputBuffer's.
                    NativeMemory holder = this.cacheBuffer = new NativeMemory(holderSize);
                    NativeMemory source = this.inputBuffer;
                    long address;
                    try {
                        Object[] args = {source};
                        address = (Long) Class.forName("")
                                .getMethod("nativeValue", Class.forName("")).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Offset saltL into inputBuffer, the same spot getInt reads below.
                    long pointerAddress = address + saltL;
                    Object pointer;
                    try {
                        Object[] args = {pointerAddress};
                        pointer = Class.forName("").getDeclaredConstructor(longType).newInstance(args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        Object[] args = new Object[2];
                        args[1] = pointer;
                        args[0] = 0L;
                        NativeMemory.class.getMethod("setPointer", longType, Class.forName("")).invoke(holder, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    NativeMemory tail = this.tailBuffer;
                    if ((tail != null ? 22 : absentMarker) == 22) {
                        int latest = stateIndex;
                        int common = latest & 0x59;
                        int shifted = (latest ^ 0x59 | common) << 1;
                        int negated = -((latest | 0x59) & ~common);
                        int total = (shifted ^ negated) + ((negated & shifted) << 1);
                        opState = total % 128;
                        int branch = total % 2 != 0 ? 42 : 99;
                        try {
                            tail.close();
                        } finally {
                            this.tailBuffer = null;
                        }
                        if (branch != 99) {
                            throw null;
                        }
                    }
                    NativeMemory cacheHolder = this.cacheBuffer;
                    long holderAddress;
                    try {
                        Object[] args = {cacheHolder};
                        holderAddress = (Long) Class.forName("")
                                .getMethod("nativeValue", Class.forName("")).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // tailBuffer must be set before the bridge call; its long is cacheBuffer's
                    // address XORed with the constant in newBufferFromKey.
                    NativeMemory keyed = this.tailBuffer = newBufferFromKey(holderAddress);
                    // The bridge receives both masked addresses; the int is read from inputBuffer
                    // only after this call returns.
                    NativeBridge2.INSTANCE.c(keyed, this.ptrBuffer);
                    NativeMemory resultBuffer = this.inputBuffer;
                    long offset = saltL;
                    int value;
                    try {
                        Object[] args = {offset};
                        // Memory.getInt(saltL) on inputBuffer gives the returned value.
                        value = (Integer) NativeMemory.class.getMethod("getInt", longType).invoke(resultBuffer, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    int latest = opState;
                    int common = latest & 0x6d;
                    int either = -(-(latest ^ 0x6d | common));
                    int total = (common ^ either) + ((either & common) << 1);
                    stateIndex = total % 128;
                    if ((total % 2 == 0 ? 88 : 93) != 93) {
                        int trap = 75 / 0;
                    }
                    return value;
                }
                throw null;
            }
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the long at byte offset index + bias in dataBuffer; index counts bytes, so the
     * second value written by writeLongs is at index 8.
     */
    public long readLong(int index) throws IOException {
        try {
            int current = opState;
            int common = current & 0x1b;
            int sum = common + (current ^ 0x1b | common);
            stateIndex = sum % 128;
            if ((sum % 2 == 0 ? 1 : 0) != 0) {
                int trap = 93 / 0;
            }
            // Raises IOException when allocate has not run or releaseHandles has cleared
            // dataBuffer.
            if (this.dataBuffer == null) {
                throw new IOException(decode("").intern());
            }
            NativeMemory data = this.dataBuffer;
            int base = -(-bias);
            int shared = index & base;
            int either = index ^ base | shared;
            // This is index + base by the XOR/AND identity; index 0 reads offset 104.
            long offset = (shared ^ either) + ((either & shared) << 1);
            long value;
            try {
                Object[] args = {offset};
                value = (Long) NativeMemory.class.getMethod("getLong", long.class).invoke(data, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int latest = opState;
            int latestCommon = latest & 0x47;
            int latestSum = latestCommon + (latest ^ 0x47 | latestCommon);
            stateIndex = latestSum % 128;
            int latestParity = latestSum % 2;
            return value;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reallocates the data-side chain sized for values, then copies the array into dataBuffer at
     * offset bias through Memory.write(offset, array, start, length). Both branches call allocate
     * before writing, so any earlier data block and pointer chain are freed and rebuilt.
     */
    public void writeLongs(long[] values) throws IOException {
        try {
            int step = stateIndex + 1;
            opState = step % 128;
            int branch = step % 2 != 0 ? 77 : 66;
            Class arrayType = long[].class;
            if (branch != 66) {
                allocate(values.length);
                NativeMemory data = this.dataBuffer;
                int base = bias;
                int xored = base ^ 0;
                int carry = -(-((base & 0) << 1));
                long offset = (xored ^ carry) + ((carry & xored) << 1);
                int length = values.length;
                try {
                    Object[] args = new Object[4];
                    args[3] = length;
                    args[2] = 1;
                    args[1] = values;
                    args[0] = offset;
                    Class<NativeMemory> memoryType = NativeMemory.class;
                    Class[] parameterTypes = new Class[4];
                    parameterTypes[0] = long.class;
                    parameterTypes[1] = arrayType;
                    parameterTypes[3] = parameterTypes[2] = int.class;
                    memoryType.getMethod("write", parameterTypes).invoke(data, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } else {
                // Even step: copies every value from array index 0 to offset 104; three values,
                // for example, fill bytes 104 to 127.
                allocate(values.length);
                NativeMemory data = this.dataBuffer;
                int base = -(-bias);
                int shared = base & 0;
                // Reduces to bias, since the AND with 0 is 0.
                long offset = shared + (base ^ 0 | shared);
                int length = values.length;
                try {
                    Object[] args = new Object[4];
                    args[3] = length;
                    args[2] = 0;
                    args[1] = values;
                    args[0] = offset;
                    Class<NativeMemory> memoryType = NativeMemory.class;
                    Class[] parameterTypes = new Class[4];
                    parameterTypes[0] = long.class;
                    parameterTypes[1] = arrayType;
                    parameterTypes[3] = parameterTypes[2] = int.class;
                    memoryType.getMethod("write", parameterTypes).invoke(data, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Throws any Throwable as unchecked: the cast to T is erased at runtime, so checked exceptions
     * pass through without being declared or wrapped, and the RuntimeException return type lets
     * callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * JNA Memory block whose close also takes a parity-chosen reflective path; every buffer field
     * in this class holds one of these.
     */
    class NativeMemory extends Memory {
        private static byte[] table = null;
        private static int seed;
        /**
         * Written by close from the parity sum; inState is that sum's input.
         */
        private static int outState;
        private static int inState;

        static {
            initStatics();
            outState = 0;
            inState = 1;
        }

        public NativeMemory(long size) {
            super(size);
        }

        /**
         * Sets the byte table decodeString reads and the seed value.
         */
        private static void initStatics() {
            table = new byte[]{};
            seed = 198;
        }

        /**
         * Builds a string of 8 - 3 * lengthSeed bytes: the first is derived from valueSeed, and
         * each later byte is the previous one minus a table entry plus 3, reading the table from
         * index 4 - 4 * offsetSeed onward; new String(out, 0) maps each byte to a char from 0 to
         * 255.
         */
        private static String decodeString(int offsetSeed, short lengthSeed, short valueSeed) {
            byte[] source = table;
            int length = 8 - lengthSeed * 3;
            int value = valueSeed * 3 + 104;
            int position = 4 - offsetSeed * 4;
            byte[] out = new byte[length];
            int last = length - 1;
            fill: {
                int delta;
                int written;
                // With no table the first delta is the start position and no byte is written
                // before the loop.
                if (source == null) {
                    delta = position;
                    written = 0;
                } else {
                    int slot = 0;
                    out[slot] = (byte) value;
                    written = slot + 1;
                    if (slot == last) {
                        break fill;
                    }
                    delta = source[position];
                }
                while (true) {
                    position++;
                    value = value + -delta + 3;
                    int slot = written;
                    out[slot] = (byte) value;
                    written = slot + 1;
                    if (slot == last) {
                        break;
                    }
                    delta = source[position];
                }
            }
            return new String(out, 0);
        }

        @Override
        public void close() {
            try {
                int current = inState;
                // The left term is the XOR of current and 0x75, so sum is current + 0x75; with
                // inState at 1 it is 118.
                int sum = (current & ~0x75 | ~current & 0x75) + ((current & 0x75) << 1);
                outState = sum % 128;
                int branch = sum % 2 != 0 ? 0 : 1;
                super.close();
                if (branch != 1) {
                    try {
                        Class<Object> objectType = Object.class;
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        ((Integer) objectType.getMethod(decodeString(zero, zeroCopy, (byte) zeroCopy), null).invoke(null, null)).intValue();
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Same unchecked rethrow as the outer class's helper, used by close.
         */
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
