/*
 * Key-store cipher that forwards reset, encoding, encryption, decryption, key transformation and
 * signature checks to a SecretVault opened for this store's alias. Every method also moves two
 * static counters, stateA and stateB, taking values modulo 128. The parity of an intermediate sum
 * picks between branches. Some branches make an extra reflective call on Object and unwrap its
 * exception. init must run before verify: it stores the SecretParams that verify passes to the
 * engine and marks the store ready.
 */
package unnamed;

class SignatureCipher extends EncryptedKeyStore {
    private static byte[] byteTable = null;
    private static int keySize;

    /**
     * Set by init to the caller's SecretParams, or to SecretParams.DEFAULT when those are null. It
     * is read by verify.
     */
    private SecretParams params;
    private static char[] charTable3;
    private final SecretVault engine;
    // Rolling state counters
    private static int stateA;
    private static boolean flagT;
    private static boolean useDirectTable;
    private static int shiftAmount;
    private static int stateB;

    private static final byte[] emptyBytes;
    private static final String emptyString;

    // Rebuilds a string from the byte table
    private static String decodeName(int offset, int indexOffset, short arrayOffset) {
        int b = indexOffset * 3 + 104;
        int a = 3 - (offset * 4);
        byte[] data = new byte[arrayOffset * 2 + 8];
        int i = 0;
        if (byteTable == null) {
            int temp = data.length + b;
            b = temp + 3;
        }
        while (true) {
            i += 1;
            a += 1;

            data[i - 1] = (byte) b;
            if (i == data.length) {
                break;
            }
            int val = b;
            int a_val = a;
            byte[] table = byteTable;
            val += table[a_val];
            b = val + 3;
        }
        return new String(data, 0);
    }

    /**
     * Called from the static block after initStaticData, so byteTable is already assigned when the
     * character table and flags are set.
     */
    static void initByteTable() {

        charTable3 = new char[]{};

        useDirectTable = true;

        shiftAmount = 20;

        flagT = true;

    }

    static {
        // The order matters: initStaticData assigns byteTable and keySize before initByteTable
        // sets the flags that decodeText reads.
        initStaticData();
        stateA = 0;
        stateB = 1;
        initByteTable();
        emptyBytes = new byte[]{};
        emptyString = new String(emptyBytes);
        final int maxIdx = stateA + 28 - 1;
        // With stateA at 0, maxIdx is 27, so stateB starts at 27.
        stateB = maxIdx % 128;
        int parity = maxIdx % 2;
    }

    private static void initStaticData() {
        byteTable = new byte[]{};
        keySize = 149;
    }

