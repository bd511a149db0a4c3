/*
 * Maps integer status codes to exceptions whose messages are decoded on demand from one packed
 * character table. checkStatus picks the exception type and numeric code for each status and asks
 * messageFor, or decode directly, for the text. messageFor chooses a slice of the table and a mask
 * per status, and decode XORs that slice back into a String. All three methods share the static
 * counters cursor and phase, which each call overwrites modulo 128, so whether an even/odd check
 * fails depends on the whole sequence of earlier calls.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

public class StringDecoder {

    // Rolling counters advanced on every call.
    private static int cursor = 1;
    /**
     * Second rolling counter, always kept in 0..127 by the same modulo-128 arithmetic as cursor.
     */
    private static int phase = 0;

    /**
     * Per-position mask multiplied by the character index in decode; only the low 16 bits of each
     * product survive the char cast.
     */
    private static long key = 7432932231860867440L;
    /**
     * Packed table of 1573 chars; each message is a contiguous slice addressed by offset and
     * length.
     */
    private static char[] data;

    static {
        // Reads the table as 16-bit chars, two bytes per char in the buffer's default big-endian
        // order, since asCharBuffer views the byte buffer rather than decoding a charset.
        try {
            char[] chars = new char[1573];
            ByteBuffer bb = ByteBuffer.wrap("".getBytes("ISO-8859-1"));
            CharBuffer cb = bb.asCharBuffer();
            cb.get(chars, 0, 1573);
            data = chars;
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, leave the initializer without being
            // declared or wrapped.
            throw rethrow(throwable);
        }
    }


    /**
     * Returns the interned message for a status code; unknown codes fall to the default slice. The
     * counter check runs before the switch, so an odd sum throws before any decoding happens. For
     * example, with the starting cursor of 1, the sum is 76, which is even, so the first call
     * passes and phase becomes 76.
     */
    private static String messageFor(int n) {
        int sum = cursor + 75;
        phase = sum % 128;
        // An odd counter value ends in an ArithmeticException.
        if (sum % 2 != 0) {
            try {
                int trap = 19 / 0;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        String s;
        switch (n) {
            case -3001:
                // Some cases also rewrite cursor or phase after decoding. These writes replace the
                // values decode just set, which changes the parity seen by the next call.
                s = decode(22, (char) 0xa486, 1476).intern();
                cursor = (phase + 65) % 128;
                return s;
            case -3000:
                return decode(23, (char) 0, 1453).intern();
            case -1300:
                return decode(29, (char) 0x6ff1, 1424).intern();
            case -900:
                return decode(22, (char) 0, 1402).intern();
            case 0:
                // Slices are laid end to end: this one covers 0..6, the -101 slice starts at 7 and
                // runs 51 chars to 57, and the -102 slice starts at 58.
                s = decode(7, (char) 0x8e42, 0).intern();
                cursor = (phase + 81) % 128;
                return s;
            case -301:
                return decode(25, (char) 0x1cfa, 933).intern();
            case -300:
                s = decode(82, (char) 0xf770, 851).intern();
                cursor = (phase + 101) % 128;
                return s;
            case -604:
                s = decode(28, (char) 0, 1247).intern();
                phase = (cursor + 17) % 128;
                return s;
            case -603:
                return decode(22, (char) 0, 1326).intern();
            case -602:
                return decode(27, (char) 6096, 1299).intern();
            case -601:
                return decode(24, (char) 0, 1275).intern();
            case -600:
                return decode(31, (char) 63351, 1216).intern();
            case -133:
                return decode(24, (char) 24105, 1192).intern();
            case -132:
                return decode(19, (char) 0, 1173).intern();
            case -131:
                return decode(44, (char) 0, 1358).intern();
            case -130:
                return decode(10, (char) 0, 1348).intern();
            case -129:
                return decode(25, (char) 0, 1106).intern();
            case -128:
                s = decode(33, (char) 0x8588, 1073).intern();
                cursor = (phase + 1) % 128;
                return s;
            case -127:
                s = decode(42, (char) 0, 1131).intern();
                cursor = (phase + 107) % 128;
                return s;
            case -126:
                return decode(24, (char) 56354, 1049).intern();
            case -125:
                s = decode(60, (char) 0, 989).intern();
                cursor = (phase + 45) % 128;
                return s;
            case -124:
                s = decode(31, (char) 0x2fb5, 958).intern();
                cursor = (phase + 67) % 128;
                return s;
            case -123:
                return decode(14, (char) 38528, 837).intern();
            case -122:
                return decode(38, (char) 0, 799).intern();
            case -121:
                s = decode(39, (char) 0x49eb, 760).intern();
                phase = (cursor + 77) % 128;
                return s;
            case -120:
                s = decode(47, (char) 0, 713).intern();
                cursor = (phase + 9) % 128;
                return s;
            case -119:
                return decode(47, (char) 0, 666).intern();
            case -118:
                return decode(47, (char) 0, 619).intern();
            case -117:
                return decode(17, (char) 502, 602).intern();
            case -116:
                s = decode(26, (char) 0, 576).intern();
                phase = (cursor + 89) % 128;
                return s;
            case -115:
                return decode(29, (char) 0, 547).intern();
            case -114:
                return decode(26, (char) 0, 521).intern();
            case -113:
                s = decode(25, (char) 0, 496).intern();
                phase = (cursor + 73) % 128;
                return s;
            case -112:
                return decode(33, (char) 0x63a8, 463).intern();
            case -111:
                return decode(25, (char) 0, 438).intern();
            case -110:
                return decode(34, (char) 5237, 404).intern();
            case -109:
                s = decode(23, (char) 0x81ac, 381).intern();
                cursor = (phase + 5) % 128;
                return s;
            case -108:
                s = decode(56, (char) 0, 325).intern();
                phase = (cursor + 43) % 128;
                return s;
            case -107:
                return decode(13, (char) 0, 294).intern();
            case -105:
                s = decode(63, (char) 0, 231).intern();
                cursor = (phase + 91) % 128;
                return s;
            case -104:
                s = decode(48, (char) 0, 183).intern();
                cursor = (phase + 57) % 128;
                return s;
            case -103:
                s = decode(68, (char) 0x4650, 115).intern();
                phase = (cursor + 45) % 128;
                return s;
            case -102:
                s = decode(57, (char) 0x79b5, 58).intern();
                phase = (cursor + 43) % 128;
                return s;
            case -101:
                return decode(51, (char) 43602, 7).intern();
            case -100:
                s = decode(18, (char) 0, 307).intern();
                phase = (cursor + 69) % 128;
                return s;
            default:
                // Ends at 1519; the -605 slice in checkStatus starts at 1520 and runs 27 chars,
                // and the last slice starts at 1547 and runs 26 chars, ending exactly at the table
                // size of 1573.
                return decode(22, (char) 0, 1498).intern();
        }
    }

    // XOR-decodes a slice of the packed character table.
    private static String decode(int n, char c, int n1) {
        // Each decode advances both counters before doing any work, so even a call for the same
        // slice shifts later parity checks.
        int next = phase + 33;
        cursor = next % 128;
        phase = (cursor + 29) % 128;
        char[] str = new char[n];
        for(int i = 0; i < n; i++) {
            // The char is widened to long for the XOR with i*key, then cast back to 16 bits; at
            // i=0 the key term is zero, so the first char is just data[n1] ^ c.
            str[i] = (char)(data[n1 + i] ^ i * key ^ c);
        }
        return new String(str);
    }



    /**
     * Returns true only for status 0; every other status ends in an exception, so the result is
     * never false. Each branch pairs an exception type with a numeric code (3238, 3237, 3228 or
     * 3223), and the message comes from messageFor or from a fixed slice.
     */
    public static boolean checkStatus(int status) throws StorageException1, SecurityException1, ParseException2, CryptoException2 {
        cursor = (phase + 3) % 128;
        switch(status) {
            case 0 : {
                // The same parity check as in messageFor, but run only on the success path after
                // cursor has been set from phase.
                int next = cursor + 51;
                phase = next % 128;
                // An odd counter value ends in an ArithmeticException.
                if (next % 2 != 0) {
                    int trap = 63 / 0;
                }
                return true;
            }

            case -3001:
                // -3001 gets code 3238, while the large group below shares code 3237 with the same
                // exception type.
                throw new CryptoException2(messageFor(status), 3238);

            case -1300:
                // These branches throw without calling messageFor, so the counters are left as
                // they were set on entry.
                throw new UncheckedStatusException();

            case -900:
            case -301:
            case -300:
                throw new ParseException2(messageFor(status));

            case -605:
                // This status has no case in messageFor, so its message is taken straight from a
                // fixed slice at offset 1520.
                throw new NativeException(3228, decode(27, (char) 0x02cb, 1520).intern());

            case -604:
            case -603:
            case -602:
            case -601:
            case -600:
                throw new NativeException(3223, messageFor(status));

            case -133:
            case -122:
                throw new IllegalModeException(messageFor(status));

            case -107:
                throw new IllegalStateException();

            case -101:
                throw new IllegalArgumentException();

            case -3000:
            case -132:
            case -131:
            case -130:
            case -129:
            case -128:
            case -127:
            case -126:
            case -125:
            case -124:
            case -123:
            case -121:
            case -120:
            case -119:
            case -118:
            case -117:
            case -116:
            case -115:
            case -114:
            case -113:
            case -112:
            case -111:
            case -110:
            case -109:
            case -108:
            case -105:
            case -104:
            case -103:
            case -102:
            case -100:
                throw new CryptoException2(messageFor(status), 3237);

            default:
                // Unlisted statuses get the same exception type as -900/-301/-300, but with a
                // fixed message instead of one looked up per status.
                throw new ParseException2(decode(26, (char) 0x36ee, 1547).intern());
        }
    }

    /**
     * E is inferred as RuntimeException at the call site, so the compiler needs no throws clause
     * even for checked exceptions. The RuntimeException return type only lets callers write throw
     * rethrow(...); the method never returns normally.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }



}
