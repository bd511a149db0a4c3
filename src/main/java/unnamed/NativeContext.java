/*
 * Wraps two native handles obtained through a JNA library: a context built from a byte array and a
 * short array, and a child created from that context. The constructor creates both, close releases
 * the context and then the child, toBuffer reads the context's bytes back into an EncodedText, and
 * copies are rebuilt from that text through NativeFactory. Native status results go through
 * StringDecoder.checkStatus, and a CodedException2 becomes an IllegalStateException whose message
 * is read through a reflectively found method. The static stateIndex and stateCounter are shared
 * by all instances and rewritten modulo 128 by many methods.
 */
package unnamed;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Method;

public class NativeContext implements Node2, NativeHandle3 {

    /**
     * Key table that decodeString reads; assigned by initKeys during class initialization.
     */
    private static byte[] byteKeys;

    private static int keyOffset;

    /**
     * Shared by every instance and rewritten modulo 128 by many methods, alternating with
     * stateCounter; the parity of values derived from these two fields chooses branches in close,
     * sameAs, the copy methods, toBuffer and getPointer.
     */
    private static int stateIndex;

    /**
     * Starts at 1; the same arithmetic reads it to write stateIndex and the reverse, so the two
     * fields feed each other.
     */
    private static int stateCounter;

    /**
     * Table that decodeChars indexes when it is non-null; shortKeys is the fallback otherwise.
     */
    private static byte[] seedBytes;

    /**
     * Added to decodeChars' start argument to form the first character of its result.
     */
    private static int charOffset;

    /**
     * Added to decodeChars' deviation argument and to any count looked up from a table.
     */
    private static int addend;

    /**
     * Added to decodeChars' length argument to turn it into a table index.
     */
    private static int shiftBase;

    private static short[] shortKeys;

    static {
        initKeys();
        stateIndex = 0;
        stateCounter = 1;
        seedBytes = new byte[] {
            -17, 5, 4, -25, -14, -1
        };
        charOffset = -781664365;
        addend = 23;
        shiftBase = -783127366;
    }

    /**
     * Byte length of the constructor's data; it is passed to the native create call and sets
     * toBuffer's buffer to twice that size.
     */
    private int length;

    /**
     * Native context handle; null until created and again after close releases it.
     */
    private ContextPointer contextPointer;

    /**
     * Native child handle made from the context; cleared the same way by close.
     */
    private ChildPointer childPointer;

    private static void initKeys() {
        byteKeys = new byte[] {
            31, -19, 85, -19, 5, 22, -32, 31, 21, 7, -11, 13, 5
        };
        keyOffset = 125;
    }

    /**
     * Builds a byte array of 10 - count*3 entries as a running sum: the first entry is 103 +
     * mod*3, and each later entry adds the next key, read from index offset*3 + 4 onward, and
     * subtracts 7. Bytes become chars with a zero high byte through String(byte[], int). Every
     * caller passes zeros, giving 10 entries that use keys 4 through 12.
     */
    private static String decodeString(final int offset, final int count, final short mod) {
        final byte[] keys = NativeContext.byteKeys;
        final int keyIndex = offset * 3 + 4;
        final int modStart = 103 + mod * 3;
        byte[] decoded = new byte[10 - count * 3];
        int pos = 0;
        int kIdx = keyIndex;
        int value;
        int kv;
        if (keys == null) {
            value = keyIndex;
            kv = decoded.length;
        } else {
            value = modStart;
            // The first entry is stored before any key is read, so a count of 3, giving a
            // one-entry array, returns without touching the table.
            decoded[pos++] = (byte)value;
            if (pos == decoded.length) {
                return new String(decoded, 0);
            }
            kv = keys[kIdx];
        }
        while (true) {
            kIdx++;
            // Each step adds the current key and subtracts 7, and kv is then reloaded from the
            // advanced index for the next entry.
            value = value + kv - 7;
            decoded[pos++] = (byte)value;
            if (pos == decoded.length) {
                break;
            }
            kv = keys[kIdx];
        }
        return new String(decoded, 0);
    }

