/*
 * Builds an HTTP client response from either a server page result or an access-denied exception,
 * passing a numeric status code, a message string and a header map up to HttpClientBase. The
 * constructors evaluate resolveStatusCode, then resolveOptions, then buildHeaders, in that order.
 * These three methods and decodeChars advance two shared static counters, stateA and stateB, kept
 * in the range 0 to 127, and several steps branch on the parity of a counter sum. Messages, header
 * keys and comparison strings are produced at run time by decodeChars from charTable, which the
 * static initializer fills once, and then interned. Method names for the reflective calls come
 * from decodeTable and decodeKey.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Instance state lives in HttpClientBase and every helper here is static, so the counters are
 * shared across all instances and all constructor calls in the process.
 */
public class ServiceClient2 extends HttpClientBase implements ResponseListener {
    /**
     * Byte source for decodeKey, read as running deltas; buildHeaders also takes its first element
     * as all three decodeKey seeds.
     */
    private static byte[] keyBytes = null;
    private static int keyIndex;

    /**
     * Byte source for decodeTable, read as running deltas starting at index seed1 + 5.
     */
    private static byte[] tableBytes = null;
    private static int tableIndex;

    /**
     * stateA and stateB are advanced in turn by adding a constant to one and storing the sum
     * modulo 128 in the other, so each stays in 0..127. Because they are static and start at 0 and
     * 1, the branch any call takes depends on every earlier call.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Multiplied by the character index in decodeChars; the long product is XORed and then cut to
     * 16 bits by the char cast, so only its low bits affect the output.
     */
    private static long xorKey = 1629327522074852030L;
    /**
     * Shared source of all decoded text; decodeChars reads len consecutive entries starting at
     * base.
     */
    private static char[] charTable;

