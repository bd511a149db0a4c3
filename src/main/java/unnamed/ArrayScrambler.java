/*
 * Provides static helpers over byte and char arrays: wiping with 0xFF, filling with the identity
 * permutation, scattering and gathering through an index array, widening bytes to chars,
 * element-wise XOR, and in-place shuffling driven by indices drawn from SecureRandomProvider.
 * Every method also threads the two shared static counters: it adds a constant to one, stores the
 * result mod 128 in the other and branches on its parity. Since each added constant keeps the
 * parities of the field comment, the branch that does the documented work is the one reached.
 * Methods call each other (shuffle uses randomIndex, xor uses isEmpty), and error messages come
 * from decodeString, which rebuilds text from stringPool.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Byte and char array helpers: wiping, index permutations, XOR and random shuffling.
 */
public final class ArrayScrambler {

    // Branch-steering counters: flowState stays odd and flowCounter even,
    // so the alternate branches below are never taken.
    private static int flowCounter;
    private static int flowState = 1;
    /**
     * Source that decodeString copies meta[1] chars from, starting at offset meta[0].
     */
    private static char[] stringPool = {};

    /**
     * Securely wipes a byte array by overwriting its contents with 0xFF.
     */
    public static void wipe(byte[] array) {
        int state = flowState;
        // (state ^ 55) + ((state & 55) << 1) equals state + 55, because XOR is the carry-free sum
        // and the shifted AND adds the carries; with state 1 this gives 56.
        int next = (state ^ 55) + ((state & 55) << 1);
        int counter = next % 128;
        flowCounter = counter;
        // A null array is accepted and left alone: only flowState is advanced before returning, no
        // exception is raised.
        if (array == null) {
            counter += 101;
            flowState = counter % 128;
            return;
        }

        int len = array.length;
        int i = 0;
        while (i < len) {
            int step = flowState + 17;
            flowCounter = step % 128;
            // With flowState odd, step is even (1 + 17 = 18), so this branch handles every element
            // and advances i by exactly one.
            if (step % 2 == 0) {
                // The byte value -1 is the 0xFF bit pattern described in the method comment.
                array[i] = -1;
                // ((i & 1) << 1) + (i ^ 1) equals i + 1: for i = 2 it gives 0 + 3 = 3.
                i = ((i & 1) << 1) + (i ^ 1);
                continue;
            }
            array[i] = -1;
            i += 107;
        }

        int endState = flowState;
        int end = (endState ^ 97) + ((endState & 97) << 1);
        flowCounter = end % 128;
    }

    /**
     * Wipes every byte array passed in.
     */
    public static void wipeAll(byte[]... arrays) {
        int state = flowState;
        int next = (state ^ 83) + ((state & 83) << 1);
        int counter = next % 128;
        flowCounter = counter;
        int len = arrays.length;
        counter += 113;
        flowState = counter % 128;
        int i = 0;
        while (i < len) {
            int step = flowCounter + 105;
            flowState = step % 128;
            // Null entries are allowed here because wipe returns early on a null array.
            wipe(arrays[i]);
            i = ((i & 1) << 1) + (i ^ 1);
            int current = flowCounter;
            // ((current | 21) << 1) - (current ^ 21) equals current + 21; the same OR/XOR form is
            // used for additions throughout the class.
            int after = ((current | 21) << 1) - (current ^ 21);
            flowState = after % 128;
        }
        int endState = flowState;
        int end = ((endState | 23) << 1) - (endState ^ 23);
        flowCounter = end % 128;
    }

    /**
     * Overwrites every char of the given arrays with 0xFF; null arrays are skipped.
     */
    public static void wipeAllChars(char[]... arrays) {
        int counter = flowCounter;
        int next = (counter ^ 7) + ((counter & 7) << 1);
        flowState = next % 128;
        int len = arrays.length;
        // (counter & 97) + (counter | 97) equals counter + 97, and it replaces the value stored
        // two lines above.
        int next2 = (counter & 97) + (counter | 97);
        flowState = next2 % 128;

        int i = 0;
        while (i < len) {
            char[] arr = arrays[i];
            if (arr != null) {
                int innLen = arr.length;
                int j = 0;
                while (j < innLen) {
                    int current = flowCounter;
                    int step = ((current | 3) << 1) - (current ^ 3);
                    flowState = step % 128;
                    // flowCounter is even here, so step is odd and the 0xFF branch below runs for
                    // each element.
                    if (step % 2 == 0) {
                        arr[j] = '\u6dc0';
                        j = ((j | 116) << 1) - (j ^ 116);
                        continue;
                    }
                    // Writes char 255 (0x00FF), not 0xFFFF, so a wiped char array reads as a run
                    // of 'ÿ'.
                    arr[j] = (char) 0xFF;
                    j += 2;
                    // Together with the line above this advances j by one.
                    j--;
                }
            }
            // (i & ~2) + (i | ~2) equals i + ~2, that is i - 3, so the whole line adds one: i = 0
            // gives -3 + 4 = 1.
            i = (i & ~2) + (i | ~2) + 5 - 1;
            int after = flowState + 100 - 1;
            flowCounter = after % 128;
        }

        int current = flowCounter;
        int end = ((current | 71) << 1) - (current ^ 71);
        flowState = end % 128;
    }

