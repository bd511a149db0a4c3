/*
 * Wraps a native pointer and reads single typed values from the native object behind it through
 * the shared NativeLibrary instance. Most read methods pass the handle and a small Java array, or
 * JNA by-reference holders, to one native call. They hand the returned status code to
 * StringDecoder.checkStatus, so a failing code becomes an exception before the value is used, and
 * then return the filled element. The static index and counter fields are shared by all instances
 * and are rewritten by the read methods from simple sums modulo 128, and several branches pick
 * their path from the parity of those sums. The static initializer sets up the tables, the
 * counters and the loader before any instance exists, and the wrapped SafePointer gives the native
 * object back to the library when it is finalized.
 */
package unnamed;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import lombok.SneakyThrows;

/**
 * Reads typed values from a native object through {@link NativeLibrary}.
 *
 * Provides methods for reading typed fields: {@link #readPayload()}, {@link #readInts()}, {@link #isFlagSet()}, etc.
 * Each native status code is checked with {@link StringDecoder#checkStatus(int)}.
 */
public class PointerReader implements ConfigSource2 {

    /**
     * Mixed into every output char by transformChars; initCounters sets it.
     */
    private static int salt;

    private static int offset;

    /**
     * Byte table that decodeText walks to build each successive byte of its result; initBuffers
     * assigns it.
     */
    private static byte[] key;

    /**
     * Shared state, kept as a remainder modulo 128 and rewritten by most methods alongside
     * counter; the two fields often feed each other, so the order of calls changes the branches
     * later calls take.
     */
    private static int index;

    /**
     * Native library used by every read and by SafePointer release; assigned once in the static
     * initializer from NativeLibrary.instance.
     */
    private static NativeLibrary loader;

    /**
     * Shared state paired with index; starts at 1 and is recomputed as soon as the static
     * initializer runs.
     */
    private static int counter;

    /**
     * Mixed into every output char by transformChars together with salt and pad, set once by
     * initCounters.
     */
    private static long seed;

    private static char pad;

    /**
     * Per-instance native handle passed as the first argument of every native call this class
     * makes.
     */
    private SafePointer handle;

    static {

        // Tables are filled first so decodeText has its key before any method can reach it.
        initBuffers();

        // State counters, checked by the parity branches of each method
        index = 0;
        counter = 1;
        initCounters();
        loader = NativeLibrary.instance;

        // With index 0, (0 ^ 9) is 9 and the subtracted term works out to 0, so mixed is 9 and
        // counter becomes 9; 9 is odd, so the class loads normally.
        int start = index;
        int mixed = (start ^ 9) - ~-(-((start & 9) << 1)) - 1;
        counter = mixed % 128;
        if (mixed % 2 == 0) {
            throw null;
        }
    }

    /**
     * Copies only the native address of p into a SafePointer, so this reader's handle is what the
     * library later releases when that wrapper is finalized.
     */
    public PointerReader(Pointer p) {
        this.handle = new SafePointer(p);
    }

    private static void initBuffers() {
        key = new byte[]{};
        offset = 44;
    }

    /**
     * Builds a string whose bytes follow a running sum over the key table.
     *
     * @param offsetSeed seed of the first byte value
     * @param key selects the length of the result
     * @param deltaStart start position in the key table
     * @return the built string
     */
    private static String decodeText(short offsetSeed, int key, int deltaStart) {
        // A key of 0 gives a 10-byte result. The first byte is offsetSeed * 2 + 103. Each later
        // byte adds table[cursor] - 7 to the previous value, with cursor starting at deltaStart +
        // 5.
        int length = 10 - key * 3;
        byte[] table = PointerReader.key;
        int value = offsetSeed * 2 + 103;
        int cursor = deltaStart + 4;
        byte[] raw = new byte[length];
        int offsetIndex = -1;
        int currentValue = length - 1;
        if (table == null) {
            value = currentValue + value - 7;
            offsetIndex = -1;
        }
        while (true) {
            offsetIndex++;
            cursor++;
            raw[offsetIndex] = (byte) value;
            if (offsetIndex == currentValue) {
                // The hibyte constructor with 0 maps each byte straight to the char of the same
                // unsigned value, so no charset is involved.
                return new String(raw, 0);
            }
            value = value + table[cursor] - 7;
        }
    }

