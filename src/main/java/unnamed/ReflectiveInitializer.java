/*
 * The constructor requires a non-null fingerprint source, stores it as keySource and runs
 * initialize, turning an IOException into a ParseException2. When data is absent, initialize
 * optionally prepares DataSource if Registry is enabled. It then runs the soft-lock, flush and
 * hardware-key checks in that order and loads new data. Two counters, wrapped to 0 to 127 and
 * advanced on each pass, pick branches by parity. Some branches make a reflective call whose
 * method name comes from decodeBytes, and every throwable is rethrown unchanged through
 * sneakyThrow.
 */
package unnamed;

import java.io.IOException;

public class ReflectiveInitializer extends SecureStorage {
    private static byte[] decodeTable;
    private static int seedValue;

    static {
        initTables();
    }

    /**
     * These are declared after the static block, so they are assigned after initTables runs.
     * unscrambleChars and initialize both advance them.
     */
    private static int stateA5 = 0;
    private static int stateB5 = 1;
    private static char charKeyA = '\u3127';
    private static char charKeyB = '\u4b55';
    private static char charKeyC = '\ubd56';
    private static char charKeyD = '\u074a';

    public ReflectiveInitializer() {
    }

    public ReflectiveInitializer(FingerprintSource fingerprintSource) throws ParseException2 {
        if (fingerprintSource == null) {
            throw new IllegalArgumentException(unscrambleChars("").intern());
        }

        this.keySource = fingerprintSource;

        try {
            this.initialize();
        } catch (IOException e) {
            // The IOException arrives here as the original object because sneakyThrow rethrows it
            // unwrapped.
            throw new ParseException2(3100, e, unscrambleChars("").intern());
        }
    }

    private static String decodeBytes(int encoded, byte i, int state) {
        int a = i + 4;
        int b = 104 - 2 * state;
        byte[] localTable = decodeTable;
        // The output length is encoded*4+8. Each byte is the running value b, which then advances
        // by the table entry at the next index plus 3.
        int n = encoded * 4 + 8;

        byte[] out = new byte[n];
        int pos;
        if (localTable == null) {
            b = n + a + 3;
            pos = 0;
        } else {
            pos = 0;
        }

        while (true) {
            a++;
            out[pos] = (byte) b;
            pos++;
            if (pos == n) {
                return new String(out, 0);
            }

            b = b + localTable[a] + 3;
        }
    }

    private void initialize() throws IOException, ParseException2 {
        try {
            int state = stateA5 + 5;
            stateB5 = state % 128;
            // Leaving checkData means data is absent, and the load sequence after that block runs.
            // Leaving loadData skips the sequence and keeps the existing data.
            loadData:
            {
                checkData:
                {
                    if (state % 2 != 0) {
                        if (this.data == null) {
                            break checkData;
                        }
                    } else {
                        byte[] dataBeforeCheck = this.data;
                        try {
                            ((Integer) Object.class.getMethod(decodeBytes(0, (byte) -1, 0), null).invoke(null, null)).intValue();
                        } catch (Throwable e) {
                            // Unwraps the target exception of the reflective call so the caller
                            // sees its cause.
                            Throwable originalException = e.getCause();
                            if (originalException != null) {
                                throw originalException;
                            }

                            throw e;
                        }
                        if (dataBeforeCheck == null) {
                            break checkData;
                        }
                    }
                    stateB5 = (stateA5 + 13) % 128;
                    break loadData;
                }

                if (Registry.isEnabled()) {
                    state = stateB5 + 51;
                    stateA5 = state % 128;
                    if (state % 2 == 0) {
                        DataSource.prepare();
                    } else {
                        DataSource.prepare();

                        try {
                            ((Integer) Object.class.getMethod(decodeBytes(0, (byte) -1, 0), null).invoke(null, null)).intValue();
                        } catch (Throwable e) {
                            Throwable originalException = e.getCause();
                            if (originalException != null) {
                                throw originalException;
                            }

                            throw e;
                        }
                    }
                }

                // Data is replaced only if all three calls before the load return normally.
                this.checkSoftLock();
                this.flushData();
                this.checkHardwareKey();
                this.data = DataSource.load();
                stateA5 = (stateB5 + 51) % 128;
            }

            state = stateA5 + 5;
            stateB5 = state % 128;

            if (state % 2 == 0) {
                try {
                    ((Integer) Object.class.getMethod(decodeBytes(0, (byte) -1, 0), null).invoke(null, null)).intValue();
                } catch (Throwable e) {
                    Throwable originalException = e.getCause();
                    if (originalException != null) {
                        throw originalException;
                    }

                    throw e;
                }
            }
        } catch (Throwable t) {
            // Every throwable, checked ones included, leaves unchanged.
            throw sneakyThrow(t);
        }
    }

    private static String unscrambleChars(String text) {
        Object source = text;
        int state = stateB5 + 109;
        stateA5 = state % 128;
        if (state % 2 != 0) {
            // always throws ArithmeticException
            int zero = 0 / 0;
            if (text != null) {
                source = text.toCharArray();
            }
        } else if (text != null) {
            source = text.toCharArray();
        }

        // Each step reads chars i and i+1, so the input length must be even.
        char[] chars = (char[]) source;
        char[] out = new char[chars.length];
        char[] pair = new char[2];
        for (int i = 0; i < chars.length; i += 2) {
            stateB5 = (stateA5 + 125) % 128;
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            CharPairCipher.transform(pair, charKeyC, charKeyB, charKeyD, charKeyA);
            out[i] = pair[0];
            out[i + 1] = pair[1];
        }

        // The first output char gives the length of the string taken from index 1.
        return new String(out, 1, out[0]);
    }

    private static void initTables() {
        decodeTable = new byte[]{};
        seedValue = 110;
    }

    /**
     * Returning RuntimeException lets callers write throw sneakyThrow(t), so the compiler sees the
     * path end. The unchecked cast rethrows any Throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
