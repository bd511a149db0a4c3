/*
 * package unnamed; An in-memory cache with three keyed stores plus a cipher-backed store. Values
 * from putSecure are held XOR-masked with a fresh random pad of equal length, and getValue XORs
 * the two halves back together. Values from put go to the CipherWrapper, whose key the constructor
 * takes from a key provider or derives from the configured secret and a device setting. Every map
 * is keyed by toKey's string form of the key bytes. All instance methods are synchronized, while
 * the static opCounter and opState counters are shared by every instance and every static helper.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Keeps values in memory masked with random pads and hands cipher-backed
 * entries to a {@link CipherWrapper}.
 */
final class EncryptedCache {
    /**
     * Read by decodeName and indexed directly by the constructor and newRandomBytes; initByteTable
     * must fill it before any of them runs.
     */
    private static byte[] byteTable = null;
    private static int tableOffset = 0;
    private static final byte[] emptyBytes;
    private static char[] charTable;
    private static int opCounter = 0;
    /**
     * opCounter and opState are static, not per instance, and are stepped modulo 128 by nearly
     * every method; the parity of the new value picks which branch runs.
     */
    private static int opState = 1;

    /**
     * Holds the entries written by put and read by getEncrypted, containsEncrypted and remove; it
     * is built once in the constructor and never replaced.
     */
    private CipherWrapper store = null;

    /**
     * Holds the XOR-masked values from putSecure; the pad that unmasks each one sits under the
     * same key in secondaryMap.
     */
    private HashMap<String, byte[]> valueMap;
    /**
     * Holds the random pads, one per masked value, each as long as the value it masks.
     */
    private HashMap<String, byte[]> secondaryMap;
    /**
     * Holds CacheEntry objects from putEntry; it is separate from the byte-valued maps, so
     * contains does not see these keys.
     */
    private HashMap<String, CacheEntry> entryMap;

    static {
        // The byte and char tables are filled first because decodeName and decodeText read them,
        // and any later static or constructor code may call those.
        initByteTable();
        opCounter = 0;
        opState = 1;
        initCharTable();
        emptyBytes = new byte[]{};
        int opType = opCounter;
        opState = ((opType | 0x1b) + (opType & 0x1b)) % 128;
        opType %= 2;
    }

    /**
     * If a key provider is set, its key is used as is; otherwise the key is derived by encrypt
     * from the secret's bytes and a secure-settings string. Either way getSecret() is read for the
     * CipherWrapper, so the secret must be non-null even when a key provider exists.
     */
    public EncryptedCache(CacheConfig cacheConfig) throws CacheException, StorageCryptoException {
        byte[] ss = null;
        try {
            if (cacheConfig.getKeyProvider() != null) {
                ss = cacheConfig.getKeyProvider().getKey();
            } else {
                byte[] keyBytes = cacheConfig.getSecret().getBytes();
                final Context c = cacheConfig.getContext();

                ContentResolver cr = null;
                try {
                    // The class and method names are built by decodeName; the method takes no
                    // arguments, is invoked on the context, and its result is cast to
                    // ContentResolver.
                    Class cClazz = Class.forName(decodeName(byteTable[7], byteTable[38], byteTable[44]));
                    Method m = cClazz.getMethod(decodeName((byte) -byteTable[26], byteTable[6], byteTable[14]), null);
                    Object result1 = m.invoke(c, null);
                    cr = (ContentResolver) result1;
                } catch (Throwable ex) {
                    // Reflection wraps what the target throws, so the cause is thrown when
                    // present, and the caller sees the underlying exception rather than the
                    // wrapper.
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                // The setting name comes from decodeText; the string returned is turned into bytes
                // and becomes the second half of the input to encrypt.
                String androidId = Settings.Secure.getString(cr, decodeText("", new int[]{}, true).intern());
                byte[] myIds = androidId.getBytes();
                ss = encrypt(keyBytes, myIds);
            }
            // The derived or provided key and the secret's bytes go to CipherWrapper along with
            // the store mode, algorithm and provider from the config.
            this.store = new CipherWrapper(ss, cacheConfig.getSecret().getBytes(), cacheConfig.getStoreMode(), cacheConfig.getStoreAlgorithm(), cacheConfig.getStoreProvider());

            // The key bytes are wiped once CipherWrapper has been built with them; the maps are
            // created only after this, so a failure earlier leaves no cache.
            ByteUtil.wipe(ss);

            this.valueMap = new HashMap();
            this.secondaryMap = new HashMap();
            this.entryMap = new HashMap();
        } catch (Throwable ex) {
            // Any failure, checked or not, leaves the constructor as the original exception via
            // rethrow, not wrapped in another one.
            throw rethrow(ex);
        }
    }

    /**
     * Byte arrays compare by identity as HashMap keys, so each key is encoded with ByteCodec3 into
     * a String. Equal key bytes then reach the same entry in all three maps.
     */
    private String toKey(byte[] keyData) {
        String s = new String(ByteCodec3.encode(keyData));
        int opType = opCounter;
        opType = (opType | 0x21) + (opType & 0x21);
        opState = opType % 128;
        opType %= 2;
        if (opType != 0) {
            return s;
        }
        // throws NullPointerException
        throw null;
    }

    /**
     * Builds lengthBase + 9 bytes. The first byte is valueBase + 97, and each later byte adds
     * table[index] - 3 to the previous one, with index starting at 76 - indexBase and rising by
     * one per byte. For example, lengthBase 0 yields a 9-byte name that reads table entries 76 -
     * indexBase through 83 - indexBase.
     */
    private static String decodeName(int valueBase, int indexBase, byte lengthBase) {
        int length = lengthBase + 9;
        int index = 75 - indexBase;
        int value = valueBase + 97;
        byte[] table = byteTable;
        byte[] out = new byte[length];
        int pos = 0;
        if (table == null) {
            value = value + length - 3;
        }

        while (true) {
            index++;
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }

            // Each byte is a running sum, so changing one table entry shifts every byte after it.
            value = value + table[index] - 3;
            pos = next;
        }
    }