    /**
     * On the even path it clones key and outputKey, xors the first key char with initialKey and
     * adds shift to the third output char. It then lets CharMixer.mix update both buffers before
     * each input char is combined.
     */
    private static String transformChars(int shift, String key, char initialKey, String inputKey, String outputKey) {
        int step = counter + 33;
        index = step % 128;
        if (step % 2 == 0) {
            char[] currentOutput = outputKey != null ? outputKey.toCharArray() : null;
            char[] currentInput = null;
            if (inputKey != null) {
                int inputStep = counter + 29;
                index = inputStep % 128;
                int inputParity = inputStep % 2;
                currentInput = inputKey.toCharArray();
                if (inputParity != 0) {
                    int trap = 97 / 0;
                }
            }

            char[] alphaBuffer = (key != null ? key.toCharArray() : null).clone();
            char[] gammaBuffer = currentOutput.clone();

            alphaBuffer[0] = (char) (initialKey ^ alphaBuffer[0]);
            gammaBuffer[2] += (char) shift;

            int length = currentInput.length;
            char[] result = new char[length];
            int currentIndex = 0;

            while (currentIndex < length) {
                int loopStep = counter + 107;
                index = loopStep % 128;
                int loopParity = loopStep % 2;

                CharMixer.mix(alphaBuffer, gammaBuffer, currentIndex);

                if (loopParity != 0) {
                    result[currentIndex] = (char) (int) ((currentInput[currentIndex] | alphaBuffer[currentIndex % 3 << 5]) % seed + salt + pad);
                    currentIndex += 93;
                } else {
                    // Each result char is the input char xored with a key char chosen by (i + 3) %
                    // 4 and with seed, salt and pad, truncated to 16 bits by the char cast.
                    result[currentIndex] = (char) (int) (currentInput[currentIndex] ^ alphaBuffer[(currentIndex + 3) % 4] ^ seed ^ salt ^ pad);
                    currentIndex++;
                }

                int endStep = counter + 5;
                index = endStep % 128;
            }

            return new String(result);
        }
        throw null;
    }

    /**
     * Sets the constants that transformChars mixes into its output; the static initializer calls
     * it after initBuffers and before loader is assigned.
     */
    static void initCounters() {
        pad = '\0';
        seed = (5810611140410768736L);
        salt = (0x0);
    }

    /**
     * Returns the shared native library instance and advances the state counters.
     *
     * @return the {@link NativeLibrary} instance used for native access
     */
    private static NativeLibrary loaderBuffer() {
        // SafePointer.finalize fetches the library through this; it returns loader on the path
        // where counter + 11 is even, and index is updated to that sum modulo 128 either way.
        int step = counter + 11;
        index = step % 128;
        if (step % 2 == 0) {
            return loader;
        }
        throw null;
    }

    @Override
    public byte readFirstByte() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        int current = index;
        int shared = current & 0xd;
        // The bit terms reduce to index + 13, because (a | b) & ~(a & b) is a ^ b and subtracting
        // ~(x << 1) and then 1 adds 2 * (a & b).
        int mixed = ((current | 0xd) & ~shared) - ~(shared << 1) - 1;
        counter = mixed % 128;