    // Decodes a string through the character table
    private static String decodeText(int shift, String charSource, int[] codes, String byteSource) {
        try {
            int index = 0;
            byte[] resBytes = byteSource != null ? byteSource.getBytes("") : null;
            char[] res = charSource != null ? charSource.toCharArray() : null;
            char[] table = charTable3;
            int offset = shiftAmount;
            if (flagT) {
                int next = stateA + 71;
                stateB = next % 128;
                int parity = next % 2;
                int l = resBytes.length;
                char[] result = new char[l];
                for (int j = 0; j < l; j++) {
                    int step = stateA + 23;
                    stateB = step % 128;
                    int stepParity = step % 2;
                    result[j] = (char) (table[resBytes[l - 1 - j] + shift] - offset);
                }
                return new String(result);
            }
            if (useDirectTable) {
                int m = res.length;
                char[] result = new char[m];
                for (; index < m; index++) {
                    result[index] = (char) (table[res[m - 1 - index] - shift] - offset);
                }
                return new String(result);
            }
            int len = codes.length;
            char[] buffer = new char[len];
            int step = stateB + 51;
            while (true) {
                stateA = step % 128;
                int parity = step % 2;
                if (index >= len) {
                    return new String(buffer);
                }
                buffer[index] = (char) (table[codes[len - 1 - index] - shift] - offset);
                index++;
                step = stateB + 111;
            }
        } catch (Throwable e) {
            // Any failure, including a checked exception, leaves through sneakyThrow unwrapped.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void reset() {
        try {
            int current = stateB;
            // (x ^ 0x77) + ((x & 0x77) << 1) equals x + 0x77. From stateB 27 it gives 146, so
            // stateA becomes 18.
            int next = (current ^ 0x77) + ((current & 0x77) << 1);
            stateA = next % 128;
            int parity = next % 2;
            engine.clearKeys();
            int after = stateA;
            // ((x | 0x4b) << 1) - (x ^ 0x4b) equals x + 0x4b. With 18 it gives 93, which is odd,
            // so the reflective branch is skipped.
            int step = ((after | 0x4b) << 1) - (after ^ 0x4b);
            stateB = step % 128;
            if (step % 2 == 0) {
                byte zero = 0;
                try {
                    ((Integer) Object.class.getMethod(decodeName(zero, zero, zero), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                    return;
                } catch (Throwable e) {
                    // Reflection wraps failures in InvocationTargetException, so the cause is
                    // rethrown when one exists.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final int getLimit() {
        final int checkVal = stateA + 73;
        int current = stateB = checkVal % 128;
        int parity = checkVal % 2;
        int step = current + 48 - 1;
        stateA = step % 128;
        int stepParity = step % 2;
        return 512 * 1024;
    }

    SignatureCipher(String key) throws StorageCryptoException {
        super(key);
        // The vault is bound to the alias resolved by the superclass constructor from key.
        engine = new SecretVault(getAlias());
    }

    @Override
    protected final byte[] encode(byte[] data) throws StorageCryptoException {
        try {
            int current = stateB;
            // (x & 0x6f) + (x | 0x6f) equals x + 0x6f. Both branches return
            // engine.encryptData(data).
            int next = (current & 0x6f) + (current | 0x6f);
            stateA = next % 128;
            byte[] result;
            if (next % 2 != 0) {
                result = engine.encryptData(data);
                byte zero = 0;
                try {
                    ((Integer) Object.class.getMethod(decodeName(zero, zero, zero), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } else {
                result = engine.encryptData(data);
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void setKey(String alias) throws StorageCryptoException {
        int next = stateA + 46 - 1;
        stateB = next % 128;
        if (next % 2 == 0) {
            engine.openSession(getAlias());
            int unreachable = 66 / 0;
        } else {
            engine.openSession(getAlias());
        }
    }

    @Override
    protected final byte[] encrypt(byte[] message) throws StorageCryptoException {
        int next = stateA + 85;
        stateB = next % 128;
        int parity = next % 2;
        // Encryption goes to engine.encryptSafe. The counter updates after it do not change the
        // result.
        byte[] result = engine.encryptSafe(message);
        int current = stateB;
        int step = (current & 0x47) + (current | 0x47);
        stateA = step % 128;
        if (step % 2 == 0) {
            return result;
        }
        int unreachable = 17 / 0;
        return result;
    }

    @Override
    protected final byte[] decrypt(byte[] data) throws StorageCryptoException {
        try {
            int current = stateB;
            int next = ((current | 0x4b) << 1) - (current ^ 0x4b);
            stateA = next % 128;
            int parity = next % 2;
            // Decryption is forwarded to engine.encryptWithSourceKey.
            byte[] result = engine.encryptWithSourceKey(data);
            int after = stateB;
            int step = (after ^ 0x19) + ((after & 0x19) << 1);
            stateA = step % 128;
            if (step % 2 != 0) {
                byte zero = 0;
                try {
                    ((Integer) Object.class.getMethod(decodeName(zero, zero, zero), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                    return result;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final byte[] transform(byte[] key) throws StorageCryptoException {
        int next = stateA + 75;
        stateB = next % 128;
        int parity = next % 2;
        // Delegates to engine.encryptWithSalt. The surrounding counter steps do not affect the
        // returned array.
        byte[] score = engine.encryptWithSalt(key);
        int step = stateA + 51;
        stateB = step % 128;
        int stepParity = step % 2;
        return score;
    }

    @Override
    protected final String getStoreName() {
        int next = stateB + 13;
        int current = stateA = next % 128;
        int parity = next % 2;
        // Returns the shared emptyString constant built in the static block.
        String name = emptyString;
        int step = current + 40 - 1;
        stateB = step % 128;
        int stepParity = step % 2;
        return name;
    }

    @Override
    public boolean verify(byte[] publicKey, byte[] source) throws StorageCryptoException {
        try {
            int current = stateA;
            // (x & 0x5f) + (x | 0x5f) equals x + 0x5f. Its parity only chooses whether isOpen is
            // paired with a reflective call.
            int next = (current & 0x5f) + (current | 0x5f);
            stateB = next % 128;
            opened: {
                if (next % 2 == 0) {
                    boolean open = isOpen();
                    byte zero = 0;
                    try {
                        ((Integer) Object.class.getMethod(decodeName(zero, zero, zero), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    if (!open) {
                        break opened;
                    }
                } else if (!isOpen()) {
                    break opened;
                }
                arguments: {
                    if (publicKey != null) {
                        int step = stateB + 112 - 1;
                        stateA = step % 128;
                        if (step % 2 == 0) {
                            if (publicKey.length == 0) {
                                break arguments;
                            }
                        } else {
                            int length = publicKey.length;
                            byte zero = 0;
                            int nonEmpty;
                            try {
                                ((Integer) Object.class.getMethod(decodeName(zero, zero, zero), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                                nonEmpty = length != 0 ? 1 : 0;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            if (nonEmpty == 0) {
                                break arguments;
                            }
                        }
                        if (source != null) {
                            int t = stateB + 7;
                            stateA = t % 128;
                            if (t % 2 != 0) {
                                int length = source.length;
                                int unreachable = 88 / 0;
                                if (length == 0) {
                                    break arguments;
                                }
                            } else if (source.length == 0) {
                                break arguments;
                            }
                            boolean result = engine.verify(publicKey, source, params);
                            // close runs only after a successful engine.verify call, so a failing
                            // or rejected argument leaves the store open.
                            close();
                            int after = stateA;
                            int p = ((after | 0xf) << 1) - (after ^ 0xf);
                            stateB = p % 128;
                            int parity = p % 2;
                            return result;
                        }
                    }
                }
                // Reached when an argument is null or empty.
                String str = decodeText(127, null, null, "")
                        .intern();
                throw new StorageCryptoException(str);
            }
            // Reached when the store is not open.
            String str = decodeText(127, null, null, "")
                    .intern();
            throw new StorageCryptoException(str);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void init(CipherParameters2 params) throws StorageCryptoException {
        // init on an already open store is rejected rather than re-keyed.
        if (isOpen()) {
            throw new StorageCryptoException(decodeText(127, null, null, "")
                    .intern());
        }
        // Only KeyParameters are accepted. Other parameter types fail with code 10901.
        if (!(params instanceof KeyParameters)) {
            throw new StorageCryptoException(decodeText(127, null, null, "")
                    .intern(), 10901);
        }
        // params, the engine setup and ready are changed together under LOCK.
        synchronized (LOCK) {
            SecretParams keyParams = ((KeyParameters) params).getParams();
            this.params = (keyParams != null) ? keyParams : SecretParams.DEFAULT;
            engine.initializeFrom(getAlias(), params);
            ready = true;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