    /**
     * Copies params[1] chars from charTable starting at params[0], then applies up to four passes
     * in order: a chained transform when data is non-null, a left rotation by params[3], a
     * reversal when isMatch is true, and a subtraction of params[2] from each char when params[2]
     * > 0.
     */
    private static String decodeText(String data, int[] params, boolean isMatch) {
        try {
            byte[] d = data != null ? data.getBytes("") : null;
            int start = params[0];
            int length = params[1];
            int xor = params[2];
            int reverse = params[3];
            char[] d1 = new char[length];
            System.arraycopy(charTable, start, d1, 0, length);

            int opType;
            // In this pass each new char depends on the previous result (prev), so the chars must
            // be produced strictly left to right.
            if (d != null) {
                opType = opCounter + 91;
                opState = opType % 128;
                opType %= 2;
                char[] newBuffer;
                int h = 0;
                if (opType == 0) {
                    newBuffer = new char[length];
                    h = 1;
                } else {
                    newBuffer = new char[length];
                }

                int prev = h;
                int i = h;

                while (i < length) {
                    int opCode = opState;
                    opCounter = (opCode + 91) % 128;
                    char newValue;
                    if (d[i] == 1) {
                        opCode += 105;
                        opCounter = opCode % 128;
                        if (opCode % 2 != 0) {
                            newValue = (char) (((d1[i] >> 0) - 0) % prev);
                        } else {
                            newValue = (char) ((d1[i] << 1) + 1 - prev);
                        }
                    } else {
                        newValue = (char) ((d1[i] << 1) - prev);
                    }

                    newBuffer[i] = newValue;
                    prev = newBuffer[i];

                    ++i;
                }

                d1 = newBuffer;
            }

            // Left rotation by reverse places: with length 5 and reverse 2, "abcde" becomes
            // "cdeab". The copy is taken first so that the source is not overwritten mid-move.
            if (reverse > 0) {
                char[] tempBuffer = new char[length];
                System.arraycopy(d1, 0, tempBuffer, 0, length);
                System.arraycopy(tempBuffer, 0, d1, length - reverse, reverse);
                System.arraycopy(tempBuffer, reverse, d1, 0, length - reverse);
            }

            // Writes the chars in reverse order into a new buffer, so position i receives
            // d1[length - i - 1].
            if (isMatch) {
                opType = opState + 7;
                opCounter = opType % 128;
                opType %= 2;
                char[] tempBuffer;
                int i = 0;

                if (opType != 0) {
                    tempBuffer = new char[length];
                    i = 1;
                } else {
                    tempBuffer = new char[length];
                }

                while (i < length) {
                    int opCode = opState;
                    opCounter = (opCode + 11) % 128;
                    opType = opCounter % 2;
                    if (opType != 0) {
                        tempBuffer[i] = d1[length >> i << 0];
                        i += 8;
                    } else {
                        tempBuffer[i] = d1[length - i - 1];
                        ++i;
                    }
                }

                int opCode = opState;
                opCounter = (opCode + 109) % 128;
                opType = opCounter % 2;
                d1 = tempBuffer;
            }

            int i;
            // Subtracts params[2] from each char in place, applied after the rotation and
            // reversal.
            if (xor > 0) {
                i = 0;

                while (i < length) {
                    int opCode = opState;

                    opCounter = (opCode + 63) % 128;
                    if (opCounter % 2 != 0) {
                        d1[i] /= params[5];
                        i += 64;
                    } else {
                        d1[i] -= params[2];
                        ++i;
                    }
                }
            }

            return new String(d1);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Sets the table that decodeName and the reflective lookups index, and sets the offset that
     * newRandomBytes masks with 0xbf for decodeName's indexBase.
     */
    private static void initByteTable() {
        byteTable = new byte[]{};
        tableOffset = 106;
    }

    /**
     * Fills a new array of len bytes. Both branches obtain an object through a reflective static
     * factory that takes a decoded String, then invoke a method on it with the array. If the
     * factory throws NoSuchAlgorithmException, the array is filled by ByteUtil.randomize instead.
     */
    private byte[] newRandomBytes(int len) {
        try {
            int opCode = opCounter + 91;
            opState = opCode % 128;
            opCode %= 2;
            Class h = byte[].class;
            byte[] byteArray;
            if (opCode != 0) {
                byteArray = new byte[len];
                try {
                    String ag = decodeText("", new int[]{}, false).intern();
                    Object obj = null;
                    try {
                        Object[] params = new Object[]{ag};
                        Class clazz = Class.forName(decodeName(byteTable[14], (byte) (tableOffset & 0xbf), byteTable[6]));
                        Method method = clazz.getMethod(decodeName((byte) -byteTable[26], byteTable[7], byteTable[13]), String.class);
                        obj = method.invoke(null, params);
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw ex;
                    }

                    try {
                        Object[] params = new Object[]{byteArray};
                        Class clazz = Class.forName(decodeName(byteTable[14], (byte) (tableOffset & 0xbf), byteTable[6]));
                        Method method = clazz.getMethod(decodeName(byteTable[73], (byte) 50, byteTable[7]), h);
                        method.invoke(obj, params);
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw ex;
                    }
                } catch (NoSuchAlgorithmException n) {
                    return ByteUtil.randomize(byteArray);
                }
            } else {
                byteArray = new byte[len];
                try {
                    String ag = decodeText("", new int[]{}, false).intern();
                    Object obj2 = null;
                    try {
                        Object[] params = new Object[]{ag};
                        Class clazz = Class.forName(decodeName(byteTable[14], (byte) (tableOffset & 0xbf), byteTable[6]));
                        Method method = clazz.getMethod(decodeName((byte) -byteTable[26], byteTable[7], byteTable[13]), String.class);
                        obj2 = method.invoke(null, params);
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw ex;
                    }

                    try {
                        Object[] params = new Object[]{byteArray};
                        Class clazz = Class.forName(decodeName(byteTable[14], (byte) (tableOffset & 0xbf), byteTable[6]));
                        Method method = clazz.getMethod(decodeName(byteTable[73], (byte) 50, byteTable[7]), h);
                        method.invoke(obj2, params);
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw ex;
                    }
                } catch (NoSuchAlgorithmException n) {
                    return ByteUtil.randomize(byteArray);
                }
            }

            int opCode2 = opCounter;
            opState = (opCode2 + 57) % 128;
            opCode2 = opState % 2;
            return byteArray;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    static void initCharTable() {
        charTable = new char[]{};
    }

    /**
     * Concatenates defaultKey, then secureKey, then emptyBytes into one buffer and encrypts it
     * with AesCipher, using that same buffer as both data and key.
     */
    private byte[] encrypt(byte[] defaultKey, byte[] secureKey) throws CacheException {
        int opCode = opState;
        int opValue = (opCode | 0x13) << 1;
        opCounter = ((opValue - (opCode ^ 0x13))) % 128;
        int opType = opCounter % 2;
        int size = defaultKey.length;
        int sizePlite = secureKey.length;
        // (a & b) + (a | b) equals a + b: for sizes 16 and 8, (16 & 8) + (16 | 8) = 0 + 24 = 24
        // bytes.
        int bufSize = (size & ((-(-sizePlite)))) + (size | ((-(-sizePlite))));
        int cryptBufSize = ((-(-emptyBytes.length)) & bufSize) + ((-(-emptyBytes.length)) | bufSize);
        byte[] input = new byte[cryptBufSize];
        System.arraycopy(defaultKey, 0, input, 0, defaultKey.length);
        System.arraycopy(secureKey, 0, input, defaultKey.length, secureKey.length);
        // The destination offset is again defaultKey.length + secureKey.length, which places
        // emptyBytes right after both keys.
        System.arraycopy(emptyBytes, 0, input, ((-(-secureKey.length)) & defaultKey.length) + ((-(-secureKey.length)) | defaultKey.length), emptyBytes.length);

        try {
            byte[] result = AesCipher.encrypt(input, input);
            int opCode2 = opState;
            opCounter = ((opCode2 & 0x39) + (opCode2 | 0x39)) % 128;
            if (opCounter % 2 != 0) {
                // throws NullPointerException
                throw null;
            }
            return result;
        } catch (InvalidKeyException e) {
            // Cipher setup failures surface as CacheException, carrying the original exception as
            // the cause.
            throw new CacheException(decodeText("", new int[]{}, false).intern(), e);
        } catch (NoSuchAlgorithmException e) {
            throw new CacheException(decodeText("", new int[]{}, false).intern(), e);
        }
    }

    /**
     * Checks only valueMap, so it reports keys written by putSecure, not by put or putEntry; a
     * null or empty key gives false.
     */
    synchronized boolean contains(byte[] keyVal) throws CacheException {
        boolean containsKey;

        if (keyVal != null && keyVal.length != 0) {
            containsKey = this.valueMap.containsKey(toKey(keyVal));
            int opCode = opCounter + 57;
            opState = opCode % 128;
            opCode %= 2;
            if (opCode != 0) {
                return containsKey;
            }
            throw null;
        }

        int opCode = opCounter;
        opState = (opCode + 95) % 128;
        opCode = opState % 2;
        containsKey = false;
        return containsKey;
    }

    /**
     * Empties the cipher store and all three maps in both branches.
     */
    synchronized void clear() {
        int opCode = opState;
        opCounter = (opCode + 97) % 128;

        if (opCounter % 2 == 0) {
            this.store.clear();
            this.valueMap.clear();
            this.secondaryMap.clear();
            this.entryMap.clear();
        } else {
            this.store.clear();
            this.valueMap.clear();
            this.secondaryMap.clear();
            this.entryMap.clear();
            // always throws ArithmeticException
            int trap = 12 / 0;
        }
    }

    /**
     * Asks the cipher store, which holds what put wrote; a null or empty key is answered without
     * reaching the store.
     */
    synchronized boolean containsEncrypted(byte[] key) throws CacheException {
        boolean result;

        if (key == null || key.length == 0) {
            int opCode = opCounter;
            opState = (opCode + 115) % 128;
            if (opState % 2 != 0) {
                result = false;
            } else {
                throw null;
            }
        } else {
            result = this.store.contains(key);
            int opCode = opState;
            opCounter = (opCode + 41) % 128;
            int opValue = opCounter % 2;
        }

        return result;
    }

    /**
     * Looks up entryMap only; a null or zero-length key returns null instead of being encoded.
     */
    synchronized CacheEntry getEntry(byte[] key) throws CacheException {
        int h = opCounter;
        int opValue = h + 47;
        opState = opValue % 128;

        if (opValue % 2 != 0) {
            if (key != null) {
                h += 9;
                int opNext = h % 128;
                opState = opNext;
                if (key.length > 0) {
                    opNext += 75;
                    opCounter = opNext % 128;
                    CacheEntry ghs;
                    if (opNext % 2 != 0) {
                        ghs = entryMap.get(toKey(key));
                        // always throws ArithmeticException
                        int trap = 11 / 0;
                    } else {
                        ghs = entryMap.get(toKey(key));
                    }
                    return ghs;
                }
            }
            return null;
        }
        throw null;
    }

    /**
     * Drops the key from the cipher store and from all three maps; a null or empty key changes
     * nothing but the counters.
     */
    synchronized void remove(byte[] keyVal) throws CacheException {
        if (keyVal != null && keyVal.length > 0) {
            int opCode = opState;
            opCounter = (opCode + 33) % 128;
            opCode = opCounter % 2;
            store.remove(keyVal);

            byte[] emptyBuf = new byte[10];
            String key = toKey(keyVal);

            valueMap.put(key, emptyBuf);
            valueMap.put(key, emptyBuf);

            valueMap.remove(key);
            secondaryMap.remove(key);
            entryMap.remove(key);
        }

        int opCode = opCounter;
        opState = (opCode + 33) % 128;
        opCode = opCounter % 2;
    }

    /**
     * Stores non-empty values in the cipher store as the whole array (offset 0, full length); a
     * null value returns early, and an empty value stores nothing.
     */
    synchronized void put(byte[] keyVal, byte[] obfusValue) throws CacheException {
        int opCode = opState;
        opCounter = (opCode + 63) % 128;

        if (keyVal != null && keyVal.length > 0) {
            opCode += 125;
            int opNext = opCode % 128;
            opCounter = opNext;

            if (opCode % 2 != 0) {
                // always throws ArithmeticException
                int trap = 41 / 0;
            } else if (obfusValue == null) {
                return;
            }

            if (obfusValue.length > 0) {
                opNext += 109;
                opState = opNext % 128;

                store.put(keyVal, obfusValue, 0, obfusValue.length);

                opCode = opCounter;
                opState = (opCode + 97) % 128;
            }
        }
    }

    /**
     * Masks the value with a fresh pad and keeps the pad and the masked bytes apart. A null or
     * empty key, a null value, or an empty value stores nothing.
     */
    synchronized void putSecure(byte[] key, byte[] value) throws CacheException {
        int opCode = opState;
        opCounter = (opCode + 13) % 128;

        if (key != null && key.length > 0 && value != null) {
            opCode += 117;
            opCounter = opCode % 128;

            if (opCode % 2 != 0) {
                // always throws ArithmeticException
                int trap = 38 / 0;
            } else if (value.length <= 0) {
                return;
            }

            // The pad is as long as the value, so a 5-byte value gets 5 random bytes and each byte
            // is XORed with its own pad byte.
            byte[] randomKey = newRandomBytes(value.length);

            String k = toKey(key);
            // A second putSecure under the same key replaces both the pad and the masked value, so
            // the pair stays matched.
            secondaryMap.put(k, randomKey);

            byte[] obfusValue = ByteUtil.xor(value, randomKey);
            this.valueMap.put(k, obfusValue);
        }
    }

    /**
     * Reads from the cipher store; unlike the other methods, it passes the key on with no null or
     * length check.
     */
    synchronized byte[] getEncrypted(byte[] key) throws CacheException {
        int opCode = opCounter + 47;
        opState = opCode % 128;
        byte[] decryptedValue;

        if (opCode % 2 == 0) {
            decryptedValue = store.get(key);
            // always throws ArithmeticException
            int trap = 52 / 0;
        } else {
            decryptedValue = store.get(key);
        }

        return decryptedValue;
    }

    /**
     * A null or empty key or a null value is ignored; an existing entry under the same key is
     * replaced.
     */
    synchronized void putEntry(byte[] key, CacheEntry value) throws CacheException {
        int opCode = opCounter;

        opState = (opCode + 79) % 128;

        if (key != null && key.length > 0 && value != null) {

            opCode += 75;
            opState = opCode % 128;

            String s = toKey(key);
            entryMap.put(s, value);

            opState = (opCounter + 97) % 128;
        }
    }

    /**
     * Unmasks a putSecure value by XORing the stored masked bytes with the stored pad; since (v ^
     * p) ^ p = v, the original bytes come back.
     */
    synchronized byte[] getValue(byte[] input) throws CacheException {
        int opCode = opState;
        opCounter = (opCode + 25) % 128;

        if (input != null) {
            opCounter = (opCode + 27) % 128;
            if (input.length > 0) {
                String s = toKey(input);
                return ByteUtil.xor(this.valueMap.get(s), this.secondaryMap.get(s));
            }
        }

        // A null or zero-length key gets an empty array, not null.
        return new byte[0];

    }

    /**
     * The unchecked cast to T is erased at run time, so the original throwable is thrown unchanged
     * even when it is checked. The RuntimeException return type only lets callers write throw
     * rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