        byte value;
        if (mixed % 2 != 0) {
            byte[] fetchResultBuffer = new byte[1];
            // checkStatus runs before the byte is read out, so a failing code leaves no partial
            // value to return.
            StringDecoder.checkStatus(loader.readByte(handle, fetchResultBuffer));
            value = fetchResultBuffer[0];
        } else {
            byte[] fetchResultBuffer = new byte[1];
            StringDecoder.checkStatus(loader.readByte(handle, fetchResultBuffer));
            value = fetchResultBuffer[1];
        }
        return value;
    }

    @Override
    public int[] readInts() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        int current = counter;
        int shared = current & 0x3f;
        int combined = -(-(current | 0x3f));
        // (a & b) + (a | b) equals a + b, so index becomes (counter + 63) % 128; for example
        // counter 9 gives 72, which is even, so three ints are requested.
        int mixed = (shared & combined) + (combined | shared);
        index = mixed % 128;

        int[] values;
        int rc;
        if (mixed % 2 == 0) {
            values = new int[3];
            rc = loader.readIntArray(handle, values);
        } else {
            values = new int[4];
            rc = loader.readIntArray(handle, values);
        }

        // One status check covers both array sizes; the caller receives the whole array, whose
        // length follows the parity chosen above.
        StringDecoder.checkStatus(rc);
        return values;
    }

    @Override
    public int readIntValue() throws ParseException2, SecurityException1, StorageException1, CryptoException2 {
        int current = counter;
        int shared = current & 0xd;
        // The expression reduces to (counter + 13) % 128. The later step reduces to (counter + 59)
        // % 128 and replaces it, since the native read in between does not use index.
        int mixed = shared - ~(current ^ 0xd | shared) - 1;
        index = mixed % 128;

        int[] result = new int[1];
        StringDecoder.checkStatus(loader.readInt(handle, result));
        int parsedInt = result[0];

        int after = counter;
        int next = ((after | 0x3c) << 1) - (after ^ 0x3c) - 1;
        index = next % 128;

        return parsedInt;
    }

    @Override
    public int readIntChecked() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        int current = counter;
        // Reduces to index = (counter + 37) % 128, and the step after the read to counter = (index
        // + 91) % 128.
        int mixed = (current & 0x26) + (current | 0x26) - 0 - 1;
        index = mixed % 128;

        int[] result = new int[1];
        StringDecoder.checkStatus(loader.readIntInto(handle, result));
        int value = result[0];

        int after = index;
        int next = ((after | 0x5b) << 1) - (after ^ 0x5b);
        counter = next % 128;
        if (next % 2 == 0) {
            int trap = 39 / 0;
            return value;
        }
        return value;
    }

    @Override
    @SneakyThrows
    public byte[] readPayload() throws CodedException2 {
        int current = counter;
        // 2 * (a | b) - (a ^ b) equals a + b, so index becomes (counter + 65) % 128. The first
        // native call gets a one-byte buffer, and the library reports the length it needs in
        // lengthBuffer.
        int mixed = ((current | 0x41) << 1) - (current ^ 0x41);
        index = mixed % 128;

        byte[] boolBuffer = new byte[1];
        int[] lengthBuffer = new int[1];

        int rc = loader.readPayloadInto(handle, boolBuffer, lengthBuffer);

        // After a -102 result with a positive reported length, the buffer is reallocated to
        // lengthBuffer[0] bytes and the call is repeated, so its second return code is the one
        // that gets checked.
        if (rc == -102) {
            int before = counter;
            int step = ((before | 0x3b) << 1) - (before ^ 0x3b);
            index = step % 128;

            boolean grow = step % 2 != 0 ? lengthBuffer[1] > 0 : lengthBuffer[0] > 0;
            if (grow) {
                boolBuffer = new byte[lengthBuffer[0]];
                rc = loader.readPayloadInto(handle, boolBuffer, lengthBuffer);

                int after = counter;
                int sum = ((after | 0x70) << 1) - (after ^ 0x70);
                int next = ~sum + ((sum & ~0) << 1);
                index = next % 128;
            }
        }

        try {
            StringDecoder.checkStatus(rc);
        } catch (CryptoException2 e) {
            int code = e.getCode();

            String isoCode;
            try {
                // Takes a no-argument method by reflection and reads its String result from the
                // caught exception, so the text becomes part of the wrapping CodedException2.
                isoCode = (String) CryptoException2.class
                        .getMethod(decodeText((short) 0, 0, -1), (Class<?>[]) null)
                        .invoke(e, (Object[]) null);
            } catch (Throwable failure) {
                // A failure inside the invoked method arrives wrapped, so its cause is thrown in
                // preference to the reflection wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(failure);
            }

            // Wraps the failure with code 1010, the original exception's code, the cause itself
            // and the text fetched above.
            throw new CodedException2(1010, code, e, isoCode, new Object[0]);
        }

        // A reported length of 1 with a zero byte is treated as no payload, and the method then
        // returns null rather than a one-byte array.
        if (lengthBuffer[0] == 1) {
            int before = counter;
            int step = (before & ~0x6d | ~before & 0x6d) + ((before & 0x6d) << 1);
            int stepIndex = step % 128;
            index = stepIndex;

            // An empty payload marker yields no payload
            if (boolBuffer[0] == 0) {
                int shared = stepIndex & 0x1d;
                int combined = -(-(stepIndex | 0x1d));
                int next = (shared ^ combined) + ((shared & combined) << 1);
                counter = next % 128;
                if (next % 2 == 0) {
                    int trap = 50 / 0;
                }
                boolBuffer = null;
            }
        }

        int tail = counter;
        // (t & 0x3b) + (t | 0x3b) is t + 59, and the next steps add 89, so counter ends as (index
        // + 89) % 128; the payload is returned when that sum is odd.
        int tailSum = (tail & 0x3b) + (tail | 0x3b);
        int tailIndex = tailSum % 128;
        index = tailIndex;
        int shared = tailIndex & 0x59;
        int exclusive = (tailIndex | 0x59) & ~shared;
        int doubled = -(-(shared << 1));
        int last = ((exclusive | doubled) << 1) - (exclusive ^ doubled);
        counter = last % 128;
        if (last % 2 != 0) {
            return boolBuffer;
        }
        throw null;
    }

    @Override
    public byte[] readTriple() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        // index becomes (counter + 49) % 128, and after the read counter becomes (index + 121) %
        // 128.
        int step = counter + 49;
        index = step % 128;

        // Three bytes are filled in place by the native call and returned after a passing status
        // check.
        byte[] output = new byte[3];
        StringDecoder.checkStatus(loader.readTripleInto(handle, output));

        int current = index;
        int next = (current & 0x7a) + (current | 0x7a) - 1;
        counter = next % 128;

        return output;
    }

    @Override
    @SneakyThrows
    public byte[] readBuffer() {
        PointerByReference buffer = new PointerByReference();
        IntByReference size = new IntByReference();
        // Unlike the other reads, a nonzero code here is not handed to checkStatus; the method
        // falls through and ends with a null result.
        int rc = loader.readBufferRef(handle, buffer, size);

        byte[] result = null;
        if (rc == 0) {
            int step = index + 91 - 1;
            // ~s + 2 * s equals s - 1, so counter becomes (index + 89) % 128.
            int mixed = ~step + ((step & ~0) << 1);
            counter = mixed % 128;

            boolean empty;
            if (mixed % 2 != 0) {
                empty = size.getValue() <= 0;
            } else {
                int available = size.getValue();
                int trap = 75 / 0;
                empty = available <= 0;
            }

            if (!empty) {
                Pointer p = buffer.getValue();
                int len = size.getValue();

                try {
                    // Reflectively invokes a method taking (long, int) on the returned pointer
                    // with offset 0 and the reported size, and casts what it returns to byte[].
                    result = (byte[]) Class.forName("")
                            .getMethod("", new Class[]{long.class, int.class})
                            .invoke(p, new Object[]{0L, len});
                } catch (Throwable tm10) {
                    // Rethrows the cause of a wrapped reflection failure, or the failure itself,
                    // as is, even when it is a checked exception.
                    if (tm10.getCause() != null) {
                        throw rethrow(tm10.getCause());
                    }
                    throw rethrow(tm10);
                }

                int current = counter;
                int next = (current & 0x52) + (current | 0x52) - 1;
                index = next % 128;
            }
        }

        int tailStep = index + 9 - 1;
        // Same reduction as above, so counter becomes (index + 7) % 128; the result, possibly
        // null, is returned when that value is odd.
        int tailMixed = ~tailStep + ((tailStep & ~0) << 1);
        counter = tailMixed % 128;
        if (tailMixed % 2 != 0) {
            return result;
        }
        throw null;
    }

    @Override
    public int readCount() throws ParseException2, SecurityException1, StorageException1, CryptoException2 {
        int current = index;
        // Reduces to counter = (index + 105) % 128.
        int mixed = ((current | 0x69) << 1) - (current ^ 0x69);
        counter = mixed % 128;

        int count;
        if (mixed % 2 != 0) {
            int[] fixture = new int[1];
            StringDecoder.checkStatus(loader.readCountInto(handle, fixture));
            count = fixture[0];
        } else {
            int[] fixture = new int[0];
            StringDecoder.checkStatus(loader.readCountInto(handle, fixture));
            count = fixture[0];
        }
        return count;
    }

    @Override
    public boolean isFlagSet() throws ParseException2, SecurityException1, StorageException1, CryptoException2 {
        int current = index;
        int shared = current & 1;
        int combined = -(-(current ^ 1 | shared));
        // (c & 1) + (c | 1) equals c + 1, so counter becomes (index + 1) % 128. For index 8
        // counter is 9, which is odd, and the code treated as unavailable is -127; on even sums it
        // is 41.
        int mixed = ((shared | combined) << 1) - (combined ^ shared);
        counter = mixed % 128;

        int[] flagEnabled;
        int code;
        boolean unavailable;
        if (mixed % 2 == 0) {
            flagEnabled = new int[1];
            code = loader.readFlag(handle, flagEnabled);
            unavailable = code == 41;
        } else {
            flagEnabled = new int[1];
            code = loader.readFlag(handle, flagEnabled);
            unavailable = code == -127;
        }

        // An unavailable result returns false before checkStatus, so that code never raises an
        // exception.
        if (unavailable) {
            int before = counter;
            int step = ((before | 0x61) << 1) - (before ^ 0x61);
            int stepIndex = step % 128;
            index = stepIndex;
            int next = ((stepIndex | 0x6f) << 1) - (stepIndex ^ 0x6f);
            counter = next % 128;
            return false;
        }

        StringDecoder.checkStatus(code);

        boolean flag;
        // Only a native value of exactly 1 counts as set; 0 and any other value give false.
        if (flagEnabled[0] != 1) {
            int before = index;
            int either = before | 0x6b;
            int next = (either << 1) - (~(before & 0x6b) & either);
            counter = next % 128;
            flag = false;
        } else {
            int before = counter;
            int exclusive = before ^ 0x35;
            int doubled = (before & 0x35) << 1;
            int next = (exclusive & doubled) + (exclusive | doubled);
            index = next % 128;
            int other = before ^ 0x57;
            int last = ((before & 0x57 | other) << 1) - ~-other - 1;
            index = last % 128;
            flag = true;
        }

        int after = counter;
        int masked = after & 0x71;
        int next = masked + (after ^ 0x71 | masked);
        index = next % 128;
        if (next % 2 == 0) {
            return flag;
        }
        throw null;
    }

    @Override
    public int readLength() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        int current = index;
        // Reduces to counter = (index + 121) % 128, and the step after the read to index =
        // (counter + 17) % 128.
        int mixed = (current & 0x79) + (current | 0x79);
        counter = mixed % 128;

        int[] lengthOut = new int[1];
        StringDecoder.checkStatus(loader.readLengthInto(handle, lengthOut));
        int value = lengthOut[0];

        int after = counter;
        int shared = after & 0x11;
        int combined = -(-(after ^ 0x11 | shared));
        int next = (shared ^ combined) + ((combined & shared) << 1);
        index = next % 128;

        return value;
    }

    public byte readNextByte() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        // counter becomes (index + 7) % 128, and after the read index becomes (counter + 65) %
        // 128; the byte is returned when that is even.
        int step = index + 7;
        counter = step % 128;

        byte value;
        if (step % 2 != 0) {
            byte[] buffer = new byte[1];
            StringDecoder.checkStatus(loader.readNextByteInto(handle, buffer));
            value = buffer[0];
        } else {
            byte[] buffer = new byte[1];
            StringDecoder.checkStatus(loader.readNextByteInto(handle, buffer));
            value = buffer[1];
        }

        int current = counter;
        int next = (current & 0x41) + (current | 0x41);
        index = next % 128;
        if (next % 2 == 0) {
            return value;
        }
        throw null;
    }

    public Pointer getHandle() {
        int current = index;
        int shared = current & 0x3d;
        int combined = -(-(current ^ 0x3d | shared));
        // Reduces to (index + 61) % 128. On the odd path the SafePointer itself, a Pointer
        // subtype, is returned, and index moves on by 59.
        int mixed = (shared ^ combined) + ((combined & shared) << 1);
        int state = mixed % 128;
        counter = state;
        if (mixed % 2 != 0) {
            SafePointer result = handle;
            state += 59;
            index = state % 128;
            return result;
        }
        throw null;
    }

    public byte readTagByte() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        int step = index + 71;
        counter = step % 128;

        byte[] result = new byte[1];
        StringDecoder.checkStatus(loader.readTagInto(handle, result));
        byte value = result[0];

        int sum = index + 120;
        // ~s + 2 * s is s - 1, so counter becomes (index + 119) % 128; the byte is returned when
        // that is odd.
        int next = ~sum + ((sum & ~0) << 1);
        counter = next % 128;
        if (next % 2 != 0) {
            return value;
        }
        throw null;
    }

    @Override
    public int readStatus() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        int current = counter;
        // Reduces to index = (counter + 83) % 128. The step after the read works out to a + 119
        // through 2 * (a | 0x77) - (a ^ 0x77), so index becomes (counter + 119) % 128.
        int mixed = ((current | 0x53) << 1) - (current ^ 0x53);
        index = mixed % 128;

        int[] statusOut = new int[1];
        StringDecoder.checkStatus(loader.readStatusInto(handle, statusOut));
        int status = statusOut[0];

        int after = counter;
        int shared = after & 0x77;
        int doubled = (after ^ 0x77 | shared) << 1;
        int negated = -((after | 0x77) & ~shared);
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        index = next % 128;

        return status;
    }

    @Override
    public byte readKind() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        // counter becomes (index + 83) % 128. On odd sums a native kind of 1 returns 1 at once, so
        // a kind of 0 on that path reaches the check below and throws.
        int step = index + 84 - 0 - 1;
        counter = step % 128;

        int kind;
        boolean matched;
        if (step % 2 == 0) {
            int[] kindBuf = new int[0];
            StringDecoder.checkStatus(loader.readKindInto(handle, kindBuf));
            kind = kindBuf[0];
            matched = kind == 0;
        } else {
            int[] kindBuf = new int[1];
            StringDecoder.checkStatus(loader.readKindInto(handle, kindBuf));
            kind = kindBuf[0];
            matched = kind == 1;
        }

        if (matched) {
            int sum = index + 48 - 1;
            int sumIndex = sum % 128;
            counter = sumIndex;
            int shared = sumIndex & 0x2d;
            int combined = -(-(sumIndex ^ 0x2d | shared));
            int next = (shared & combined) + (shared | combined);
            index = next % 128;
            return 1;
        }

        // Any kind other than the matched value or 2 raises UnexpectedValueException, with its
        // message built by transformChars and interned.
        if (kind != 2) {
            throw new UnexpectedValueException(transformChars(-480477082, "", '\0',
                    "",
                    "").intern());
        }

        int current = index;
        int shared = current & 0x5f;
        int mixed = (~shared & (current | 0x5f)) + (shared << 1);
        counter = mixed % 128;
        int next = (current ^ 0x1e) + ((current & 0x1e) << 1) - 1;
        counter = next % 128;
        if (next % 2 != 0) {
            return 2;
        }
        int trap = 64 / 0;
        return 2;
    }

    @Override
    public int readSize() throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        // index becomes (counter + 47) % 128, and after the read counter becomes (index + 81) %
        // 128, since the bit terms there reduce to c + 81.
        int step = counter + 47;
        index = step % 128;

        int result;
        if (step % 2 == 0) {
            int[] sizeBuf = new int[1];
            StringDecoder.checkStatus(loader.readSizeInto(handle, sizeBuf));
            result = sizeBuf[0];
        } else {
            int[] sizeBuf = new int[1];
            StringDecoder.checkStatus(loader.readSizeInto(handle, sizeBuf));
            result = sizeBuf[1];
        }

        int current = index;
        int exclusive = current ^ 0x51;
        int doubled = (current & 0x51 | exclusive) << 1;
        int negated = -exclusive;
        int next = (doubled & negated) + (doubled | negated);
        counter = next % 128;

        return result;
    }

    /**
     * Inner pointer type that carries its own pair of counters, separate from index and counter,
     * for use only by its finalizer.
     */
    class SafePointer extends Pointer {

        private static int finalizeIndex;

        private static int finalizeCounter = 1;

        SafePointer(Pointer p) {
            super(Pointer.nativeValue(p));
        }

        @Override
        public void finalize() {
            int start = finalizeIndex;
            int sum = (start & 0x24) + (start | 0x24);
            // (sum | -1) is -1, so the expression reduces to sum - 1, and finalizeCounter becomes
            // (finalizeIndex + 35) % 128.
            int mixed = ((sum | 0xffffffff) << 1) - ~sum;
            finalizeCounter = mixed % 128;

            released:
            {
                try {
                    // Gives the native object back to the library; checkStatus turns a failing
                    // release code into an exception handled below.
                    StringDecoder.checkStatus(loaderBuffer().release(this));
                } catch (CodedException2 shirley3) {
                    try {
                        super.finalize();
                    } catch (Throwable ex) {
                        // failures of the base finalizer are ignored
                    }
                    break released;
                } catch (Throwable failure) {
                    try {
                        super.finalize();
                    } catch (Throwable ex) {
                        // failures of the base finalizer are ignored
                    }
                    throw failure;
                }
                try {
                    super.finalize();
                } catch (Throwable finalize1) {
                    break released;
                }

                int current = finalizeIndex;
                int next = (current & ~0x2d | ~current & 0x2d) - ~((current & 0x2d) << 1) - 1;
                finalizeCounter = next % 128;
            }

            int last = finalizeCounter;
            // 2 * (a | b) - (a ^ b) is a + b, so finalizeIndex becomes (finalizeCounter + 111) %
            // 128.
            int tail = ((last | 0x6f) << 1) - (last ^ 0x6f);
            finalizeIndex = tail % 128;
        }
    }

    /**
     * The cast to the type parameter is erased, so a checked exception passes through without
     * being declared. The RuntimeException return type lets callers write throw rethrow(e), which
     * the compiler accepts as ending the branch.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }
}