    /**
     * Fills the array with its own indices (identity permutation).
     */
    public static byte[] fillIndices(byte[] bytes) {
        // Works in place and returns the same array; the (byte) cast wraps past 127, so index 200
        // stores -56.
        int state = flowState;
        int a = ((state | 21) << 1) - (state ^ 21);
        flowCounter = a % 128;
        int len = bytes.length;
        int i = 0;
        while (i < len) {
            int counter = flowCounter;
            int step = (counter ^ 17) + ((counter & 17) << 1);
            flowState = step % 128;
            // step is flowCounter (even) plus 17, hence odd, so the else branch below fills each
            // index and steps by one.
            if (step % 2 == 0) {
                bytes[i] = (byte) i;
                i += 102;
                continue;
            }
            bytes[i] = (byte) i;
            i = (i ^ 1) + ((i & 1) << 1);
        }
        int endState = flowState;
        a = (endState & 83) + (endState | 83);
        flowCounter = a % 128;
        return bytes;
    }

    /**
     * Places each source byte at the position named by the matching index.
     */
    public static byte[] scatter(byte[] source, byte[] indices) {
        // Result length follows source while the loop runs over indices, so every indices[i] must
        // lie in [0, source.length) and indices may not be longer than source; byte values above
        // 127 are negative indices. Duplicate indices let the later source byte win, and unnamed
        // positions stay 0. Example: source {10, 20, 30}, indices {2, 0, 1} gives {20, 30, 10}.
        int state = flowState;
        int a = (state ^ 53) + ((state & 53) << 1);
        flowCounter = a % 128;
        byte[] res = new byte[source.length];
        int len = indices.length;
        int next = (state ^ 121) + ((state & 121) << 1);
        flowCounter = next % 128;
        int i = 0;
        while (i < len) {
            int counter = flowCounter;
            int step = (counter & 29) + (counter | 29);
            int current = step % 128;
            flowState = current;
            if (step % 2 == 0) {
                res[indices[i]] = source[i];
                i = (i & 50) + (i | 50);
            } else {
                res[indices[i]] = source[i];
                // back = i + ~42 = i - 43, and the next line adds 44, so i advances by one.
                int back = (i & ~42) + (i | ~42);
                i = (back ^ 44) + ((back & 44) << 1);
            }
            // current is odd here, so adding 43 makes flowCounter even again for the next round.
            current += 43;
            flowCounter = current % 128;
        }
        int end = flowCounter + 35;
        flowState = end % 128;
        return res;
    }

    /**
     * Converts a byte array to a char array.
     */
    public static char[] toChars(byte[] bytes) {
        int state = flowState;
        int a = state + 88 - 1;
        flowCounter = a % 128;
        int len = bytes.length;
        char[] res = new char[len];
        int next = state + 88 - 1;
        flowCounter = next % 128;

        int i = 0;
        while (i < len) {
            int current = flowState;
            a = ((current | 55) << 1) - (current ^ 55);
            flowCounter = a % 128;
            // a is odd flowState plus 55, hence even, so the else branch copies each byte and
            // steps i by one.
            if ((a % 2) != 0) {
                res[i] = (char) bytes[i];
                int ahead = ((i | 38) << 1) - (i ^ 38);
                i = ((ahead | ~16) << 1) - (ahead ^ ~16);
            } else {
                res[i] = (char) bytes[i];
                i = (i & 1) + (i | 1);
            }
            int after = ((current | 93) << 1) - (current ^ 93);
            flowCounter = after % 128;
        }
        return res;
    }
    
