/*
 * Decodes one entry of an encoded table into the public text field when the class loads, and
 * manages three JNA native buffers per instance. readInt replaces each buffer and allocates an int
 * buffer. It then stores, in a pointer buffer, a pointer pointerOffset bytes into that int buffer.
 * Next it writes the pointer buffer's own address, byte-masked by toNativeMemory, into a third
 * buffer registered with MemoryRegistry.SHARED. Finally it reads the int at pointerOffset. The
 * static counters stateA and stateB are shared by every method and instance, and their parity at
 * fixed points decides whether a call continues or throws.
 */
package unnamed;

import com.sun.jna.Memory;
import com.sun.jna.Native;

import java.io.IOException;

public class DecryptedStrings {
    /**
     * Decoding parameters set by initTables; keyOffset is added to every table index that
     * decryptString computes.
     */
    private static int keyOffset;
    private static int addend;
    private static int charKey;
    /**
     * Encoded table read by decryptString; when it is null, decryptString reads shortTable with
     * the same indexing instead.
     */
    private static byte[] byteTable;
    private static short[] shortTable;
    // Counters whose parity decides the checks in each method.
    private static int stateA;
    /**
     * Result of the static decoding, assigned once in the static initializer.
     */
    public static String text;
    /**
     * Extra bytes added to the int buffer's size in readInt: 4 + 123 gives 127 bytes, so the
     * 4-byte read at pointerOffset 102 ends at byte 106, inside the buffer.
     */
    private static int intMask;
    /**
     * Offset into intBuffer used both for the pointer stored in pointerBuffer and for the final
     * getInt read.
     */
    private static int pointerOffset;
    private static int stateB = 1;
    /**
     * Buffers owned by this instance: readInt closes and replaces each non-null one, and
     * releaseAll closes all three and sets them to null.
     */
    private NativeMemory intBuffer = null;
    private NativeMemory pointerBuffer = null;
    private NativeMemory longBuffer = null;
    /**
     * JNA Memory subclass whose close also steps two counters shared by all NativeMemory objects,
     * before and after the memory is freed.
     */
    class NativeMemory extends Memory {
        private static int disposeCount;
        private static int disposeGuard = 1;
        public NativeMemory(long size) {
            super(size);
        }
        @Override
        public void close() {
            // With disposeGuard 1 this is (1 + (98 | 1)) % 128 = 100, and the line after
            // super.close() then sets disposeGuard to (100 + 81) % 128 = 53.
            disposeCount = ((disposeGuard & 99) + (disposeGuard ^ 99 | disposeGuard & 99)) % 128;
            super.close();
            disposeGuard = (disposeCount + 81) % 128;
        }
    }
    // Spreads the value over eight bytes, masks them with a rolling key and stores the result in native memory.
    private NativeMemory toNativeMemory(long value) {
        try {
            // Room for exactly one native long, which the final setLong fills.
            NativeMemory memory = new NativeMemory(Native.getNativeSize(long.class) * 1);
            byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            stateB = (((stateA ^ 115 | stateA & 115) << 1) - (~stateA & 115 | stateA & -116)) % 128;
            int index = 0;
            while (true) {
                // The loop runs while index is below the byte count of a long; the char comparison
                // only selects between the two branches.
                if ((index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? (char) 6 : '3') == 6) {
                    // Extracts byte number index in little-endian order; for index 1 the mask 255
                    // << 8 keeps bits 8 to 15, which are then shifted down into the low byte.
                    bytes[index] = (byte) (((255L << (index * 8)) & value) >> (index * 8));
                    index++;
                    stateB = (((stateA | 81) << 1) - (stateA ^ 81)) % 128;
                } else {
                    stateA = (stateB + 121) % 128;
                    int key = 509409811;
                    int keyIndex = 0;
                    while (true) {
                        if ((keyIndex < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? (char) 1 : (char) 253) == 1) {
                            stateA = (stateB + 63) % 128;
                            byte current = bytes[keyIndex];
                            // Each byte is XORed with the low eight bits of the current key.
                            bytes[keyIndex] = (byte) (current ^ (byte) (key & 255));
                            int bits = Native.getNativeSize(int.class) * 8;
                            // The next key combines two shifted copies of the old key and
                            // multiplies them by the complement of the original byte, so every
                            // later mask depends on all earlier unmasked bytes.
                            key = ((key << (keyIndex % bits)) | (key >>> (bits - 1 - keyIndex % bits))) * ~(current & 255);
                            // Equals keyIndex + 1; for example, with 2 this gives (2 & 1) + (3 |
                            // 0) = 3.
                            keyIndex = (keyIndex & 1) + (keyIndex ^ 1 | keyIndex & 1);
                            stateB = (stateA + 121) % 128;
                        } else {
                            stateB = (stateA + 67) % 128;
                            long result = 0;
                            int byteIndex = 0;
                            while (true) {
                                if ((byteIndex < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? '<' : '#') == '<') {
                                    stateA = (stateB + 17) % 128;
                                    // Reassembles the masked bytes, little-endian, into one long.
                                    result |= (long) (bytes[byteIndex] & 255) << byteIndex * 8;
                                    byteIndex++;
                                    stateB = (stateA + 113) % 128;
                                } else {
                                    try {
                                        // Writes the masked long at offset 0 through reflection;
                                        // the catch rethrows the wrapped cause when the call fails
                                        // inside setLong.
                                        NativeMemory.class.getMethod("setLong", long.class, long.class).invoke(memory, 0L, result);
                                    } catch (Throwable th) {
                                        Throwable cause = th.getCause();
                                        throw cause != null ? cause : th;
                                    }
                                    stateA = (stateB + 43) % 128;
                                    return memory;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure, checked or not, propagates unchanged through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    // Decodes an entry of the encoded string table.
    private static String decryptString(byte b, int offset, short shortKey, int value, int charShift) {
        StringBuilder sb = new StringBuilder();
        // A length of exactly -1 means the real length is read from the table entry at keyOffset +
        // value.
        int len = offset + addend;
        int index = 1;
        boolean lengthFromTable = len == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                stateB = (stateA + 123) % 128;
                // The table entry plus addend, narrowed to a byte, becomes the length.
                len = (byte) (byteTable[keyOffset + value] + addend);
            } else {
                len = (short) (shortTable[keyOffset + value] + addend);
            }
        }
        // A zero or negative length returns the empty string.
        if (len > 0) {
            // Later characters are read backwards from position. When the length came from the
            // table, position starts one entry further, so reading stops just after the length
            // entry.
            int position = value + len - 2 + keyOffset;
            if (lengthFromTable) {
                position++;
            } else {
                stateA = (stateB + 53) % 128;
            }
            // The first character comes from charShift + charKey cast to char, not from the table.
            char c = (char) (charShift + charKey);
            sb.append(c);
            while (index < len) {
                int step = stateB + 7;
                stateA = step % 128;
                // Throws when stateB is even, since stateB + 7 is then odd.
                if (step % 2 != 0) {
                    throw new NullPointerException();
                }
                if (byteTable != null) {
                    // Each new character is the previous one plus (entry + shortKey) XOR b, so the
                    // table holds differences between consecutive characters.
                    c += (byte) (byteTable[position] + shortKey) ^ b;
                } else {
                    c += (short) (shortTable[position] + shortKey) ^ b;
                    stateB = (stateA + 23) % 128;
                }
                position--;
                sb.append(c);
                index++;
            }
        }
        return sb.toString();
    }

    /**
     * Sets the decoding table and constants; this must run before decryptString, so the static
     * initializer calls it first.
     */
    static void initTables() {
        byteTable = new byte[]{-57, -21, 5, 36, -42, 43, -22, 20, 8, 0, 17, -25};
        charKey = 1916238866;
        addend = 69;
        keyOffset = -933605205;
    }

    /**
     * Frees all three buffers through releaseAll, then returns only if stateB was odd. With stateA
     * 0, stateB is 43 and the call returns; with an even stateB it throws NullPointerException
     * after the buffers are freed.
     */
    public void release() {
        stateB = (((stateA ^ 43) + ((stateA & 43) << 1)) % 128);
        boolean odd = stateB % 2 != 0;
        releaseAll();
        if (odd) {
            return;
        }
        throw new NullPointerException();
    }

    public int readInt() throws IOException {
        try {
            // Continues only when stateB is odd; for stateA 0 this gives (6 + 0 - 1) % 128 = 5.
            stateB = ((stateA ^ 6) + ((stateA & 6) << 1) - 1) % 128;
            if (stateB % 2 == 0) {
                throw new ArithmeticException("/ by zero");
            }
            // The field is nulled in finally, so a close that throws still drops the old
            // reference.
            if (intBuffer != null) {
                stateA = (stateB + 97) % 128;
                try {
                    intBuffer.close();
                } finally {
                    intBuffer = null;
                }
                stateB = (stateA + 75) % 128;
            }
            intBuffer = new NativeMemory(Native.getNativeSize(int.class) * 1 + intMask);
            if (pointerBuffer != null) {
                stateB = (stateA + 57) % 128;
                boolean even = stateB % 2 == 0;
                try {
                    pointerBuffer.close();
                } finally {
                    this.pointerBuffer = null;
                }
                if (even) {
                    throw new NullPointerException();
                }
                stateB = (stateA + 25) % 128;
            }
            pointerBuffer = new NativeMemory(Native.getNativeSize(long.class) * 1);
            long address;
            try {
                // Reads the raw native address of intBuffer through Pointer.nativeValue, called by
                // reflection.
                address = (Long) Class.forName("com.sun.jna.Pointer").getMethod("nativeValue", Class.forName("com.sun.jna.Pointer")).invoke(null, intBuffer);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                throw cause != null ? cause : th;
            }
            Object pointer;
            try {
                // The pointer targets pointerOffset bytes into intBuffer, the same spot the final
                // getInt reads.
                pointer = Class.forName("com.sun.jna.Pointer").getDeclaredConstructor(long.class).newInstance(address + pointerOffset);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                throw cause != null ? cause : th;
            }
            try {
                NativeMemory.class.getMethod("setPointer", long.class, Class.forName("com.sun.jna.Pointer")).invoke(pointerBuffer, 0L, pointer);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                throw cause != null ? cause : th;
            }
            if (longBuffer != null) {
                stateA = (stateB + 23) % 128;
                try {
                    longBuffer.close();
                } finally {
                    longBuffer = null;
                }
                stateA = (stateB + 55) % 128;
            }
            long pointerAddress;
            try {
                pointerAddress = (Long) Class.forName("com.sun.jna.Pointer").getMethod("nativeValue", Class.forName("com.sun.jna.Pointer")).invoke(null, pointerBuffer);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                throw cause != null ? cause : th;
            }
            // Only the masked form of pointerBuffer's address is kept, in a buffer handed to
            // MemoryRegistry.SHARED.
            longBuffer = toNativeMemory(pointerAddress);
            MemoryRegistry.SHARED.register(longBuffer);
            int result;
            try {
                result = (Integer) NativeMemory.class.getMethod("getInt", long.class).invoke(intBuffer, (long) pointerOffset);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                throw cause != null ? cause : th;
            }
            stateA = (stateB + 115) % 128;
            // The value is returned only when stateA is even; otherwise the call throws.
            if (stateA % 2 == 0) {
                return result;
            }
            throw new NullPointerException();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Closes intBuffer, pointerBuffer and longBuffer in that order, so all three must be non-null,
     * as after readInt. A parity check that fails after the first close throws and leaves the
     * remaining buffers open.
     */
    protected void releaseAll() {
        stateA = ((stateB & 107) + (stateB | 107)) % 128;
        try {
            intBuffer.close();
        } finally {
            intBuffer = null;
        }
        if (stateA % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        stateA = (stateB + 25) % 128;
        try {
            pointerBuffer.close();
        } finally {
            pointerBuffer = null;
        }
        if (stateA % 2 != 0) {
            throw new NullPointerException();
        }
        stateB = (((stateA ^ 53) + ((stateA & 53) << 1)) % 128);
        try {
            longBuffer.close();
        } finally {
            longBuffer = null;
        }
        stateB = (stateA + 41) % 128;
    }

    @Override
    protected void finalize() {
        // Runs release when the object is collected, returning only when stateB + 61 is even.
        int step = stateB + 61;
        stateA = step % 128;
        boolean odd = step % 2 != 0;
        release();
        if (!odd) {
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Throws any Throwable without declaring it, by an unchecked cast to the inferred type T; the
     * RuntimeException return type lets callers write throw sneakyThrow(th).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The tables must be in place before text is decoded.
        initTables();
        text = new String(decryptString((byte) 0, -70, (short) -3, 933605205, -1916238771).intern());
        intMask = 123;
        pointerOffset = 102;
        // Reseeds stateB from stateA; with stateA still 0 at load, stateB becomes 123.
        stateB = (((stateA + 124) - 1) % 128);
    }
}
