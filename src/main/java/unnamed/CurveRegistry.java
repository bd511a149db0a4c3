/*
 * Keeps a registry of named curves in three hashtables and builds each curve's domain parameters
 * only when asked for them. The name table is keyed by KeyEncoder.encode(name), and the other two
 * tables are keyed by CurveId. The static block sets the mix fields, creates one provider and
 * registers it under StandardCurveIds.DEFAULT_CURVE. getDomainParams finds a provider by id and
 * returns the provider's value. Every method moves stepCounter and stepIndex forward mod 128, and
 * the parity of each result picks which branch runs.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Hashtable;

public class CurveRegistry {
    /**
     * mixLong, mixInt and mixChar are XORed into every char that decryptString produces, and
     * initDefaults sets them.
     */
    private static long mixLong;
    private static int mixInt;
    private static char mixChar;
    // Rolling counters; some of their parities deliberately end in an exception
    private static int stepCounter = 1;
    static LazyValue provider;
    /**
     * Maps the encoded form of a name to its CurveId.
     */
    static final Hashtable curvesByName;
    /**
     * Maps a CurveId to its LazyValue provider, and getDomainParams reads this table.
     */
    static final Hashtable providersByCurve;
    /**
     * Maps a CurveId back to the name exactly as it was passed to register.
     */
    static final Hashtable namesByCurve;
    private static int stepIndex;

    static {
        // This has to run before the decryptString call below, because the mix fields feed into
        // every decrypted char.
        initDefaults();
        provider = new LazyValue() {
            private static int stepCounter;
            private static int stepIndex = 1;
            private static int[] table = {};

            // Splits each int into two chars, the high 16 bits first (0x00010002 gives 0x0001 then
            // 0x0002). It sends each pair of ints through BlockTransform.apply as a four-char
            // block, writes the results out in order and returns the first length chars.
            private static String decode(int[] codes, int length) {
                char[] buf;
                char[] buf2;
                int[] key;
                int step, i;
                final int nextIndex = stepCounter + 107;
                stepIndex = nextIndex % 128;
                boolean isOdd = nextIndex % 2 != 0;
                if (isOdd) {
                    buf = new char[4];
                    buf2 = new char[codes.length << 1];
                    // Each call works on its own copy of table, so the shared array is the same at
                    // the start of every call.
                    key = table.clone();
                    step = 0;
                } else {
                    buf = new char[2];
                    buf2 = new char[codes.length >> 0];
                    key = table.clone();
                    step = 1;
                }
                for (i = step; i < codes.length; i += 2) {
                    final int nIdx = stepIndex + 37;
                    stepCounter = nIdx % 128;
                    boolean even = nIdx % 2 == 0;

                    int c1 = codes[i];
                    buf[0] = (char) (c1 >> 16);
                    buf[1] = (char) c1;
                    c1 = codes[i + 1];
                    buf[2] = (char) (c1 >> 16);
                    buf[3] = (char) c1;
                    BlockTransform.apply(buf, key, false);
                    // Each int becomes two chars, so the pair of ints at i and i+1 fills buf2[2i]
                    // through buf2[2i+3].
                    int j = i << 1;
                    buf2[j] = buf[0];
                    buf2[j + 1] = buf[1];
                    buf2[j + 2] = buf[2];
                    buf2[j + 3] = buf[3];
                }
                return new String(buf2, 0, length);
            }

            @Override
            protected DomainParams createValue() {
                BigInteger number = decodeBigInteger(decode(new int[] {}, 64).intern());
                BigInteger number2 = decodeBigInteger(decode(new int[] {}, 64).intern());
                BigInteger chunk_a = decodeBigInteger(decode(new int[] {}, 64).intern());
                BigInteger chunk_b = decodeBigInteger(decode(new int[] {}, 64).intern());
                BigInteger one = BigInteger.valueOf(1L);
                Cipher2 pk = resolveCurve(new Cipher2.CurveSpec(number,
                        number2, chunk_a, chunk_b, one));
                BasePoint basePoint = new BasePoint(pk, ByteCodec.decode(decode(new int[] {
                }, 130).intern()));
                DomainParams domainParams = new DomainParams(pk, basePoint,
                        chunk_b, one, null);
                int nIdx = stepIndex + 51;
                stepCounter = nIdx % 128;
                boolean odd = nIdx % 2 != 0;
                if (odd) {
                    int fail = 1 / 0;
                }
                return domainParams;
            }
        };
        // These tables must exist before register runs below, or its put calls would dereference
        // null.
        curvesByName = new Hashtable();
        providersByCurve = new Hashtable();
        namesByCurve = new Hashtable();
        register(decryptString(0, "", '\000', "", "")
                .intern(), StandardCurveIds.DEFAULT_CURVE, provider);
        int nIdx = stepCounter + 9;
        stepIndex = nIdx % 128;
        boolean even = nIdx % 2 == 0;
        if (!even) {
            throw null;
        }
    }

    /**
     * Copies the nonce and key2 chars, XORs xor into the first nonce char and adds key to the
     * third key char. For each ciphertext char it then advances both arrays with
     * KeySchedule.advance and XORs the char with state[(i+3)%4] and the mix fields: i=0 reads
     * state[3] and i=1 reads state[0].
     */
    private static String decryptString(int key, String nonce, char xor, String cipherText, String key2) {
        char[] keyData = null;
        char[] cipherData;
        char[] nonceData = null;
        int nIdx = stepIndex + 25;
        stepCounter = nIdx % 128;
        boolean odd = nIdx % 2 != 0;
        if (!odd) {
            throw null;
        }
        if (key2 != null) {
            keyData = key2.toCharArray();
            nIdx = stepCounter + 91;
            stepIndex = nIdx % 128;
            odd = nIdx % 2 != 0;
        }
        cipherData = cipherText != null ? cipherText.toCharArray() : null;
        if (nonce != null) {
            nIdx = stepCounter + 75;
            stepIndex = nIdx % 128;
            odd = nIdx % 2 != 0;
            nonceData = nonce.toCharArray();
            nIdx = stepIndex + 7;
            stepCounter = nIdx % 128;
            odd = nIdx % 2 != 0;
        }
        char[] state = nonceData.clone();
        char[] keyState = keyData.clone();
        state[0] = (char) (xor ^ state[0]);
        keyState[2] += (char) key;
        int length = cipherData.length;
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
            KeySchedule.advance(state, keyState, i);
            // After initDefaults, mixLong and mixInt are 0, so only mixChar 0xAAC4 changes the
            // output.
            buf[i] = (char) (int) (cipherData[i] ^ state[(i + 3) % 4] ^ mixLong ^ mixInt ^ mixChar);
        }
        return new String(buf);
    }

    /**
     * Signum 1 reads the bytes as a non-negative magnitude, so the single byte 0xFF gives 255, not
     * -1.
     */
    private static BigInteger toBigInteger(String v) {
        BigInteger number = new BigInteger(1, ByteCodec.decode(v));
        int nIdx = stepCounter + 107;
        stepIndex = nIdx % 128;
        boolean even = nIdx % 2 == 0;
        if (!even) {
            throw null;
        }
        return number;
    }

    private static Cipher2 prepareCurve(Cipher2 curve) {
        int nIdx = stepCounter + 125;
        stepIndex = nIdx % 128;
        boolean isOdd = nIdx % 2 != 0;
        if (isOdd) {
            int d = 68 / 0;
        }
        nIdx = stepIndex + 47;
        stepCounter = nIdx % 128;
        boolean even = nIdx % 2 == 0;
        if (even) {
            throw null;
        }
        // When the method gets this far, the curve comes back unchanged.
        return curve;
    }

    /**
     * Returns null for an id that was never registered, and otherwise returns whatever the
     * registered provider's getValue gives.
     */
    public static DomainParams getDomainParams(CurveId curve) {
        int nIdx = stepIndex + 53;
        stepCounter = nIdx % 128;
        boolean isOdd = nIdx % 2 == 0;
        LazyValue ver = (LazyValue) providersByCurve.get(curve);
        boolean isNull = ver == null;
        DomainParams params;
        if (isNull) {
            nIdx = stepIndex + 27;
            stepCounter = nIdx % 128;
            boolean oddy = nIdx % 2 == 0;
            params = null;
        } else {
            params = ver.getValue();
            nIdx = stepIndex + 123;
            stepCounter = nIdx % 128;
            boolean oddydd = nIdx % 2 == 0;
        }
        return params;
    }

    static BigInteger decodeBigInteger(String value) {
        int nIdx = stepCounter + 7;
        stepIndex = nIdx % 128;
        if (nIdx % 2 == 0) {
            BigInteger number = toBigInteger(value);
            nIdx = stepIndex + 23;
            stepCounter = nIdx % 128;
            if (nIdx % 2 != 0) {
                return number;
            }
            throw null;
        }
        toBigInteger(value);
        throw null;
    }

    /**
     * Fills all three tables. Registering the same id again replaces its name and provider.
     * Hashtable refuses null keys and values, so id, name and provider must be non-null.
     */
    static void register(String name, CurveId id, LazyValue provider) {
        int nIdx = stepIndex + 91;
        stepCounter = nIdx % 128;
        boolean oddOp = nIdx % 2 == 0;
        curvesByName.put(KeyEncoder.encode(name), id);
        namesByCurve.put(id, name);
        providersByCurve.put(id, provider);
        nIdx = stepCounter + 111;
        stepIndex = nIdx % 128;
        boolean evenOp = nIdx % 2 == 0;
    }

    /**
     * Passes the curve through prepareCurve and returns the result.
     */
    static Cipher2 resolveCurve(Cipher2 curve) {
        int nIdx = stepIndex + 35;
        stepCounter = nIdx % 128;
        boolean odd = nIdx % 2 != 0;
        Cipher2 prepared = prepareCurve(curve);
        nIdx = stepIndex + 7;
        stepCounter = nIdx % 128;
        odd = nIdx % 2 != 0;
        return prepared;
    }

    /**
     * Sets the values that decryptString mixes into each char.
     */
    static void initDefaults() {
        mixChar = '\uAAC4';
        mixLong = 0l;
        mixInt = 0;
    }
}
