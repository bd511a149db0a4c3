/*
 * Models a message part whose locale, content type, content, subject and metadata map are bound to
 * JSON keys through Gson annotations. The accessors return the field itself, a copy of it, or
 * null. The body and description strings are built at call time by decode from packed int arrays
 * and the static keyTable. Every method moves the static counters stateA and stateB, which all
 * instances share, by a fixed offset modulo 128 and uses the low bit to choose a path. On some
 * paths a method on Object, looked up by a name built with decodeName, is invoked through
 * reflection, and checked throwables from it are rethrown through sneakyThrow.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class MailPart extends AbstractLogger implements MessagePart {
    // Rolling counters mixed on every call; their parity selects the lookup paths below
    private static int stateA;
    /**
     * Set by initKeys2; callers read element 2 and pass that one byte for all three decodeName
     * arguments.
     */
    private static byte[] keyBytes3;
    /**
     * An 18-int key that decode clones and hands to BlockCipher.transform; it is filled in the
     * static block.
     */
    private static int[] keyTable;
    private static int stateB;
    private static int keySeed;

    /**
     * Expose matters only when Gson is built to skip unannotated fields; SerializedName fixes the
     * JSON key whatever the field is called.
     */
    @SerializedName("locale")
    @Expose
    private String locale;

    @SerializedName("contentType")
    @Expose
    private String contentType;

    @SerializedName("content")
    @Expose
    private Content content;

    @SerializedName("subject")
    @Expose
    private Fraction subject;

    /**
     * A null left here by deserialization is replaced with an empty HashMap on the first getMeta
     * call.
     */
    @SerializedName("meta")
    @Expose
    protected Map<String, String> meta;

    static {
        // initKeys2 runs first, then the counters start at 0 and 1 and the key table is filled.
        initKeys2();
        stateA = 0;
        stateB = 1;
        keyTable = new int[]{1376867172, 1711190700, 1765138223, 1215321291, -1203145765, -1811373970, -1488897655, -207817853, 1210173718, 1795845492, -1227409815, -741402595, 734379529, -38438410, -81599818, -1824579052, -1112704723, -2118165580};
    }

    // Decrypts a string packed as two chars per int with the block cipher
    private static String decode(int[] content, int chars) {
        // One cipher block: two ints split into four 16-bit chars, upper half first.
        char[] block = new char[4];
        char[] outBytes = new char[content.length << 1];
        // Works on a clone, so the shared keyTable array itself is never passed to transform.
        int[] realKey = (int[]) keyTable.clone();
        int index = 0;
        while (true) {
            // The loop ends once index passes the array; content needs an even length because each
            // pass also reads content[index + 1].
            if ((index < content.length ? 0 : 1) != 0) {
                // Trims the output to the requested count; for example, 16 ints give 32 chars and
                // getBody keeps 31.
                String s = new String(outBytes, 0, chars);
                int counter = stateB + 101;
                stateA = counter % 128;
                if ((counter % 2 != 0 ? 4 : 87) != 4) {
                    return s;
                }
                try {
                    int crash = 28 / 0;
                    return s;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // Per-block counter step: stateB becomes (stateA + 95) mod 128, so 40 gives 7.
            int counter = stateA + 95;
            stateB = counter % 128;
            int parity = counter % 2;
            int high = content[index];
            // The char cast keeps the low 16 bits, so high >> 16 yields the upper half and the
            // plain cast yields the lower half.
            block[0] = (char) (high >> 16);
            block[1] = (char) high;
            int low = content[index + 1];
            block[2] = (char) (low >> 16);
            block[3] = (char) low;
            BlockCipher.transform(block, realKey, false);
            // Each pair of ints yields four chars, so the output position is twice the input
            // index.
            int outIndex = index << 1;
            outBytes[outIndex] = block[0];
            outBytes[outIndex + 1] = block[1];
            outBytes[outIndex + 2] = block[2];
            outBytes[outIndex + 3] = block[3];
            index += 2;
        }
    }

    private static void initKeys2() {
        keyBytes3 = new byte[]{95, -86, 0, 115, 10, -15, 14, 40, -41, 14, 2};
        keySeed = 229;
    }

    // Derives a method name from the key bytes
    private static String decodeName(short nameIndex, int keyOffset, int byteCount) {
        int value = 104 - byteCount * 3;
        // Output length is 8 plus twice keyOffset; the first byte is value, derived from
        // byteCount.
        int current = keyOffset * 2 + 8;
        byte[] key = MailPart.keyBytes3;
        // Starting index into keyBytes3, which moves forward one place for each byte after the
        // first.
        int position = 4 - nameIndex * 2;
        byte[] bytes = new byte[current];
        decoding: {
            int step;
            int limit;
            int written;
            if (key == null) {
                step = position;
                limit = current;
                written = 0;
            } else {
                int slot = 0;
                written = slot + 1;
                bytes[slot] = (byte) value;
                if (written == current) {
                    break decoding;
                }
                step = key[position];
                limit = current;
                current = value;
            }
            while (true) {
                position++;
                int slot = written;
                // Each later byte is the previous one minus the current key byte plus 3, truncated
                // to a byte when stored.
                current = current + -step + 3;
                written = slot + 1;
                bytes[slot] = (byte) current;
                if (written == limit) {
                    break;
                }
                step = key[position];
            }
        }
        // This String constructor puts a zero high byte on each byte, so negative bytes become
        // chars from 0x80 to 0xFF.
        return new String(bytes, 0);
    }

    @Override
    public PartSource newSource(PartSource.BasePacket basePacket, Map<String, String> map) {
        try {
            // Rejects a missing packet before anything else is built.
            CipherUtil.requireAllNonNull(basePacket);
            ResponseMeta response = new ResponseMeta(basePacket, map);
            response.setPayload(getPayload());
            response.meta = collectMeta();
            int state = MailPart.stateA;
            // These three lines compute stateA + 125: mixed is stateA XOR 0x7d, carry is twice
            // their common bits, and mixed + carry is the sum. Example: stateA 3 gives 128, so
            // stateB becomes 0 and the even path below runs.
            int mixed = state & ~0x7d | ~state & 0x7d;
            int carry = (state & 0x7d) << 1;
            int next = (mixed & carry) + (carry | mixed);
            stateB = next % 128;
            // Even results make the reflective call before returning; odd results return at once.
            // Both paths return the same response.
            if ((next % 2 == 0 ? 89 : 25) != 25) {
                try {
                    // Looks up a public no-argument method on Object by the name decodeName
                    // builds, invokes it with a null receiver and unboxes the Integer result,
                    // which is discarded.
                    Class<Object> cls = Object.class;
                    byte keyByte = (byte) keyBytes3[2];
                    byte offsetByte = (byte) keyByte;
                    ((Integer) cls.getMethod(decodeName(keyByte, offsetByte, (byte) offsetByte), null).invoke(null, null)).intValue();
                    return response;
                } catch (Throwable e) {
                    try {
                        // Unwraps the cause, so an exception thrown inside the invoked method
                        // surfaces instead of the wrapper around it.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Throwable inner) {
                        throw inner;
                    }
                }
            }
            return response;
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked throwables leave a method that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Fraction getStream() {
        try {
            int state = MailPart.stateA;
            // Equals stateA + 67, since XOR plus doubled AND adds the two operands.
            int next = (state ^ 0x43) + ((state & 0x43) << 1);
            int nextState = next % 128;
            stateB = nextState;
            int parity = next % 2;
            int zero = 0;
            read: {
                // On both parity paths, a null content leads to the null return below and a
                // present content to an EncodedText.
                if ((parity == 0 ? 0 : 1) != 0) {
                    if (this.content == null) {
                        break read;
                    }
                } else {
                    Content content = this.content;
                    try {
                        int crash = 86 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (content == null) {
                        break read;
                    }
                }
                // Built from content.toByteArray() and returned whichever branch the counter picks
                // next.
                EncodedText text = new EncodedText(this.content.toByteArray(), true);
                int state1 = MailPart.stateA;
                int masked = state1 & 0x5d;
                // Equals stateA + 93: the double negation cancels and ~(-x) is x - 1, leaving
                // (stateA & 0x5d) + (stateA | 0x5d).
                int next1 = masked - ~-(-(state1 ^ 0x5d | masked)) - 1;
                stateB = next1 % 128;
                if ((next1 % 2 == 0 ? 82 : 19) != 19) {
                    try {
                        Class<Object> cls = Object.class;
                        byte keyByte = (byte) keyBytes3[2];
                        byte offsetByte = (byte) keyByte;
                        ((Integer) cls.getMethod(decodeName(keyByte, offsetByte, (byte) offsetByte), null).invoke(null, null)).intValue();
                        return text;
                    } catch (Throwable e) {
                        try {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        } catch (Throwable inner) {
                            throw inner;
                        }
                    }
                }
                return text;
            }
            // nextState + 50 by the identity a + b = 2(a | b) - (a ^ b); the next line subtracts
            // 1, so stateA becomes (nextState + 49) mod 128.
            int doubled = ((nextState | 0x32) << 1) - (nextState ^ 0x32);
            int next2 = ((doubled | 0xffffffff) << 1) - ~doubled;
            MailPart.stateA = next2 % 128;
            // Reached only when content is null; even results return null at once, and odd ones
            // make the reflective call first.
            if ((next2 % 2 != 0 ? 1 : zero) != 1) {
                return null;
            }
            try {
                Class<Object> cls = Object.class;
                byte keyByte = (byte) keyBytes3[2];
                byte offsetByte = (byte) keyByte;
                ((Integer) cls.getMethod(decodeName(keyByte, offsetByte, (byte) offsetByte), null).invoke(null, null)).intValue();
                return null;
            } catch (Throwable e) {
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (Throwable inner) {
                    throw inner;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Fraction getNamedStream(String str) {
        int state = MailPart.stateA;
        int one = 1;
        // Equals stateA + 95: XOR plus doubled AND adds 0x60, then 1 is taken off.
        int next = (state ^ 0x60) + ((state & 0x60) << 1) - 1;
        int nextState = next % 128;
        stateB = nextState;
        int parity = next % 2;
        if (content != null) {
            // Same as getStream, but the given name is passed through to EncodedText.
            EncodedText text = new EncodedText(content.toByteArray(), str, true);
            int state1 = MailPart.stateA;
            int masked = state1 & 0x4d;
            int mixed = (state1 | 0x4d) & ~masked;
            int carry = masked << 1;
            // Equals stateA + 77.
            int next1 = (mixed ^ carry) + ((mixed & carry) << 1);
            stateB = next1 % 128;
            if ((next1 % 2 == 0 ? 0 : one) != 0) {
                return text;
            }
            try {
                int crash = 61 / 0;
                return text;
            } catch (Throwable e) {
                throw e;
            }
        }
        // With no content, stateA becomes (nextState + 91) mod 128 and null is returned.
        int next2 = (nextState ^ 0x5c) + ((nextState & 0x5c) << 1) - 1;
        MailPart.stateA = next2 % 128;
        int parity2 = next2 % 2;
        return null;
    }

    @Override
    public void reset() {
        int state = MailPart.stateA;
        int ored = state | 0x6f;
        // 2(a | b) minus (a ^ b) computes stateA + 111.
        int next = (ored << 1) - (ored & ~(state & 0x6f));
        MailPart.stateB = next % 128;
        release: {
            if ((next % 2 == 0 ? 0 : 1) != 1) {
                Content content = this.content;
                int marker;
                try {
                    int crash = 44 / 0;
                    marker = content != null ? 59 : 62;
                } catch (Throwable e) {
                    throw e;
                }
                if (marker != 59) {
                    break release;
                }
            } else if ((this.content != null ? 1 : 0) != 1) {
                break release;
            }
            int masked = state & 0x6d;
            int doubled = (state ^ 0x6d | masked) << 1;
            int negated = -((state | 0x6d) & ~masked);
            // Equals stateA + 109, computed from the stateA read at method entry rather than the
            // counters updated since.
            int next1 = ((doubled | negated) << 1) - (negated ^ doubled);
            MailPart.stateB = next1 % 128;
            int parity1 = next1 % 2;
            // Content is prepared before the subject, and each step is skipped when its field is
            // null.
            this.content.prepare();
            int state2 = MailPart.stateB;
            int masked2 = state2 & 0x11;
            // stateA becomes (stateB + 17) mod 128.
            int next2 = ((state2 | 0x11) & ~masked2) + (masked2 << 1);
            MailPart.stateA = next2 % 128;
            int parity2 = next2 % 2;
        }
        // The field is typed Fraction, but only prepare() is used here.
        Preparable subject = this.subject;
        if ((subject != null ? 98 : 19) == 98) {
            int state3 = MailPart.stateB;
            int masked3 = state3 & 0x6d;
            int mixed3 = state3 ^ 0x6d | masked3;
            int next3 = (masked3 ^ mixed3) + ((mixed3 & masked3) << 1);
            MailPart.stateA = next3 % 128;
            int marker = next3 % 2 != 0 ? 23 : 44;
            subject.prepare();
            if (marker == 23) {
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int state4 = MailPart.stateA;
            // doubled4 is stateA + 4, and ~d + 2d is d - 1, so stateB becomes (stateA + 3) mod
            // 128.
            int doubled4 = ((state4 | 4) << 1) - (state4 ^ 4);
            int next4 = ~doubled4 + ((doubled4 & ~0) << 1);
            MailPart.stateB = next4 % 128;
            int parity4 = next4 % 2;
        }
        // The last step sets stateB to (stateA + 9) mod 128.
        int next5 = MailPart.stateA + 10 - 0 - 1;
        MailPart.stateB = next5 % 128;
        if ((next5 % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int crash = 73 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public Fraction getSubject() {
        try {
            int state = MailPart.stateA;
            int masked = state & 0x3b;
            int mixed = (state | 0x3b) & ~masked;
            int carry = -(-(masked << 1));
            // Equals stateA + 59.
            int next = ((mixed | carry) << 1) - (mixed ^ carry);
            int nextState = next % 128;
            stateB = nextState;
            int parity = next % 2;
            Fraction subject = this.subject;
            if ((subject != null ? 83 : 50) != 83) {
                int masked1 = nextState & 0x4d;
                int mixed1 = -(-(nextState ^ 0x4d | masked1));
                // With no subject, stateA becomes (nextState + 77) mod 128 and null is returned.
                int next1 = ((masked1 | mixed1) << 1) - (mixed1 ^ masked1);
                MailPart.stateA = next1 % 128;
                int parity1 = next1 % 2;
                return null;
            }
            // Otherwise stateA becomes (nextState + 53) mod 128, that is 54 and then minus 1.
            nextState += 54;
            int next2 = nextState - 1;
            MailPart.stateA = next2 % 128;
            Fraction copy;
            if ((next2 % 2 != 0 ? 94 : 46) != 94) {
                // Both branches return subject.copy(), so callers never receive the stored
                // instance.
                copy = subject.copy();
            } else {
                copy = subject.copy();
                try {
                    Class<Object> cls = Object.class;
                    byte keyByte = (byte) keyBytes3[2];
                    byte offsetByte = (byte) keyByte;
                    ((Integer) cls.getMethod(decodeName(keyByte, offsetByte, (byte) offsetByte), null).invoke(null, null)).intValue();
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Throwable inner) {
                        throw inner;
                    }
                }
            }
            return copy;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Map<String, String> getMeta() {
        int state = MailPart.stateB;
        // stateA becomes (stateB + 85) mod 128.
        int next = (state ^ 0x55) + ((state & 0x55) << 1);
        MailPart.stateA = next % 128;
        int parity = next % 2;
        // Creates the map on the first call; unlike getSubject and getContent, the stored map
        // itself is returned, so callers' changes stay in meta.
        if (this.meta == null) {
            this.meta = new HashMap<>();
            int state1 = MailPart.stateB;
            int ored = state1 | 0x39;
            // Equals stateB + 57, again 2(a | b) - (a ^ b) written with extra negations.
            int next1 = (ored << 1) - ~-(~(state1 & 0x39) & ored) - 1;
            MailPart.stateA = next1 % 128;
            int parity1 = next1 % 2;
        }
        Map<String, String> map = this.meta;
        int state2 = MailPart.stateA;
        int doubled = (state2 | 0x4f) << 1;
        int negated = -(~state2 & 0x4f | state2 & ~0x4f);
        // doubled + negated equals stateA + 79.
        int next2 = ((doubled | negated) << 1) - (negated ^ doubled);
        MailPart.stateB = next2 % 128;
        int parity2 = next2 % 2;
        return map;
    }

    @Override
    public Content getContent() {
        try {
            int state = MailPart.stateB;
            // stateA becomes (stateB + 33) mod 128; this parity is not used.
            int next = state + 33;
            stateA = next % 128;
            int parity = next % 2;
            Content content = this.content;
            int otherMarker = 21;
            int one = 1;
            if ((content != null ? 72 : 21) != 72) {
                // (a & b) + (a | b) equals a + b, so a null content sets stateA to (stateB + 17)
                // mod 128.
                int next1 = (state & 0x11) + (state | 0x11);
                stateA = next1 % 128;
                if ((next1 % 2 != 0 ? 0 : one) != 0) {
                    return null;
                }
                try {
                    Class<Object> cls = Object.class;
                    byte keyByte = (byte) keyBytes3[2];
                    byte offsetByte = (byte) keyByte;
                    ((Integer) cls.getMethod(decodeName(keyByte, offsetByte, (byte) offsetByte), null).invoke(null, null)).intValue();
                    return null;
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Throwable inner) {
                        throw inner;
                    }
                }
            }
            int doubled = ((state | 0x34) << 1) - (state ^ 0x34);
            // The line before gives stateB + 52 and this one subtracts 1, giving (stateB + 51) mod
            // 128.
            int next2 = ((doubled | 0xffffffff) << 1) - ~doubled;
            stateA = next2 % 128;
            int marker = next2 % 2 == 0 ? 38 : otherMarker;
            // The copy is made before the optional reflective call, so it is what gets returned.
            Content copy = content.copy();
            if (marker != 38) {
                try {
                    Class<Object> cls = Object.class;
                    byte keyByte = (byte) keyBytes3[2];
                    byte offsetByte = (byte) keyByte;
                    ((Integer) cls.getMethod(decodeName(keyByte, offsetByte, (byte) offsetByte), null).invoke(null, null)).intValue();
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Throwable inner) {
                        throw inner;
                    }
                }
            }
            // Reads stateB again, so stateA ends as (stateB + 125) mod 128.
            int next3 = MailPart.stateB + 125;
            stateA = next3 % 128;
            int parity3 = next3 % 2;
            return copy;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public String getContentType() {
        int state = MailPart.stateB;
        int sum = (state & 0x46) + (state | 0x46);
        // sum is stateB + 70, and ~sum + 2·sum is sum - 1, so next is stateB + 69. Example: stateB
        // 11 gives 80, which is even, so contentType is returned.
        int next = ~sum + ((sum & ~0) << 1);
        int nextState = next % 128;
        stateA = nextState;
        if ((next % 2 != 0 ? 37 : 26) != 37) {
            String contentType = this.contentType;
            // Simplifies to nextState + 37.
            int next1 = (nextState & ~0x25 | ~nextState & 0x25) - ~-(-((nextState & 0x25) << 1)) - 1;
            MailPart.stateB = next1 % 128;
            int parity = next1 % 2;
            return contentType;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public String getLocale() {
        int state = MailPart.stateB;
        // Equals stateB + 115: XOR plus doubled AND adds 0x74, then 1 is taken off.
        int next = (state ^ 0x74) + ((state & 0x74) << 1) + 0 - 1;
        int nextState = next % 128;
        stateA = nextState;
        int parity = next % 2;
        String locale = this.locale;
        // Equals nextState + 61; the locale was read before this update.
        int next1 = (nextState & 0x3d) + (nextState | 0x3d);
        MailPart.stateB = next1 % 128;
        if ((next1 % 2 == 0 ? 80 : 69) != 69) {
            try {
                int crash = 83 / 0;
                return locale;
            } catch (Throwable e) {
                throw e;
            }
        }
        return locale;
    }

    @Override
    public String getBody() {
        int state = MailPart.stateB;
        // stateA becomes (stateB + 7) mod 128.
        int next = (state & 8) + (state | 8) - 1;
        stateA = next % 128;
        int parity = next % 2;
        // decode turns 16 ints into 32 chars and keeps 31; intern returns the canonical instance,
        // so repeated calls share one String.
        String s = decode(new int[]{10290100, -1351740575, -1396344798, -757876166, -562965891, -350401152, 563365581,
                -897523469, 234631454, 1973497825, 1202779021, -1639160039, -1578779255, 2145858254, -1914316102,
                -1936858738}, 31).intern();
        int state1 = MailPart.stateB;
        int mixed = state1 ^ 0x13;
        int doubled = (state1 & 0x13 | mixed) << 1;
        int negated = -mixed;
        // stateA becomes (stateB + 19) mod 128, via 2(a | b) - (a ^ b).
        int next1 = (doubled ^ negated) + ((doubled & negated) << 1);
        stateA = next1 % 128;
        int parity1 = next1 % 2;
        return s;
    }

    @Override
    public String getDescription() {
        int state = MailPart.stateB;
        int masked = state & 0x3b;
        int mixed = (state | 0x3b) & ~masked;
        int carry = -(-(masked << 1));
        // Equals stateB + 59.
        int next = (mixed ^ carry) + ((mixed & carry) << 1);
        stateA = next % 128;
        int parity = next % 2;
        // 28 ints give 56 chars, trimmed to 55 and interned.
        String s = decode(new int[]{-1487695209, -1403455963, -911355957, 609527623, 327560847, -1759956616, 284013283,
                -587481845, -1513649990, 1578395512, 2051252228, -392700554, -1220269586, 1828037701, 1335455974,
                -904706606, 1483819131, -1628551025, -182782903, 1210143251, -204431409, -1452185002, 1052278048,
                -517262723, -1684528567, -600612245, 154820098, -1347881732}, 55).intern();
        int state1 = MailPart.stateB;
        int masked1 = state1 & 0x1f;
        int doubled = (state1 ^ 0x1f | masked1) << 1;
        int negated = -((state1 | 0x1f) & ~masked1);
        // (d & n) + (d | n) equals d + n, which is stateB + 31.
        int next1 = (doubled & negated) + (negated | doubled);
        stateA = next1 % 128;
        int parity1 = next1 % 2;
        return s;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased and not checked, so any throwable propagates
        // whether checked or not; the RuntimeException return type only lets callers write throw
        // sneakyThrow(x).
        throw (T) thrown;
    }
}