    /**
     * Produces a string whose character count is deviation + addend, or a count taken from a table
     * when that sum is -1. The first char is start + charOffset; each further char adds (table
     * entry + shift) XOR key to the previous one while walking the table backward. seedBytes is
     * used when non-null, else shortKeys. The static state fields are written along the way but
     * play no part in the result.
     */
    private static String decodeChars(final short shift, final int deviation, final int length, final byte key, final int start) {
        StringBuilder buffw = new StringBuilder();
        int computedDeviation = deviation + NativeContext.addend;
        int indexAdjust = 0;
        int ipos = 1;
        // a sum of -1 means the real count is read from the table
        final boolean lookedUp = computedDeviation == -1;
        if (lookedUp) {
            byte[] seedDataw = NativeContext.seedBytes;
            if (seedDataw != null) {
                int next = stateCounter + 39;
                stateIndex = next % 128;
                int mod_2 = next % 2;
                // The looked-up entry sits at shiftBase + length; toBuffer's call makes that index
                // 0, and its deviation of -24 plus addend 23 is what gives the -1 sum.
                computedDeviation = (byte)(seedDataw[NativeContext.shiftBase + length] + NativeContext.addend);
            } else {
                computedDeviation = (short)(NativeContext.shortKeys[NativeContext.shiftBase + length] + NativeContext.addend);
                int next = stateIndex + 123;
                stateCounter = next % 128;
                int mod_2_3 = next % 2;
            }
        }
        // A count of zero or less leaves the builder empty and returns an empty string.
        if (computedDeviation > 0) {
            int encDataIndex = length + computedDeviation - 2 + NativeContext.shiftBase;
            int next = stateCounter + 5;
            if (lookedUp) {
                stateIndex = next % 128;
                int mod_3 = next % 2;
                // With a looked-up count the run starts one index higher, so it reads the count-1
                // entries just after the count entry, from the highest down to shiftBase + length
                // + 1.
                indexAdjust = 1;
            } else {
                stateIndex = next % 128;
                int mod_3_2 = next % 2;
            }
            int encP = encDataIndex + indexAdjust;
            char computedChar = (char)(start + NativeContext.charOffset);
            buffw.append(computedChar);
            for (; ipos < computedDeviation; ipos++) {
                byte[] seedDataw = NativeContext.seedBytes;
                int previous;
                short step;
                if (seedDataw != null) {
                    previous = encP - 1;
                    step = (byte)(seedDataw[encP] + shift);
                } else {
                    previous = encP - 1;
                    step = (short)(NativeContext.shortKeys[encP] + shift);
                }
                // The char accumulates, so each output depends on all earlier steps; char
                // arithmetic wraps modulo 65536.
                computedChar += step ^ key;
                encP = previous;
                buffw.append(computedChar);
            }
        }
        return buffw.toString();
    }