    /**
     * Generates a random index in {@code [0, upperBound)} using the shared secure provider.
     */
    public static int randomIndex(int upperBound) throws ValueException {
        int counter = flowCounter;
        int next = (counter & 75) + (counter | 75);
        flowState = next % 128;
        if (next % 2 != 0) {
            // A bound of zero or below is rejected before any random bytes are drawn.
            if (upperBound <= 0) {
                throw new ValueException(decodeString("", new int[]{}, true).intern());
            }
            byte[] rBytes = new byte[4];
            SecureRandomProvider.getInstance().nextBytes(rBytes);
            // Four random bytes form a signed int; the remainder keeps the sign of that int and
            // Math.abs folds it back: getInt() = -7 with bound 5 gives -7 % 5 = -2, then 2, so the
            // result lies in [0, upperBound).
            int val = Math.abs(ByteBuffer.wrap(rBytes).getInt() % upperBound);
            int after = flowCounter + 62 - 1;
            flowState = after % 128;
            return val;
        }
        try {
            // Throwing null raises NullPointerException; this path runs only when next is even.
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns true when the array is null or has no elements.
     */
    public static boolean isEmpty(byte[] array) {
        int state = flowState;
        int temp = (state ^ 39) + ((state & 39) << 1);
        int counter = temp % 128;
        flowCounter = counter;
        boolean empty = false;
        // temp is odd flowState plus 39, hence even, so this branch computes the answer.
        if (temp % 2 == 0) {
            if (array != null && array.length != 0) {
                int after = ((counter | 63) << 1) - (counter ^ 63);
                flowState = after % 128;
            } else {
                empty = true;
            }
            counter += 84;
            // Adds 84 then subtracts 1, leaving flowState odd for the next caller.
            int end = counter - 1;
            flowState = end % 128;
            return empty;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * Returns a new array of addr[i] XOR ip[i]; throws IllegalArgumentException when either input
     * is null or empty, or when the lengths differ.
     */
    public static byte[] xor(byte[] addr, byte[] ip) throws IllegalArgumentException {
        int counter = flowCounter;
        int a = (counter & 17) + (counter | 17);
        flowState = a % 128;
        if (a % 2 != 0) {
            if (!isEmpty(addr)) {
                int check = flowState + 77;
                flowCounter = check % 128;
                boolean ipEmpty;
                // isEmpty left flowState odd, so check = flowState + 77 is even and this branch
                // runs.
                if (check % 2 == 0) {
                    ipEmpty = isEmpty(ip);
                } else {
                    ipEmpty = isEmpty(ip);
                    try {
                        int trap = 27 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                if (!ipEmpty) {
                    if (addr.length != ip.length) {
                        throw new IllegalArgumentException(decodeString("", new int[]{}, false).intern());
                    }
                    int len = addr.length;
                    byte[] res = new byte[len];
                    int i = 0;
                    while (i < len) {
                        int state = flowState;
                        int step = ((state | 15) << 1) - (state ^ 15);
                        int stepCounter = step % 128;
                        flowCounter = stepCounter;
                        // (a | b) & ~(a & b) is a ^ b: 0b1100 and 0b1010 give 0b0110.
                        res[i] = (byte) ((addr[i] | ip[i]) & ~(addr[i] & ip[i]));
                        i = (i | 1) + (i & 1);
                        int after = ((stepCounter | 19) << 1) - (stepCounter ^ 19);
                        flowState = after % 128;
                    }
                    return res;
                }
            }
            // Reached when addr or ip is null or empty.
            throw new IllegalArgumentException(decodeString("", new int[]{}, false).intern());
        }
        isEmpty(addr);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
    
    /**
     * Shuffles the array in place by swapping each element with one at a secure random index.
     */
    public static byte[] shuffle(byte[] array) throws ValueException {
        int next = flowState + 7;
        flowCounter = next % 128;
        int len;
        int i;
        // flowState is odd, so next is even and the loop starts at index 0.
        if (next % 2 != 0) {
            len = array.length;
            i = 1;
        } else {
            len = array.length;
            i = 0;
        }
        while (i < len) {
            int counter = flowCounter;
            int step = (counter ^ 87) + ((counter & 87) << 1);
            flowState = step % 128;
            // Each position is swapped with a position drawn over the whole array, possibly
            // itself; an empty array skips the loop, so randomIndex never receives a bound of 0.
            int randomIndex = randomIndex(len);
            byte temp = array[i];
            array[i] = array[randomIndex];
            array[randomIndex] = temp;
            i = ((i & 1) << 1) + (i ^ 1);
            int state = flowState;
            int after = ((state | 69) << 1) - (state ^ 69);
            flowCounter = after % 128;
        }
        int counter = flowCounter;
        int end = (counter ^ 19) + ((counter & 19) << 1);
        flowState = end % 128;
        // end is even flowCounter plus 19, hence odd, so the shuffled array is returned here.
        if (end % 2 != 0) {
            return array;
        }
        try {
            int trap = 46 / 0;
            return array;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Builds a new array whose element {@code i} is {@code addr[indices[i]]}.
     */
    public static byte[] gather(byte[] addr, byte[] indices) {
        // Result length follows addr while the loop runs over indices, so indices may not be
        // longer than addr and each entry must be a valid addr index. Example: addr {10, 20, 30},
        // indices {2, 0, 1} gives {30, 10, 20}.
        int state = flowState;
        int a = (state & 25) + (state | 25);
        int counter = a % 128;
        flowCounter = counter;
        byte[] res = new byte[addr.length];
        int len = indices.length;
        counter += 51;
        flowState = counter % 128;
        int i = 0;
        while (i < len) {
            int step = flowState + 86 - 1;
            flowCounter = step % 128;
            if (step % 2 == 0) {
                res[i] = addr[indices[i]];
                i -= 89;
                // With the subtraction above this adds 90 - 89, advancing i by one.
                i = i - 1 + 92 - 1;
                continue;
            }
            res[i] = addr[indices[i]];
            i += 192;
            int back = i - 1;
            i = ((back | ~64) << 1) - (back ^ ~64);
        }
        return res;
    }
    
    /**
     * Rebuilds a string from the pool: optional bit-driven unfolding, rotation,
     * reversal and a final subtraction of {@code meta[2]}.
     */
    private static String decodeString(String key, int[] meta, boolean reverse) {
        try {
            Object keyData = key;
            int next = flowState + 5;
            int counter = next % 128;
            flowCounter = counter;
            // flowState is odd when callers reach here, so next is even and the decoding path
            // runs.
            if (next % 2 == 0) {
                int i = 0;
                if (key != null) {
                    counter += 121;
                    flowState = counter % 128;
                    int parity = counter % 2;
                    keyData = key.getBytes("");
                    if (parity == 0) {
                        try {
                            int trap = 31 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                }
                byte[] bits = (byte[]) keyData;
                int offset = meta[0];
                int origSize = meta[1];
                int shift = meta[2];
                int rotation = meta[3];
                char[] origChars = stringPool;
                char[] chars = new char[origSize];
                // Copies meta[1] chars of the pool starting at meta[0]; both must fit inside
                // stringPool.
                System.arraycopy(origChars, offset, chars, 0, origSize);
                if (bits != null) {
                    int current = flowCounter;
                    int step = current + 97;
                    flowState = step % 128;
                    char[] safeBuffer = new char[origSize];
                    int step2 = current + 39;
                    flowState = step2 % 128;
                    char p1 = '\0';
                    // Each output char is twice the pool char, plus the bit when it is 1, minus
                    // the previous output: chars {3, 5} with bits {1, 0} give 7, then 10 - 7 = 3.
                    for (int j = 0; j < origSize; j++) {
                        if (bits[j] != 1) {
                            safeBuffer[j] = (char) ((chars[j] << 1) - p1);
                        } else {
                            safeBuffer[j] = (char) ((chars[j] << 1) + 1 - p1);
                        }
                        p1 = safeBuffer[j];
                    }
                    chars = safeBuffer;
                }
                // Moves the first rotation chars to the end: "abcde" with rotation 2 becomes
                // "cdeab".
                if (rotation > 0) {
                    char[] tempArray = new char[origSize];
                    System.arraycopy(chars, 0, tempArray, 0, origSize);
                    int split = origSize - rotation;
                    System.arraycopy(tempArray, 0, chars, split, rotation);
                    System.arraycopy(tempArray, rotation, chars, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[origSize];
                    for (int j = 0; j < origSize; j++) {
                        reversed[j] = chars[origSize - j - 1];
                    }
                    chars = reversed;
                }
                // i is still 0 from the start of the branch, so meta[2] is subtracted from every
                // char.
                if (shift > 0) {
                    int step = flowState + 15;
                    flowCounter = step % 128;
                    for (; i < origSize; i++) {
                        chars[i] -= meta[2];
                    }
                }
                return new String(chars);
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as-is; the
        // declared return type only lets callers write throw.
        throw (T) thrown;
    }
}