    static {
        // Both byte arrays are installed before any decode call can run. An exception escaping
        // this block, including a checked one passed through rethrow, makes class initialisation
        // fail.
        try {
            initTableBytes();
            initKeyBytes();
            char[] decoded = new char[1282];
            byte[] raw = ("".getBytes("ISO-8859-1"));
            // Views the ISO-8859-1 bytes as big-endian UTF-16 units, two bytes per char, so
            // filling all 1282 entries takes 2564 bytes of raw.
            CharBuffer buffer = ByteBuffer.wrap(raw).asCharBuffer();
            buffer.get(decoded, 0, decoded.length);
            charTable = decoded;
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    /**
     * Delegates with a null exception and a null function name, so resolveOptions chooses its text
     * from data alone and resolveStatusCode maps data.code.
     */
    public ServiceClient2(ResponseData.PageResult data) {
        this(data, null, null);
    }

    /**
     * Java evaluates the super arguments left to right, so resolveStatusCode advances the shared
     * counters before resolveOptions and buildHeaders read them, and reordering the calls changes
     * which parity branches run. A non-null ex takes priority over data for both the status code
     * and the message.
     */
    public ServiceClient2(ResponseData.PageResult data, AccessDeniedException ex, String errorFunctionName) {
        super(resolveStatusCode(data, ex), 2000,
                resolveOptions(data, ex, errorFunctionName),
                ex, buildHeaders(data));
    }

    /**
     * Uses the same decoded message as the exception branch of resolveOptions but never calls
     * resolveOptions or buildHeaders, so the headers are always an empty HashMap and only
     * resolveStatusCode and decodeChars move the counters.
     */
    public ServiceClient2(AccessDeniedException ex) {
        super(resolveStatusCode(null, ex),
                2000,
                decodeChars(53, (char) 0, 0).intern(),
                ex, new HashMap<>());
    }

    /**
     * Runs first in the static initializer and installs the array that decodeTable reads.
     */
    private static void initTableBytes() {
        byte[] buf = new byte[]{};
        tableBytes = buf;
        tableIndex = 55;
    }

    /**
     * Produces (length * 3) + 10 bytes. The first is seed2 * 3 + 103, and each later byte adds
     * tableBytes[j] - 7 to a running value; j starts at seed1 + 4 and is incremented before each
     * read. For the call in invokeNamedGetter, length 0, seed1 -1 and seed2 0 give 10 bytes, read
     * from table indices 4 through 12.
     */
    private static String decodeTable(short length, byte seed1, byte seed2) {
        byte[] b = tableBytes;
        int i = 0;
        int v = seed2 * 3 + 103;
        int j = i + seed1 + 4;
        int size = ((length) * 3) + 10;
        byte[] bs = new byte[size];
        int limit = size - 1;
        if (b == null) {
            v = v + j - 7;
        }
        while (true) {
            bs[i] = (byte) v;
            if (i == limit) break;
            i++;
            j++;
            v = v + b[j] - 7;
        }
        // The String(byte[], int hibyte) constructor turns each byte into a char in 0..255 with a
        // zero high byte, without any charset decoding.
        return new String(bs, 0);
    }

    /**
     * Writes seed2 * 4 + 8 bytes, starting at 104 - seed1 * 2 and adding keyBytes[k] + 3 for each
     * further byte, with k starting at length * 4 + 4 and read before it is incremented. For
     * example, seeds of 1 give 12 bytes that read key indices 8 through 18.
     */
    private static String decodeKey(int seed1, byte seed2, short length) {
        byte[] b = keyBytes;
        byte[] data = new byte[seed2 * 4 + 8];
        int i = 0;
        int k = length * 4 + 4;
        int v = 104 - seed1 * 2;
        if (b == null) {
            v = v + k + 3;
            k++;
        }
        while (true) {
            data[i] = (byte) v;
            i++;
            if (i == data.length) break;
            v = v + b[k] + 3;
            k++;
        }
        return new String(data, 0);
    }

    /**
     * Runs after initTableBytes in the static initializer and installs the array that decodeKey
     * and buildHeaders read.
     */
    private static void initKeyBytes() {
        byte[] buf = new byte[]{};
        keyBytes = buf;
        keyIndex = 175;
    }

    /**
     * Builds a string of len chars from charTable starting at base. The branch is fixed for the
     * whole call because t is recomputed from stateB, which the loop never changes. When stateB is
     * odd, stateB + 111 is even and every char i becomes charTable[base + i] ^ (i * xorKey) ^
     * seed. When stateB is even, the other branch runs and i jumps by 33, leaving the skipped
     * slots as zero chars. For example, stateB 33 gives t = 144 and the XOR path.
     */
    private static String decodeChars(int len, char seed, int base) {
        // stateA is set even when len is 0; the loop body then never runs and an empty string
        // comes back.
        int t = stateB + 7;
        stateA = t % 128;
        int size = len;
        char[] out = new char[size];
        int i = 0;
        while (i < size) {
            t = stateB + 111;
            stateA = t % 128;
            if (t % 2 == 0) {
                // The XOR is done in long arithmetic because i * xorKey is a long, and the char
                // cast keeps the low 16 bits; a seed of 0 leaves the value unchanged.
                out[i] = (char) (charTable[base + i] ^ i * xorKey ^ seed);
                i++;
            } else {
                out[i] = (char) (charTable[base - i] % (i - xorKey) - seed);
                i += 33;
            }
        }
        // Callers intern the result, so equal decoded strings share one instance, but the
        // comparisons in resolveStatusCode still use equals.
        return new String(out);
    }

    /**
     * Chooses the message passed to the superclass. The exception branch wins whenever ex is
     * non-null, then data with a non-zero code, then data with code 0, and a fixed text is used
     * when both are null. errorFunctionName only shifts the counters; its text is never read.
     */
    private static String resolveOptions(
            ResponseData.PageResult data,
            AccessDeniedException ex,
            String errorFunctionName
    ) {
        String value;
        int t = stateA + 105;
        stateB = t % 128;
        if (errorFunctionName != null) {
            t = stateB + 69;
            stateA = t % 128;
        }
        if (ex != null) {
            t = stateA + 45;
            stateB = t % 128;
            value = decodeChars(53, (char) 0, 0).intern();
            t = stateB + 25;
            stateA = t % 128;
        } else if (data != null) {
            t = stateA + 27;
            stateB = t % 128;
            if (data.code != 0) {
                value = decodeChars(45, (char) 0, 1183).intern();
                t = stateB + 31;
                stateA = t % 128;
            } else {
                t = stateA + 15;
                stateB = t % 128;
                // A two-char text with a non-zero seed, read from indices 1181 and 1182, just
                // below the slice at 1183 used for non-zero codes.
                value = decodeChars(2, '\u912f', 1181).intern();
                t = stateA + 77;
                stateB = t % 128;
            }
        } else {
            value = decodeChars(54, (char) 0, 1228).intern();
            t = stateB + 111;
            stateA = t % 128;
        }
        // Returns only when stateB + 93 is even, that is when stateB is odd; for instance, stateB
        // 33 gives t = 126, and the chosen text is returned.
        t = stateB + 93;
        stateA = t % 128;
        if (t % 2 == 0) {
            return value;
        }
        // Odd parity of the state counter is treated as a tampered state
        throw new NullPointerException();
    }

    /**
     * Returns a new mutable HashMap on each call. With data it holds four entries under decoded
     * keys: message, details, code boxed as an Integer, and reason; without data it stays empty.
     * HashMap accepts null values, so null fields are stored rather than skipped.
     */
    protected static final Map<String, Object> buildHeaders(ResponseData.PageResult data) {
        try {
            Map<String, Object> headers = new HashMap<String, Object>();
            int t;
            if (data != null) {
                t = stateA + 15;
                stateB = t % 128;
                headers.put(decodeChars(19, '\u0d9b', 53).intern(), data.message);
                headers.put(decodeChars(22, '\u921e', 72).intern(), data.details);
                headers.put(decodeChars(15, '\u48c6', 94).intern(), data.code);
                headers.put(decodeChars(18, '\u412c', 109).intern(), data.reason);
                t = stateB + 5;
                stateA = t % 128;
            }
            // When stateA + 11 is even, that is when stateA is odd, the headers come back at once;
            // otherwise a reflective call runs first, and the headers are returned only if it does
            // not throw.
            t = stateA + 11;
            stateB = t % 128;
            if (t % 2 == 0) {
                return headers;
            }
            // Reflective call on Object whose method name is decoded from keyBytes
            try {
                // The first key byte serves as all three seeds of decodeKey, whose output names a
                // public no-argument method looked up on Object. A null parameter-type array
                // matches a method with no parameters, invoke gets a null receiver, and the result
                // is cast to Integer and discarded.
                byte seed = keyBytes[0];
                ((Integer) Object.class.getMethod(decodeKey(seed, seed, seed), (Class<?>[]) null)
                        .invoke(null, (Object[]) null)).intValue();
                return headers;
            } catch (Throwable e) {
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException, so its cause is rethrown instead of the wrapper when
                // one exists; an exception with no cause propagates as it is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable cause) {
            // Lets checked reflective exceptions leave this method, which declares none, through
            // rethrow without wrapping.
            throw rethrow(cause);
        }
    }

    // Calls a no-argument method on the exception whose name is decoded from tableBytes
    private static Object invokeNamedGetter(AccessDeniedException ex) throws Throwable {
        // Byte arithmetic gives seed1 = -1 and seed2 = 0, so every call asks decodeTable(0, -1, 0)
        // for the same 10-byte method name.
        byte seed = (byte) 0;
        byte seed1 = (byte) (seed - 1);
        byte seed2 = (byte) (seed1 + 1);
        try {
            // The lookup and invocation are repeated on each call, so resolveStatusCode calls the
            // getter once per comparison. Its value is compared with String.equals, so a null or
            // non-String result never matches.
            return AccessDeniedException.class.getMethod(decodeTable(seed, seed1, seed2), (Class<?>[]) null)
                    .invoke(ex, (Object[]) null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        }
    }

    /**
     * Maps the inputs to an integer code. Only the path where stateA + 101 is odd, that is where
     * stateA is even, computes a result. For example, stateA 0 gives t = 101 and stateB = 101, and
     * the main path runs.
     */
    protected static final int resolveStatusCode(
            ResponseData.PageResult data,
            AccessDeniedException ex
    ) {
        try {
            int t = stateA + 101;
            stateB = t % 128;
            if (t % 2 != 0) {
                int result;
                // The network default, 5004 offline and 5000 online, is set before ex or data is
                // examined. An unmatched exception string or an unlisted data.code therefore
                // reports connectivity instead of a specific error.
                if (!CipherUtil.isNetworkConnected()) {
                    t = stateB + 23;
                    stateA = t % 128;
                    result = 5004;
                } else {
                    t = stateB + 67;
                    stateA = t % 128;
                    t = stateB + 59;
                    stateA = t % 128;
                    result = 5000;
                }
                resolve:
                {
                    // A null exception defers to data; if data is also null, the network default
                    // is kept.
                    if (ex == null) {
                        t = stateA + 47;
                        stateB = t % 128;
                        if (data != null) {
                            t = stateA + 1;
                            stateB = t % 128;
                            // Data codes are mapped only when stateA + 1 is odd. The even case
                            // throws ArithmeticException, which the outer catch passes through
                            // rethrow.
                            if (t % 2 == 0) {
                                throw new ArithmeticException("/ by zero");
                            }
                            int statusCode = data.code;
                            // Each listed server code maps to one fixed client code, for example
                            // 200 to 5005 and 1000 to 5000. A code of 0 becomes 0, and an unlisted
                            // code reaches default and keeps the network default.
                            switch (statusCode) {
                                case 0:
                                    t = stateB + 45;
                                    stateA = t % 128;
                                    result = 0;
                                    break;
                                case 200:
                                    t = stateA + 93;
                                    stateB = t % 128;
                                    result = 5005;
                                    break;
                                case 201:
                                    t = stateA + 99;
                                    stateB = t % 128;
                                    result = 5006;
                                    break;
                                case 301:
                                    result = 5012;
                                    break;
                                case 303:
                                    t = stateB + 103;
                                    stateA = t % 128;
                                    result = 5013;
                                    break;
                                case 304:
                                    result = 5001;
                                    break;
                                case 305:
                                    t = stateB + 111;
                                    stateA = t % 128;
                                    result = 5011;
                                    break;
                                case 306:
                                    result = 5014;
                                    break;
                                case 401:
                                    result = 5017;
                                    break;
                                case 501:
                                    t = stateB + 23;
                                    stateA = t % 128;
                                    result = 5007;
                                    break;
                                case 502:
                                    t = stateA + 107;
                                    stateB = t % 128;
                                    result = 5016;
                                    break;
                                case 503:
                                    result = 5015;
                                    break;
                                case 504:
                                    t = stateA + 37;
                                    stateB = t % 128;
                                    result = 5002;
                                    break;
                                case 505:
                                    result = 5003;
                                    break;
                                case 1000:
                                    t = stateA + 81;
                                    stateB = t % 128;
                                    result = 5000;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (decodeChars(27, '\ub7f8', 127).intern().equals(invokeNamedGetter(ex))) {
                        t = stateA + 47;
                        stateB = t % 128;
                        result = t % 2 == 0 ? 4521 : 5010;
                    } else if (decodeChars(35, (char) 0, 154).intern().equals(invokeNamedGetter(ex))) {
                        t = stateA + 91;
                        stateB = t % 128;
                        result = t % 2 == 0 ? 4429 : 5011;
                        t = stateB + 23;
                        stateA = t % 128;
                    } else if (decodeChars(31, (char) 0, 189).intern().equals(invokeNamedGetter(ex))) {
                        t = stateA + 61;
                        stateB = t % 128;
                        result = t % 2 == 0 ? 5714 : 5018;
                    } else {
                        // A match here or at the next check skips every later comparison and
                        // reaches the shared tail that sets 5020.
                        if (!decodeChars(47, '\u5573', 220).intern().equals(invokeNamedGetter(ex))) {
                            t = stateB + 101;
                            stateA = t % 128;
                            if (!decodeChars(32, (char) 0, 267).intern().equals(invokeNamedGetter(ex))) {
                                checks:
                                {
                                    // A match on this check, or on whichever of the two
                                    // parity-chosen checks below runs, leaves the checks block and
                                    // sets 5008.
                                    if (!decodeChars(18, (char) 0, 299).intern().equals(invokeNamedGetter(ex))) {
                                        t = stateA + 29;
                                        stateB = t % 128;
                                        // Where two comparisons sit under a parity test, only one
                                        // of them runs per call, so which strings can match
                                        // depends on the counter history.
                                        if (t % 2 == 0) {
                                            if (decodeChars(37, (char) 0, 22860).intern().equals(invokeNamedGetter(ex))) {
                                                break checks;
                                            }
                                        } else {
                                            if (decodeChars(24, (char) 0, 317).intern().equals(invokeNamedGetter(ex))) {
                                                break checks;
                                            }
                                        }
                                        // A match here alone sets 5021 and skips the rest.
                                        if (decodeChars(35, (char) 0, 341).intern().equals(invokeNamedGetter(ex))) {
                                            t = stateB + 91;
                                            stateA = t % 128;
                                            result = 5021;
                                            break resolve;
                                        }
                                        matched:
                                        {
                                            // Any match from here down to the check at base 785
                                            // ends the matched block and gives 5022.
                                            if (!decodeChars(20, (char) 0, 376).intern().equals(invokeNamedGetter(ex))) {
                                                t = stateB + 43;
                                                stateA = t % 128;
                                                if (t % 2 != 0) {
                                                    if (decodeChars(83, (char) 0, 16760).intern().equals(invokeNamedGetter(ex))) {
                                                        break matched;
                                                    }
                                                } else {
                                                    if (decodeChars(44, (char) 0, 396).intern().equals(invokeNamedGetter(ex))) {
                                                        break matched;
                                                    }
                                                }
                                                t = stateB + 113;
                                                stateA = t % 128;
                                                if (!decodeChars(30, (char) 0, 440).intern().equals(invokeNamedGetter(ex))) {
                                                    t = stateB + 77;
                                                    stateA = t % 128;
                                                    if (t % 2 == 0) {
                                                        if (decodeChars(48, (char) 0, 470).intern().equals(invokeNamedGetter(ex))) {
                                                            break matched;
                                                        }
                                                    } else {
                                                        if (decodeChars(115, (char) 0, 16459).intern().equals(invokeNamedGetter(ex))) {
                                                            break matched;
                                                        }
                                                    }
                                                    t = stateA + 1;
                                                    stateB = t % 128;
                                                    if (t % 2 == 0) {
                                                        if (decodeChars(113, '\u066c', 25937).intern().equals(invokeNamedGetter(ex))) {
                                                            break matched;
                                                        }
                                                    } else {
                                                        if (decodeChars(48, '\u066c', 518).intern().equals(invokeNamedGetter(ex))) {
                                                            break matched;
                                                        }
                                                    }
                                                    if (!decodeChars(39, '\ue7a9', 566).intern().equals(invokeNamedGetter(ex))) {
                                                        t = stateB + 19;
                                                        stateA = t % 128;
                                                        if (!decodeChars(43, '\u4f47', 605).intern().equals(invokeNamedGetter(ex))) {
                                                            t = stateA + 109;
                                                            stateB = t % 128;
                                                            if (!decodeChars(48, (char) 0, 648).intern().equals(invokeNamedGetter(ex))) {
                                                                t = stateA + 117;
                                                                stateB = t % 128;
                                                                if (t % 2 == 0) {
                                                                    if (decodeChars(105, (char) 0, 23984).intern().equals(invokeNamedGetter(ex))) {
                                                                        break matched;
                                                                    }
                                                                } else {
                                                                    if (decodeChars(89, (char) 0, 696).intern().equals(invokeNamedGetter(ex))) {
                                                                        break matched;
                                                                    }
                                                                }
                                                                t = stateA + 17;
                                                                stateB = t % 128;
                                                                if (!decodeChars(28, (char) 0, 785).intern().equals(invokeNamedGetter(ex))) {
                                                                    // A match on this text, or on any check in the known
                                                                    // block down to base 1023, falls out of the block
                                                                    // and gives 5009.
                                                                    String expected = decodeChars(21, '\u1646', 813).intern();
                                                                    Object actual = invokeNamedGetter(ex);
                                                                    known:
                                                                    {
                                                                        if (!expected.equals(actual)) {
                                                                            t = stateB + 7;
                                                                            stateA = t % 128;
                                                                            if (t % 2 != 0) {
                                                                                if (decodeChars(59, '\u4df0', 20231).intern().equals(invokeNamedGetter(ex))) {
                                                                                    break known;
                                                                                }
                                                                            } else {
                                                                                if (decodeChars(17, '\u4df0', 834).intern().equals(invokeNamedGetter(ex))) {
                                                                                    break known;
                                                                                }
                                                                            }
                                                                            if (!decodeChars(29, '\u5d81', 851).intern().equals(invokeNamedGetter(ex))) {
                                                                                t = stateB + 35;
                                                                                stateA = t % 128;
                                                                                if (!decodeChars(49, '\u48c0', 880).intern().equals(invokeNamedGetter(ex))) {
                                                                                    t = stateB + 43;
                                                                                    stateA = t % 128;
                                                                                    if (t % 2 == 0) {
                                                                                        if (decodeChars(33, '\u17af', 929).intern().equals(invokeNamedGetter(ex))) {
                                                                                            break known;
                                                                                        }
                                                                                    } else {
                                                                                        if (decodeChars(126, '\u17af', 21652).intern().equals(invokeNamedGetter(ex))) {
                                                                                            break known;
                                                                                        }
                                                                                    }
                                                                                    t = stateB + 105;
                                                                                    stateA = t % 128;
                                                                                    if (!decodeChars(61, (char) 0, 962).intern().equals(invokeNamedGetter(ex))) {
                                                                                        t = stateB + 79;
                                                                                        stateA = t % 128;
                                                                                        if (!decodeChars(42, '\u9c2b', 1023).intern().equals(invokeNamedGetter(ex))) {
                                                                                            // A match at base 1065 gives 5023 when stateA + 89
                                                                                            // is odd and 11872 when it is even.
                                                                                            if (decodeChars(16, (char) 0, 1065).intern().equals(invokeNamedGetter(ex))) {
                                                                                                t = stateA + 89;
                                                                                                stateB = t % 128;
                                                                                                result = t % 2 == 0 ? 11872 : 5023;
                                                                                                break resolve;
                                                                                            }
                                                                                            // Matches at base 1081 or 1102 reach the shared 5024
                                                                                            // assignment. Otherwise a last parity-chosen
                                                                                            // comparison decides between 5024 and keeping the
                                                                                            // network default.
                                                                                            if (!decodeChars(21, (char) 0, 1081).intern().equals(invokeNamedGetter(ex))) {
                                                                                                t = stateB + 77;
                                                                                                stateA = t % 128;
                                                                                                if (!decodeChars(64, '\u3198', 1102).intern().equals(invokeNamedGetter(ex))) {
                                                                                                    t = stateA + 29;
                                                                                                    stateB = t % 128;
                                                                                                    if (t % 2 != 0) {
                                                                                                        if (!decodeChars(15, (char) 0, 1166).intern().equals(invokeNamedGetter(ex))) {
                                                                                                            break resolve;
                                                                                                        }
                                                                                                    } else {
                                                                                                        if (!decodeChars(46, (char) 0, 7005).intern().equals(invokeNamedGetter(ex))) {
                                                                                                            break resolve;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            t = stateA + 45;
                                                                                            stateB = t % 128;
                                                                                            result = 5024;
                                                                                            break resolve;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    result = 5009;
                                                                    break resolve;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        t = stateA + 103;
                                        stateB = t % 128;
                                        result = 5022;
                                        break resolve;
                                    }
                                }
                                t = stateA + 125;
                                stateB = t % 128;
                                result = 5008;
                                break resolve;
                            }
                        }
                        t = stateA + 21;
                        stateB = t % 128;
                        result = 5020;
                    }
                }
                // Returns only when stateB + 95 is even, that is when stateB is odd; otherwise it
                // throws even though a result was computed.
                t = stateB + 95;
                stateA = t % 128;
                if (t % 2 == 0) {
                    return result;
                }
                throw new NullPointerException();
            }
            // With stateA odd, the network state is still queried but discarded, and no status
            // code is produced.
            CipherUtil.isNetworkConnected();
            throw new NullPointerException();
        } catch (Throwable cause) {
            // Every failure, including reflective lookup errors and exceptions thrown by the
            // getter, leaves through rethrow without wrapping.
            throw rethrow(cause);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw rethrow(e), so the compiler
        // treats the call site as a throw. The cast to T is unchecked and erased, so the throwable
        // propagates as it is, checked or not, without a throws clause at the caller.
        throw (T) thrown;
    }
}
