/*
 * Encodes and decodes byte arrays through one UrlSafeBase64Alphabet held in a static field,
 * collecting the output in a ByteArrayOutputStream. When the encoder fails, encrypt and decrypt
 * build a message from decodeText output plus the failure's own message, which is read through
 * reflection using a method name from decodeChars. They then throw a wrapping exception that keeps
 * the original as its cause. Any throwable leaving either method propagates unchecked through
 * rethrow, and the counters stateCounter and stateIndex are static and shared by every caller.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class CipherUtil2 {
    /**
     * The same encoder instance serves both encrypt and decrypt for the life of the class.
     */
    private static final BinaryTextEncoder cipher;
    /**
     * mixLong, mixInt and mixChar are XORed into every character decodeText produces; resetMix
     * sets their values.
     */
    private static long mixLong;

    private static int mixInt;
    private static char mixChar;
    private static byte[] tableBytes = null;
    private static int tableLimit;
    /**
     * Both counters are always reduced modulo 128 after adding a positive step to a non-negative
     * value, so they stay within 0..127.
     */
    private static int stateCounter;
    private static int stateIndex;

    static {
        // The table and counters are set before the encoder is created, so decodeChars and
        // decodeText find them ready.
        initTable();
        stateCounter = 0;
        stateIndex = 1;
        resetMix();
        cipher = new UrlSafeBase64Alphabet();
        // With stateIndex at 1 this gives 30, so stateCounter becomes 30 and the parity is even,
        // letting initialisation finish normally.
        int next = stateIndex + 29;
        stateCounter = next % 128;
        int parity = next % 2;
        if ((parity == 0 ? 1 : 0) != 1) {
            throw null;
        }
    }

    private static void initTable() {
        tableBytes = new byte[]{};
        tableLimit = 251;
    }

    public static byte[] decrypt(byte[] in) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // The whole input array is decoded in one call, from offset 0 for in.length bytes.
                cipher.decodeBytes(in, 0, in.length, byteArrayOutputStream);
            } catch (Exception exception) {
                StringBuilder builder = new StringBuilder()
                        .append(decodeText(1218583796, "", '\u31d8', "", "").intern());
                String message;
                try {
                    byte zero = (byte) 0;
                    // the message getter is looked up by its encoded name
                    message = (String) Exception.class
                            .getMethod(decodeChars(zero, zero, zero), (Class<?>[]) null)
                            .invoke(exception, (Object[]) null);
                } catch (Throwable reflectionError) {
                    // An InvocationTargetException from invoke is unwrapped, so the underlying
                    // cause is rethrown in its place.
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
                // The original exception stays attached as the cause of the new one.
                throw new DecryptionException(builder.append(message).toString(), exception);
            }
            int next = stateCounter + 1;
            stateIndex = next % 128;
            byte[] result;
            if ((next % 2 == 0 ? 1 : 0) != 1) {
                result = byteArrayOutputStream.toByteArray();
            } else {
                result = byteArrayOutputStream.toByteArray();
                throw new ArithmeticException("/ by zero");
            }
            return result;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Copies the key and state texts, XORs the first key char with mask and adds seed to the third
     * state char. For each payload position, CharMixer.mix first updates both arrays, then the
     * payload char is XORed with one key char and the three mix fields. The result has exactly as
     * many chars as payload.
     */
    private static String decodeText(int seed, String keyText, char mask, String payload, String stateText) {
        Object keySource = keyText;
        Object payloadSource = payload;
        Object stateSource = stateText;

        int next = stateIndex + 73;
        stateCounter = next % 128;
        int parity = next % 2;

        if (stateText != null) {
            stateSource = stateText.toCharArray();
            next = stateCounter + 67;
            stateIndex = next % 128;
            parity = next % 2;
        }

        char[] stateChars = (char[]) stateSource;
        char[] payloadChars = (char[]) (payload != null ? payload.toCharArray() : payloadSource);

        if (keyText != null) {
            next = stateCounter + 11;
            stateIndex = next % 128;
            parity = next % 2;
            keySource = keyText.toCharArray();
        }

        char[] currentKeyA = ((char[]) keySource).clone();
        char[] currentKeyC = stateChars.clone();

        currentKeyA[0] = (char) (mask ^ currentKeyA[0]);
        currentKeyC[2] += (char) seed;

        int keyLength = payloadChars.length;
        char[] decoded = new char[keyLength];
        for (int i = 0; i < keyLength; i++) {
            CharMixer.mix(currentKeyA, currentKeyC, i);
            // The key char used cycles through indexes 3, 0, 1, 2, so position 0 reads
            // currentKeyA[3] and position 5 reads currentKeyA[0].
            int index = (i + 3) % 4;
            decoded[i] = (char) (int) (payloadChars[i]
                    ^ currentKeyA[index]
                    ^ mixLong
                    ^ mixInt
                    ^ mixChar);
        }

        return new String(decoded);
    }

    static void resetMix() {
        mixChar = (char) 15360;
        mixLong = 0;
        mixInt = 0;
    }

    public static byte[] encrypt(byte[] bytes) {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                // The whole input is encoded in one call, from offset 0 for bytes.length bytes.
                cipher.encode(bytes, 0, bytes.length, out);
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder()
                        .append(decodeText(1995689267, "", '\u9f3d', "", "").intern());
                String exceptionMessage;
                try {
                    byte zero = (byte) 0;
                    // the message getter is looked up by its encoded name
                    exceptionMessage = (String) Exception.class
                            .getMethod(decodeChars(zero, zero, zero), (Class<?>[]) null)
                            .invoke(e, (Object[]) null);
                } catch (Throwable reflectionError) {
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
                throw new CauseWrapperException(builder.append(exceptionMessage).toString(), e);
            }

            int next = stateIndex + 85;
            stateCounter = next % 128;
            int parity = next % 2;
            return out.toByteArray();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds 10 − 3·lengthKey bytes. The first byte comes from valueKey, and each later byte is
     * the previous one minus the next table entry minus 7. The table index starts at 3 −
     * 2·indexKey and is advanced before each read.
     */
    private static String decodeChars(byte lengthKey, byte valueKey, byte indexKey) {
        int value = valueKey * 3 + 103;
        byte[] table = tableBytes;
        int index = 3 - indexKey * 2;
        int resultLength = 10 - lengthKey * 3;
        byte[] result = new byte[resultLength];
        int position = -1;
        int last = resultLength - 1;
        if (table == null) {
            position = -1;
            value = value + -last - 7;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            index++;
            if (position == last) {
                // The hibyte constructor puts 0 in the high byte of every char, so each byte
                // becomes exactly one char.
                return new String(result, 0);
            }
            value = value + -table[index] - 7;
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return lets callers write throw rethrow(t), so the compiler
        // sees the branch end. The unchecked cast to T lets checked throwables pass without being
        // declared.
        throw (T) thrown;
    }
}