    /**
     * Creates the native context from data and language with their lengths, then the child from
     * that context, after null-checking both arguments. Any failure after that runs close, which
     * skips fields that are still null, so a context made before a failed child call is released
     * before the throwable propagates.
     */
    public NativeContext(final byte[] data, final short[] language) {
        try {
            CipherUtil.requireAllNonNull(new Object[]{data});
            CipherUtil.requireAllNonNull(new Object[]{language});

            try {
                try {
                    this.length = data.length;

                    final PointerByReference contextByRef = new PointerByReference();

                    // The out-parameter receives the new context address, which is read with
                    // getValue only after checkStatus has accepted the status.
                    StringDecoder.checkStatus(NativeLibrary2.library.createContext(contextByRef, data, this.length, language, language.length));
                    final Pointer contextPtr = contextByRef.getValue();

                    // Storing the context before the child is created lets the outer catch's close
                    // release it if child creation fails.
                    this.contextPointer = new ContextPointer(contextPtr);

                    final PointerByReference childByRef = new PointerByReference();

                    StringDecoder.checkStatus(NativeLibrary2.library.createChild(childByRef, this.contextPointer));
                    final Pointer childPtr = childByRef.getValue();
                    this.childPointer = new ChildPointer(childPtr);
                } catch (CodedException2 codedException) {
                    // the message is read reflectively from the native error
                    final Class<?> refClazz = CodedException2.class;
                    final String message;
                    try {
                        final Method reflectMeth = refClazz.getMethod(decodeString((byte)0, (byte)0, (byte)0));
                        message = (String)reflectMeth.invoke(codedException);
                    } catch (Throwable reflectionCaller) {
                        // Reflection failures such as InvocationTargetException wrap the real
                        // error, so the cause is rethrown when present and the wrapper only
                        // otherwise.
                        final Throwable cause = reflectionCaller.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw reflectionCaller;
                    }
                    throw new IllegalStateException(message);
                }
            } catch (Throwable failure) {
                // Cleanup runs before the failure is rethrown, releasing whatever handles were
                // already stored.
                this.close();
                throw failure;
            }
        } catch (Throwable throwable) {
            // rethrowUnchecked lets checked throwables leave a constructor that declares none.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Releases the context first and then the child through the library, nulling each field only
     * after its release call returns, so a repeated call skips handles already released and a
     * native error leaves its field set. Which path runs depends on the parity of sums computed
     * from the static state fields.
     */
    @Override
    @ClosesResources
    public void close() {
        try {
            int mod_st = stateCounter;
            // By the identity 2(a | b) - (a ^ b) = a + b this is stateCounter + 5; with the
            // initial stateCounter of 1 that is 6, an even value.
            int mod_1 = ((mod_st | 5) << 1) - (mod_st ^ 5);
            stateIndex = mod_1 % 128;
            if (mod_1 % 2 == 0) {
                ContextPointer context = contextPointer;
                if (context != null) {
                    int low = mod_st & 0x6d;
                    // The same identity makes this stateCounter + 109, and an even sum sets
                    // mod_2_item to 1.
                    int mod_2 = ((mod_st ^ 0x6d | low) << 1) - ((mod_st | 0x6d) & ~low);
                    stateIndex = mod_2 % 128;
                    int mod_2_item = mod_2 % 2 != 0 ? 0 : 1;

                    try {
                        if (mod_2_item != 0) {
                            StringDecoder.checkStatus(NativeLibrary2.library.closeContext(context));
                        } else {
                            StringDecoder.checkStatus(NativeLibrary2.library.closeContext(context));
                            int fail = 49 / 0;
                        }
                    } catch (CodedException2 exception) {
                        // The message is fetched reflectively as in the constructor, and the throw
                        // below skips the null assignment, so contextPointer keeps its handle.
                        final Class<?> refClazz = CodedException2.class;
                        final String message;
                        try {
                            final Method reflectMeth = refClazz.getMethod(decodeString((byte)0, (byte)0, (byte)0));
                            message = (String)reflectMeth.invoke(exception);
                        } catch (Throwable reflectionCaller) {
                            final Throwable cause = reflectionCaller.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectionCaller;
                        }
                        throw new IllegalStateException(message);
                    }
                    contextPointer = null;
                    int local_mod_st = stateCounter;
                    int lowBits = local_mod_st & 0x57;
                    int shifted = (local_mod_st ^ 0x57 | lowBits) << 1;
                    int negated = -((local_mod_st | 0x57) & ~lowBits);
                    // shifted + negated equals twice (stateCounter | 0x57) minus (stateCounter ^
                    // 0x57), which is stateCounter + 87.
                    int mod_3 = (shifted & negated) + (negated | shifted);
                    stateIndex = mod_3 % 128;
                    int mod_3_v = mod_3 % 2;
                }

                ChildPointer child = childPointer;
                if (child != null) {
                    int mod_int = stateCounter;
                    int mod_4 = (mod_int ^ 0x49 | mod_int & 0x49) << 1;
                    int mod_5 = -(~mod_int & 0x49 | mod_int & ~0x49);
                    // mod_4 is twice (stateCounter | 0x49) and mod_5 is minus their XOR, so mod_6
                    // works out to stateCounter + 73.
                    int mod_6 = ((mod_4 | mod_5) << 1) - (mod_5 ^ mod_4);
                    stateIndex = mod_6 % 128;
                    int mod_6_cond = mod_6 % 2 != 0 ? 0 : 1;

                    try {
                        if (mod_6_cond == 1) {
                            StringDecoder.checkStatus(NativeLibrary2.library.closeChild(child));
                        } else {
                            StringDecoder.checkStatus(NativeLibrary2.library.closeChild(child));
                            throw null;
                        }
                    } catch (CodedException2 exception) {
                        final Class<?> refClazz = CodedException2.class;
                        final String message;
                        try {
                            final Method reflectMeth = refClazz.getMethod(decodeString((byte)0, (byte)0, (byte)0));
                            message = (String)reflectMeth.invoke(exception);
                        } catch (Throwable reflectionCaller) {
                            final Throwable cause = reflectionCaller.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectionCaller;
                        }
                        throw new IllegalStateException(message);
                    }
                    childPointer = null;
                    int upd_mod_state = stateIndex;
                    int mod_7 = upd_mod_state & ~0x7b | ~upd_mod_state & 0x7b;
                    int doubled = (upd_mod_state & 0x7b) << 1;
                    // mod_7 is stateIndex ^ 0x7b and doubled is twice the shared bits, so mod_8 is
                    // stateIndex + 123, written to stateCounter.
                    int mod_8 = ((mod_7 | doubled) << 1) - (doubled ^ mod_7);
                    stateCounter = mod_8 % 128;
                    int mod_8_v = mod_8 % 2;
                }

                int seed_val = stateIndex;
                // (x & 0x2c) + (x | 0x2c) equals x + 0x2c, so this is stateIndex + 43.
                int mod_x = (seed_val & 0x2c) + (seed_val | 0x2c) - 1;
                stateCounter = mod_x % 128;
                int mod_x_v = mod_x % 2;
                return;
            }
            throw null;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Compares this object's context with the other's through the library's compareContexts. The
     * other node must be a NativeContext, or the cast throws ClassCastException before any native
     * call.
     */
    @Override
    public boolean sameAs(final Node2 other) {
        // stateCounter becomes (stateIndex + 3) modulo 128, and the parity of the sum picks the
        // branch.
        int mod_9 = stateIndex + 3;
        stateCounter = mod_9 % 128;
        int finalcondition = (mod_9 % 2 == 0) ? 0 : 1;
        Pointer otherCtx = ((NativeContext)other).getPointer();
        boolean result;

        if (finalcondition != 0) {
            result = NativeLibrary2.library.compareContexts(contextPointer, otherCtx);
        } else {
            result = NativeLibrary2.library.compareContexts(contextPointer, otherCtx);
            int fail = 63 / 0;
        }
        int value_state = stateIndex;
        // (x ^ 0x4c) plus twice (x & 0x4c) is x + 0x4c, so mod_x is stateIndex + 75.
        int mod_x = (value_state ^ 0x4c) + ((value_state & 0x4c) << 1) - 1;
        stateCounter = mod_x % 128;
        int mod_x_r = mod_x % 2;

        return result;
    }

    /**
     * Delegates to createCopy; the sums around it are stateCounter + 85 and then stateCounter +
     * 87, and the second must be even for retval to be returned.
     */
    @Override
    public Node2 cloneNode() {
        int mod_st = stateCounter;
        int mod_13 = (mod_st ^ 0x56) + ((mod_st & 0x56) << 1) - 1;
        stateIndex = mod_13 % 128;
        int mod_13_cond = mod_13 % 2;
        NativeContext retval = createCopy();
        int mod_14 = stateCounter;
        int mod_15 = mod_14 & 0x57;
        int mod_17 = ((mod_14 | 0x57) & ~mod_15) + (mod_15 << 1);
        stateIndex = mod_17 % 128;
        if (mod_17 % 2 == 0) {
            return retval;
        }
        throw null;
    }

    /**
     * Also delegates to createCopy rather than Object.clone, so no field is copied directly from
     * this object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        int state = stateIndex;
        int low = state & 0x3d;
        int rest = (state | 0x3d) & ~low;
        int twice = low << 1;
        // rest is the XOR and twice the doubled shared bits, so mod_18 is stateIndex + 61.
        int mod_18 = ((rest | twice) << 1) - (rest ^ twice);
        stateCounter = mod_18 % 128;
        int mod_18_val = mod_18 % 2;
        NativeContext copyobj = createCopy();
        int counterNow = stateCounter;
        int mod_19_tmp = (counterNow ^ 0x70) + ((counterNow & 0x70) << 1);
        // (t | -1) is -1, so shifting gives -2, and subtracting ~t, which is -t - 1, leaves t - 1;
        // with t = stateCounter + 112 this makes mod_19 stateCounter + 111.
        int mod_19 = ((mod_19_tmp | 0xffffffff) << 1) - ~mod_19_tmp;
        stateIndex = mod_19 % 128;
        if (mod_19 % 2 == 0) {
            return copyobj;
        }
        throw null;
    }

    /**
     * Copies by reading this context's bytes with toBuffer, turning the EncodedText into a String
     * and passing it to NativeFactory.create, so the copy is rebuilt from that string rather than
     * taken from this object's pointer fields.
     */
    public NativeContext createCopy() {
        final NativeFactory factory = new NativeFactory();
        final String encoded = this.toBuffer().toString();
        final NativeContext retval = factory.create(encoded);
        // stateCounter becomes (stateIndex + 105) modulo 128.
        int mod_21 = stateIndex + 106 - 1;
        stateCounter = mod_21 % 128;

        if (mod_21 % 2 == 0) {
            int fail = 82 / 0;
            return retval;
        }
        return retval;
    }

    /**
     * Reads the native context's content into a byte buffer and wraps it in an EncodedText
     * together with a string built by decodeChars and the flag false.
     */
    public EncodedText toBuffer() {
        try {
            // Twice the input length is allocated, for example 20 bytes for a 10-byte input, for
            // readBytes to fill.
            final byte[] data = new byte[this.length * 2];
            EncodedText encoded_obj1;
            try {
                StringDecoder.checkStatus(NativeLibrary2.library.readBytes(data, contextPointer));
                // The second argument is built at runtime by decodeChars and interned, so equal
                // results share one String instance.
                encoded_obj1 = new EncodedText(data, decodeChars((short)0, -24, 783127366, (byte)0, 781664450).intern(), false);
            } catch (CodedException2 exception) {
                final Class<?> refClazz = CodedException2.class;
                final String message;
                try {
                    final Method reflectMeth = refClazz.getMethod(decodeString((byte)0, (byte)0, (byte)0));
                    message = (String)reflectMeth.invoke(exception);
                } catch (Throwable reflectionCaller) {
                    final Throwable cause = reflectionCaller.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionCaller;
                }
                throw new IllegalStateException(message);
            } finally {
                // xorInPlace runs on the buffer on both the success and failure paths, after
                // EncodedText has been constructed from it.
                CipherUtil.xorInPlace(data);
            }
            int mod_22 = stateIndex;
            int low = mod_22 & 0x1f;
            // low - ~(x ^ 0x1f | low) - 1 equals (x & 0x1f) + (x | 0x1f), which is stateIndex +
            // 31.
            int mod_23 = low - ~(mod_22 ^ 0x1f | low) - 1;
            stateCounter = mod_23 % 128;
            if (mod_23 % 2 != 0) {
                return encoded_obj1;
            }
            throw null;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Returns the context handle as a JNA Pointer; sameAs uses it to read the other object's
     * context. The derived sums are stateCounter + 65, whose evenness is tested, and stateCounter
     * + 113.
     */
    public Pointer getPointer() {
        int glob_mod_state = stateCounter;
        int low = glob_mod_state & 0x41;
        int mod_24 = glob_mod_state ^ 0x41 | low;
        // low is a subset of mod_24, so their AND plus their OR is (x & 0x41) + (x | 0x41), that
        // is stateCounter + 65.
        int mod_52 = (low & mod_24) + (low | mod_24);
        stateIndex = mod_52 % 128;
        if (mod_52 % 2 == 0) {
            ContextPointer __temp_1 = contextPointer;
            int lowBits = glob_mod_state & 0x71;
            int upd_state_cond = lowBits + (glob_mod_state ^ 0x71 | lowBits);
            stateIndex = upd_state_cond % 128;
            int upd_mod = upd_state_cond % 2;
            return __temp_1;
        }
        throw null;
    }

    /**
     * Returns the child handle, not the context, with no parity test before the return; stateIndex
     * becomes stateCounter + 113 and stateCounter then becomes that stateIndex + 91, each modulo
     * 128.
     */
    @Override
    public Pointer getHandle() {
        int glob_mod_state = stateCounter;
        int low = glob_mod_state & 0x71;
        int rev_interim = ((glob_mod_state | 0x71) & ~low) - ~(low << 1) - 1;
        int compute_mod = rev_interim % 128;
        stateIndex = compute_mod;
        int rev_multiplier = rev_interim % 2;
        ChildPointer simple_obj = childPointer;
        int lowBits = compute_mod & 0x5b;
        int mixed = compute_mod ^ 0x5b | lowBits;
        int updated_modulus = ((lowBits | mixed) << 1) - (mixed ^ lowBits);
        stateCounter = updated_modulus % 128;
        int mod_result = updated_modulus % 2;
        return simple_obj;
    }

    /**
     * The cast to the type variable is erased at runtime, so any throwable, checked or not, is
     * thrown as is; the RuntimeException return type lets callers write throw rethrowUnchecked(t),
     * and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * JNA Pointer subclass for the native context address; its finalize asks the library to
     * release that context when the object is collected.
     */
    class ContextPointer extends Pointer {

        /**
         * Table read by decodeName; set by initTable during class initialization.
         */
        private static byte[] keyBytes;

        private static int keyIndex;

        /**
         * counter starts at 0 and flag at 1; finalize derives each new flag from counter.
         */
        private static int counter;

        private static int flag;

        static {
            initTable();
            counter = 0;
            flag = 1;
        }

        private static void initTable() {
            keyBytes = new byte[] { 0, -128, -70, -77, -90, -5, -22, 32, -31, -21, -7, 11, -13, -5 };
            keyIndex = 37;
        }

        /**
         * Builds 10 - length*4 bytes as a running sum: the first is 103 - start*4 and each later
         * byte subtracts the next key, read from index rotation*3 + 5 onward, and then 7. finalize
         * passes keyBytes[0] as all three arguments, so that one entry fixes the size, the start
         * and the key position.
         */
        private static String decodeName(final short start, final int length, final short rotation) {
            final byte[] keyData = keyBytes;
            final int deviation = 103 - start * 4;
            final int keySize = 10 - length * 4;
            final int indexBase = (rotation*3 + 5);
            final byte[] targetBuffer = new byte[keySize];
            int localDeviation = deviation;
            int localIndex = 0;
            int indexOffset = indexBase;
            if (keyData == null) {
                localDeviation = keySize + (-localDeviation) - 7;
                indexOffset++;
            }
            while (true) {
                targetBuffer[localIndex++] = (byte)localDeviation;
                if (localIndex == keySize) {
                    break;
                } else {
                    localDeviation = localDeviation + (-keyData[indexOffset]) - 7;
                    indexOffset++;
                }
            }
            return new String(targetBuffer, 0);
        }

        /**
         * Only the native address is taken from peer, so this wrapper and peer refer to the same
         * native memory.
         */
        ContextPointer(final Pointer peer) {
            super(Pointer.nativeValue(peer));
        }

        /**
         * Releases the context when the wrapper is finalized, with the same release call in both
         * parity branches. If the release fails, Pointer's own finalize still runs, its errors
         * ignored, before the failure is rethrown.
         */
        @Override
        public void finalize() {
            try {
                final int innerFlag_mod = counter;
                int low = innerFlag_mod & 0x37;
                int high = innerFlag_mod | 0x37;
                // Since low is a subset of high, low ^ high is counter ^ 0x37 and high & low is
                // low, so the sum is counter + 55.
                int mod_flag_state_val = (low ^ high) + ((high & low) << 1);
                flag = mod_flag_state_val % 128;
                final boolean evenState = mod_flag_state_val % 2 == 0;

                settle: {
                    try {
                        try {
                            if (!evenState) {
                                StringDecoder.checkStatus(NativeLibrary2.library.releaseContext(this));
                            } else {
                                StringDecoder.checkStatus(NativeLibrary2.library.releaseContext(this));
                            }
                        } catch (CodedException2 exception) {
                            final Class<?> refClazz = CodedException2.class;
                            final String message;
                            try {
                                final Method reflectMeth = refClazz.getMethod(decodeName(keyBytes[0], (byte)keyBytes[0], (byte)keyBytes[0]));
                                message = (String)reflectMeth.invoke(exception);
                            } catch (Throwable reflectionCaller) {
                                final Throwable cause = reflectionCaller.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw reflectionCaller;
                            }
                            throw new IllegalStateException(message);
                        }
                    } catch (Throwable throwable) {
                        try {
                            super.finalize();
                        } catch (Throwable ignored) {
                        }
                        throw throwable;
                    }
                    // a failure here is dropped and skips the counter update
                    try {
                        super.finalize();
                        if (evenState) {
                            throw null;
                        }
                    } catch (Throwable ignored) {
                        break settle;
                    }
                    final int localFlag_v = counter;
                    int del1 = localFlag_v & 0x5d;
                    // The same rewriting gives counter + 93 for flag.
                    int rev_mod = ((localFlag_v | 0x5d) & ~del1) - ~(del1 << 1) - 1;
                    flag = rev_mod % 128;
                    int rev_mod_cond = rev_mod % 2;
                }

                final int again_flag = counter;
                // XOR plus twice the shared bits makes comp_mod counter + 39, stored in flag.
                int comp_mod = (again_flag & ~0x27 | ~again_flag & 0x27) + ((again_flag & 0x27) << 1);
                flag = comp_mod % 128;
                if (comp_mod % 2 != 0) {
                    return;
                }
                throw null;
            } catch (Throwable throwable) {
                throw rethrowUnchecked(throwable);
            }
        }

        private <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable throwable) throws T {
                throw (T) throwable;
            }
    }

    /**
     * Counterpart of ContextPointer for the child address, released through releaseChild on
     * finalization.
     */
    class ChildPointer extends Pointer {

        private static byte[] keyBytes;

        private static int keyIndex;

        private static int counter;

        private static int flag;

        static {
            initTable();
            counter = 0;
            flag = 1;
        }

        private static void initTable() {
            // Table read by this class's decodeName, separate from ContextPointer's table.
            keyBytes = new byte[] { 112, -90, 40, 126, -5, -22, 32, -31, -21, -7, 11, -13, -5 };
            keyIndex = 192;
        }

        /**
         * Builds 10 - length*4 bytes: the first is rotation*4 + 103 and each later byte subtracts
         * the next key and 7, with keys read from index 3 - start*3 + 1 onward because indexOffset
         * is advanced before each read. The zero arguments used by finalize give 10 bytes and keys
         * 4 through 12.
         */
        private static String decodeName(final byte start, final byte length, final short rotation) {
            final byte[] keyData = keyBytes;
            final int indexBase = 3 - start * 3;
            final int keySize = 10 - length * 4;
            final int deviation = rotation * 4 + 103;
            final byte[] targetBuffer = new byte[keySize];
            final int lastIndex = keySize - 1;
            int localIndex = 0;
            int localDeviation = deviation;
            int indexOffset = indexBase;
            if (keyData == null) {
                localDeviation = indexOffset + (-localDeviation) - 7;
            }
            while (true) {
                indexOffset++;
                targetBuffer[localIndex] = (byte)localDeviation;
                if (localIndex == lastIndex) {
                    break;
                } else {
                    localIndex++;
                    localDeviation = localDeviation + (-keyData[indexOffset]) - 7;
                }
            }
            return new String(targetBuffer, 0);
        }

        ChildPointer(final Pointer peer) {
            // Only the address is copied from peer into this wrapper.
            super(Pointer.nativeValue(peer));
        }

        @Override
        public void finalize() {
            try {
                // counter becomes (flag + 101) modulo 128, with flag starting at 1.
                int fNew = flag + 102 - 1;
                counter = fNew % 128;
                int fMod = fNew % 2;
                try {
                    try {
                        StringDecoder.checkStatus(NativeLibrary2.library.releaseChild(this));
                    } catch (CodedException2 exception) {
                        final Class<?> refClazz = CodedException2.class;
                        final String message;
                        try {
                            final Method reflectMeth = refClazz.getMethod(decodeName((byte) 0,
                                    (byte) 0,
                                    (byte) 0));
                            message = (String)reflectMeth.invoke(exception);
                        } catch (Throwable reflectionCaller) {
                            final Throwable cause = reflectionCaller.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw reflectionCaller;
                        }
                        throw new IllegalStateException(message);
                    }
                } catch (Throwable throwable) {
                    try {
                        // Pointer's finalize runs even when the release fails, its own errors
                        // dropped, before the original failure is rethrown.
                        super.finalize();
                    } catch (Throwable ignored) {
                    }
                    throw throwable;
                }
                // a failure here is dropped and skips the counter update
                settle: {
                    try {
                        super.finalize();
                    } catch (Throwable ignored) {
                        break settle;
                    }
                    final int refl_counter = counter;
                    // (x & 0x5d) + (x | 0x5d) is counter + 93, written to flag.
                    int t = (refl_counter & 0x5d) + (refl_counter | 0x5d);
                    flag = t % 128;
                    int v = t % 2;
                }
                int currentFlag = flag;
                int mod_011 = (currentFlag ^ 0x59 | currentFlag & 0x59) << 1;
                int mod_012 = -(~currentFlag & 0x59 | currentFlag & ~0x59);
                // mod_011 is twice (flag | 0x59) and mod_012 is minus their XOR, so mod_08 is flag
                // + 89, stored in counter.
                int mod_08 = (mod_011 & mod_012) + (mod_012 | mod_011);
                counter = mod_08 % 128;
                int mod_1 = mod_08 % 2;
            } catch (Throwable throwable) {
                throw rethrowUnchecked(throwable);
            }
        }

        /**
         * Same unchecked rethrow as the outer class's helper, used by this class's finalize.
         */
        private <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable throwable) throws T {
                throw (T) throwable;
            }
    }

}
