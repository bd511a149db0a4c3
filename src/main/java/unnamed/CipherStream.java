package unnamed;

/**
 * A {@link WireTransport} that encrypts outgoing and decrypts incoming payloads of the
 * {@link MessageKind#ENCRYPTED} kind. All other kinds are passed through unchanged.
 * The session key is derived on every call and wiped after use.
 * <p>
 * <b>Not thread-safe.</b>
 */
public class CipherStream implements WireTransport {
    private Encoder encoder;
    private MessageSink sink;
    private byte[] key;
    private byte[] iv;

    private static byte[] scrambleTable = null;
    private static int tableSize;
    private static int stateA, stateB;
    private static long seedValue;
    static {
        initTables();
        stateA = 0; stateB = 1;
        seedValue = -3639202405768944470L;
    }

    /**
     * @param encoder source of incoming payloads
     * @param sink    receiver of outgoing payloads
     * @param key     key material, may be null (defensively cloned)
     * @param iv      initialization vector, may be null (defensively cloned)
     */
    public CipherStream(Encoder encoder, MessageSink sink, byte[] key, byte[] iv) {
        if (encoder == null) throw new IllegalArgumentException(unscrambleChars("").intern());
        if (sink == null) throw new IllegalArgumentException(unscrambleChars("").intern());

        this.encoder = encoder;
        this.sink = sink;

        this.key = key == null ? null : key.clone();
        this.iv = iv != null ? iv.clone() : null;
    }

    /**
     * Initializes the table used for unscrambling strings.
     */
    private static void initTables() {
        scrambleTable = new byte[]{};
        tableSize = 71;
    }

    /**
     * Decodes a string from the scramble table.
     * @param start Selects the position in the table to start at
     * @param shift Selects the initial value
     * @param length Selects the length of the output
     * @return Returns the unscrambled bytes as a String
     */
    private static String unscrambleBytes(int start, short shift, int length) {
        final byte[] table = scrambleTable;
        int index = start * 2 + 4;
        final int size = length * 4 + 10;
        int value = 103 - shift * 2;
        byte[] out = new byte[size];
        int pos = -1;
        final int last = size - 1;
        if (table == null) {
            value = last + -value - 7;
            index++;
            pos = -1;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + -table[index] - 7;
            index++;
        }
    }

    /**
     * Unscrambles the character codes in str and returns the
     * unscrambled String.
     * @param str A scrambled String
     * @return Returns the String which as been unscrambled
     */
    private static String unscrambleChars(String str) {
        int counter = stateB + 63;
        stateA = counter % 128;

        char[] t = str.toCharArray();
        char c = t[0];

        char[] x = new char[t.length - 1];

        counter = stateB + 107;
        stateA = counter % 128;
        int i = 1;
        while (i < t.length) {
            int step = stateA + 85;
            stateB = step % 128;
            if (step % 2 == 0) {
                x[i] = (char) (int) ((t[i] ^ i + c) / seedValue);
                i += 3;
                continue;
            }
            x[i - 1] = (char) (int) (t[i] ^ i * c ^ seedValue);
            i++;
        }
        return new String(x);
    }

    /**
     * Encrypts payloads of the {@link MessageKind#ENCRYPTED} kind, then forwards to the sink.
     */
    @Override
    public void write(MessageType kind, byte[] data)
            throws StorageException, SecurityException, ParseException2, CryptoException2 {

        stateA = (stateB + 69) % 128;
        if (kind == MessageKind.ENCRYPTED) {
            final int branch = stateB + 5;
            stateA = branch % 128;
            final byte[] sessionKey = KeyDeriver.derive(this.key, this.iv);

            byte[] encrypted = null;

            try {
                encrypted = CryptoUtil.encrypt(data, sessionKey);
                sink.write(kind, encrypted);
            } catch (GeneralSecurityFailure ce) {
                throw new WrappedException(ce, failureMessage(ce), new Object[0]);
            } finally {
                CipherUtil.xorInPlace(sessionKey);
                CipherUtil.xorInPlace(encrypted);
            }

            // Control-flow guard of the obfuscated counters
            if (branch % 2 != 0) {
                int trap = 43 / 0;
            }
            stateA = (stateB + 99) % 128;

        } else {
            sink.write(kind, data);
            stateA = (stateB + 47) % 128;
        }

        final int guard = stateB + 71;
        stateA = guard % 128;
        if (guard % 2 != 0) {
            throw null;
        }
    }

    /**
     * Pulls from the encoder and decrypts before returning, when applicable.
     */
    @Override
    public byte[] read(MessageType kind) throws StorageException, SecurityException,
            ParseException2, CryptoException2 {

        stateB = (stateA + 37) % 128;
        final byte[] data = encoder.read(kind);

        if (kind == MessageKind.ENCRYPTED) {
            final int branch = stateA + 121;
            stateB = branch % 128;
            final byte[] sessionKey = KeyDeriver.derive(this.key, iv);

            byte[] decrypted;

            try {
                decrypted = CryptoUtil.decrypt(data, sessionKey);
            } catch (GeneralSecurityFailure ce) {
                throw new WrappedException(ce, failureMessage(ce), new Object[0]);
            } finally {
                CipherUtil.xorInPlace(data);
                CipherUtil.xorInPlace(sessionKey);
            }

            // Control-flow guard of the obfuscated counters
            if (branch % 2 == 0) {
                throw null;
            }
            return decrypted;
        }
        stateB = (stateA + 33) % 128;
        return data;
    }

    /**
     * Reads the message of a failure through the accessor whose name is stored in the scramble table.
     */
    private static String failureMessage(GeneralSecurityFailure failure) {
        try {
            return (String) GeneralSecurityFailure.class
                    .getMethod(unscrambleBytes(0, (short) 0, 0), (Class<?>[]) null)
                    .invoke(failure, (Object[]) null);
        } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
