/*
 * Looks up a session context in an object store, keyed by the API key bytes turned into text, and
 * returns it once the context and its locale, request, response and meta are all non-null. The
 * charset name and the null-check messages come from decodeText, which runs int pairs through
 * BlockCipher.transform. The reflective method name comes from decodeString, which builds it from
 * the static byte table. The static initializer must fill table and begin before either decoder
 * runs. Store and charset failures become wrapped exceptions carrying a message read reflectively,
 * and every throwable leaves resolve unchecked via sneakyThrow.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Parses a session context from encoded bytes and checks that its fields are set.
 */
public class ResourceResolver implements ResourceLoader {

    private static byte[] table = null;
    private static int seed;
    private static int step;
    private static int phase;
    private static int[] begin;

    static {
        // KEY fills table and seed first, because decodeString reads table.
        KEY();
        step = 0;
        phase = 1;
        begin = new int[]{-600765706, -1297033411, 1807125209, 1133545693, 777689457, 1445697119, 1897283547, -965356455, -1617468552, 1978196118, -885402124, -1454892376, 1995837883, -1164538250, -80415746, -230775458, 2129139567, 643540713};
    }

    @Override
    public ApiResult resolve(String locale, byte[] apiKey) throws AccessDeniedException {
        try {
            // contextName is passed as the name to every null check below.
            String contextName = decodeText(new int[]{-952371521, -1805174047, 421783273, 1325926453, 61966632, 511217458, 1579677925, -1425871928, -719470411, 386112138, -2057308932, -1923373466, 360742191, -1329759829, 1075472864, -2136201753}, 32).intern();
            SessionContext sessionContext;
            try {
                ObjectStore objectStore = ServiceLocator2.getInstance();
                String REFERENCE_FACTORY = decodeText(new int[]{182525968, 1857542225, -1836933443, 1834175776}, 5).intern();
                sessionContext = objectStore.get(new String(apiKey, REFERENCE_FACTORY), SessionContext.class);
            } catch (RemoteFault e) {
                String message;
                try {
                    Class<?> type = RemoteFault.class;
                    byte zero = 0;
                    // With all-zero arguments, decodeString builds 10 bytes and starts reading
                    // table at index 4. The resulting name is called reflectively with no
                    // parameters on the caught exception.
                    message = (String) type.getMethod(decodeString(zero, zero, zero), (Class<?>[]) null).invoke(e, (Object[]) null);
                } catch (Throwable t) {
                    // When the reflective call fails inside the invoked method, the underlying
                    // cause is rethrown rather than the reflection wrapper.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                throw new WrappedException2(e, message);
            } catch (UnsupportedEncodingException e) {
                String message;
                try {
                    Class<?> type = UnsupportedEncodingException.class;
                    byte zero = 0;
                    message = (String) type.getMethod(decodeString(zero, zero, zero), (Class<?>[]) null).invoke(e, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                throw new AccessDeniedException(e, message);
            }
            int current = step;
            // (a ^ 0x15) + ((a & 0x15) << 1) equals a + 0x15, so step 0 gives phase 21.
            int mixed = (current & ~0x15 | ~current & 0x15) + ((current & 0x15) << 1);
            phase = mixed % 128;
            // The context itself is checked before its getters are called below.
            SafeUtils.requireNonNull(sessionContext, contextName);
            SafeUtils.requireNonNullWithDetail(sessionContext.getLocale(), contextName, decodeText(new int[]{921089801, -171768735, 1169220722, -1998402396}, 6).intern());
            SafeUtils.requireNonNullWithDetail(sessionContext.getRequest(), contextName, decodeText(new int[]{1900531799, 1292070047, -220896821, -650034625}, 7).intern());
            SafeUtils.requireNonNullWithDetail(sessionContext.getResponse(), contextName, decodeText(new int[]{1333530475, -912852567, -1096836123, -767578692}, 8).intern());
            SafeUtils.requireNonNullWithDetail(sessionContext.getMeta(), contextName, decodeText(new int[]{-183135470, 1328969580}, 4).intern());
            // next is phase plus 79; for example, phase 21 gives next 100, and step becomes 100.
            int next = phase + 80 - 1;
            step = next % 128;
            // The counters always keep this value even, so the context is returned
            if (next % 2 == 0) {
                return sessionContext;
            }
            throw null;
        } catch (Throwable undeclared) {
            // Checked exceptions from the store, the reflection or the rethrown causes all pass
            // through here without being declared.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable is thrown as is and never causes a
        // ClassCastException.
        throw (T) thrown;
    }

    private static void KEY() {
        table = new byte[]{124, 21, 86, -46, 5, 22, -32, 31, 21, 7, -11, 13, 5};
        seed = 62;
    }

    /**
     * Each byte after the first adds table[keyId] - 7 to the previous value and then advances
     * keyId. The hibyte-0 String constructor maps each byte to the char (byte & 0xff).
     */
    private static String decodeString(short uuidVersion, byte expectedEncoding, byte signatureLength) {
        int value = 103 - expectedEncoding * 3;
        int length = 10 - signatureLength * 3;
        byte[] shifts = table;
        int keyId = 4 - uuidVersion * 2;
        byte[] bytes = new byte[length];
        int lastByteIndex = length - 1;
        int i;
        if (shifts == null) {
            value = lastByteIndex + value - 7;
            keyId++;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            bytes[i] = (byte) value;
            if (i == lastByteIndex) {
                return new String(bytes, 0);
            }
            i++;
            value = value + shifts[keyId] - 7;
            keyId++;
        }
    }

    /**
     * blocks needs an even length, since each step reads blocks[i + 1]. Each int pair gives four
     * chars, its high and low 16 bits in order.
     */
    private static String decodeText(int[] blocks, int length) {
        phase = (step + 69) % 128;
        char[] block = new char[4];
        char[] out = new char[blocks.length << 1];
        // The clone gives each call its own key array, so changes made by transform stay out of
        // begin.
        int[] key = (int[]) begin.clone();
        for (int i = 0; i < blocks.length; i += 2) {
            phase = (step + 1) % 128;
            block[0] = (char) (blocks[i] >> 16);
            block[1] = (char) blocks[i];
            block[2] = (char) (blocks[i + 1] >> 16);
            block[3] = (char) blocks[i + 1];
            BlockCipher.transform(block, key, false);
            out[i << 1] = block[0];
            out[(i << 1) + 1] = block[1];
            out[(i << 1) + 2] = block[2];
            out[(i << 1) + 3] = block[3];
        }
        // length truncates the output; for example, 4 ints yield 8 chars and length 5 keeps the
        // first 5.
        return new String(out, 0, length);
    }
}
