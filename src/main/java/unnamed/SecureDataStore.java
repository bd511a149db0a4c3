/*
 * Encrypts caller content into a record in a key record store and decrypts it back, using a
 * 32-byte key derived from a secret, a decoded constant and a per-record salt. saveKey draws 16
 * random bytes, wraps them through KeyMaterial and writes ciphertext, salt, IV, wrapped key, alias
 * and key parameters. loadKey reads that record, re-initialises KeyMaterial with the alias and
 * parameters, and decrypts the bytes cached under this instance's key name to rebuild the secret.
 * The cache is a static table shared by all instances; storeKey fills it and releaseKey empties
 * it, so storeKey must run before loadKey. Checked storage and crypto failures become
 * ClientException, with cause and message read from the caught exception by reflection.
 */
package unnamed;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import util.security.keystore.cipher.params.ParamType;

public final class SecureDataStore implements LegacyEventSource, KeyAccessor, NativeHandle3 {
    /**
     * Key into the shared cache, set once from the constructor argument, so instances built with
     * the same id read, replace and wipe the same cached bytes.
     */
    private String keyName;
    private LibraryLoader nativeSession;
    /**
     * Reassigned from KeyMaterial.getInstance() at the start of each loadKey and saveKey; the
     * error handling of the same call then uses it.
     */
    private KeyMaterial sessionKeys;

    private static char xorSeedChar = 4053;
    private static long xorSeedLong = 0L;
    private static int xorSeedInt = 0;

    /**
     * Byte table read by decodeLookupName; it must be long enough for every index that method
     * reaches for the arguments it is given.
     */
    private static byte[] keyBytes = null;
    /**
     * Its low three bits feed the message lookups: 73 & 7 is 1, giving decodeLookupName the
     * arguments 1, 0, 0.
     */
    private static int stringSeed = 73;

    /**
     * Native pointer obtained in the constructor and returned by getHandle.
     */
    private Pointer handle;

    // Opaque state counters advanced on every call
    private static int flowStateA = 0;
    /**
     * Both counters stay in 0..127 because each update takes a sum modulo 128; several methods
     * test the parity of these sums before returning.
     */
    private static int flowStateB = 1;

    /**
     * A Hashtable, so each call is synchronized and null keys or values are rejected with
     * NullPointerException; entries are wiped before they are removed.
     */
    private static Map<String, byte[]> cache;

    static {
        // Buffers and seeds are set before the cache exists; with flowStateB starting at 1 the sum
        // below is 2, so flowStateA becomes 2 and the parity check does not throw.
        initStaticBuffers();
        resetScramble();
        cache = new Hashtable<>();
        int state = flowStateB + 1;
        flowStateA = state % 128;
        if (state % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
    }

    private static void initStaticBuffers() {
        keyBytes = new byte[]{};
        stringSeed = 73;
    }

    static void resetScramble() {
        xorSeedChar = '\u0fd5';
        xorSeedLong = 0L;
        xorSeedInt = 0;
    }

    // Builds a method name for reflective lookup from keyBytes
    private static String decodeLookupName(byte lengthSeed, short valueSeed, byte offsetSeed) {
        // The output has 8 + 2*lengthSeed bytes and starts at 103 + 3*valueSeed; each later byte
        // adds -table[pos] - 9 to the previous one, with pos pre-incremented from 10 -
        // 7*offsetSeed. For arguments 0, 0, 1 that gives 8 bytes reading table[4] through
        // table[10]; for 1, 0, 0 it gives 10 bytes reading table[11] through table[19].
        int start = 103 + valueSeed * 3;
        int length = 8 + lengthSeed * 2;
        byte[] table = keyBytes;

        int pos = 10 - offsetSeed * 7;
        byte[] out = new byte[length];

        int index = -1;
        int last = length - 1;

        int value = (table == null) ? last - pos - 9 : start;

        while (true) {
            index++;
            out[index] = (byte) value;
            pos++;

            if (index == last) {
                // The String constructor with hibyte 0 maps each byte to a char in 0..255 without
                // any charset decoding.
                return new String(out, 0);
            }
            value += -table[pos] - 9;
        }
    }

    /**
     * Returns a string as long as data, XORing each data char with a key stream drawn from a copy
     * of table, which CharMixer.mix evolves together with a copy of seed, and then with the three
     * static seeds. table needs at least four chars because of index (i + 3) % 4, and seed at
     * least three because of the shift on index 2.
     */
    private static String deobfuscateText(String seed, String data, char key, int shift, String table) {
        char[] tableChars = table != null ? table.toCharArray() : null;
        char[] dataChars = null;
        if (data != null) {
            int state = flowStateA + 19;
            flowStateB = state % 128;
            dataChars = data.toCharArray();
        }
        char[] seedChars = null;
        if (seed != null) {
            int state = flowStateA + 113;
            flowStateB = state % 128;
            if (state % 2 == 0) {
                seed.toCharArray();
                throw new NullPointerException();
            }
            seedChars = seed.toCharArray();
        }

        char[] mixKey = tableChars.clone();
        char[] mixState = seedChars.clone();

        // The key char perturbs the first table entry and shift perturbs the third seed entry, so
        // call sites sharing the same strings still get different streams.
        mixKey[0] ^= key;
        mixState[2] += shift;

        int len = dataChars.length;
        char[] out = new char[len];

        int state = flowStateA + 99;
        flowStateB = state % 128;

        for (int i = 0; i < len; i++) {
            CharMixer.mix(mixKey, mixState, i);

            // The long and int seeds widen the expression to long; the cast keeps only its low 16
            // bits.
            out[i] = (char) (dataChars[i] ^ mixKey[(i + 3) % 4] ^ xorSeedLong ^ xorSeedInt ^ xorSeedChar);
        }
        return new String(out);
    }

    /**
     * Rejects an empty id, opens a native context through NativeContext2 and keeps the returned
     * pointer; a CodedException2 becomes IllegalStateException carrying that exception's message,
     * fetched reflectively.
     */
    public SecureDataStore(String keyId) {
        CipherUtil.checkNotEmpty(keyId);
        this.nativeSession = new LibraryLoader();
        this.keyName = keyId;

        try {
            PointerByReference ref = new PointerByReference();
            // checkStatus runs on the call's result before the pointer is read, so handle is set
            // only when that check passes.
            StringDecoder.checkStatus(NativeContext2.instance.c(ref));
            this.handle = ref.getValue();
        } catch (CodedException2 e) {
            String msg;
            try {
                Class<?> cls = CodedException2.class;
                String name = decodeLookupName((byte) (stringSeed & 7), (short) ((stringSeed & 7) - 1), (byte) ((stringSeed & 7) - 1));
                Method m = cls.getMethod(name);
                msg = (String) m.invoke(e);
            } catch (Throwable ex) {
                // Method.invoke wraps anything the target throws in InvocationTargetException, so
                // the cause is rethrown when there is one; a failed lookup has no cause and is
                // rethrown as it is.
                Throwable cause = ex.getCause();
                // Throwing the result of rethrow ends this path for the compiler, so msg counts as
                // definitely assigned below.
                throw rethrow(cause != null ? cause : ex);
            }
            throw new IllegalStateException(msg);
        }
    }

    /**
     * Returns true when the cache has no usable bytes for keyName (no entry, a null entry or an
     * empty array) and false only for a non-empty array; loadKey treats true as an error.
     */
    private boolean hasValidEntry() {
        flowStateB = (flowStateA + 0x33) % 128;

        if (!cache.containsKey(keyName)) {
            flowStateA = (flowStateB + 0x2f) % 128;
            return true;
        }
        flowStateB = (flowStateA + 0x6d) % 128;

        boolean result;
        if (cache.get(keyName) != null) {
            flowStateA = (flowStateB + 9) % 128;

            if (cache.get(keyName).length != 0) {
                flowStateB = (flowStateA + 0x23) % 128;
                result = false;
            } else {
                flowStateA = (flowStateB + 121) % 128;
                result = true;
            }
        } else {
            flowStateA = (flowStateB + 121) % 128;
            result = true;
        }

        flowStateA = (flowStateB + 0x4d) % 128;
        return result;
    }

    /**
     * Reverses saveKey for the record named store. It decrypts the cached bytes for keyName,
     * combines them with the decoded constant and derives a 32-byte key with one round over the
     * salt. It then decrypts the ciphertext with the IV and returns the plaintext as
     * BinaryContent, wiping every intermediate array on the way out.
     */
    public Content loadKey(String store) throws ClientException, CryptoException2 {
        flowStateB = (flowStateA + 5) % 128;
        CipherUtil.checkNotEmpty(store);

        byte[] salt = null;
        byte[] wrappedData = null;
        byte[] wrappedSession = null;
        byte[] privateKey = null;
        byte[] effectiveKey = null;
        byte[] passwordBytes = null;
        byte[] passwordKey = null;
        byte[] masterSecret = null;
        byte[] credential = null;
        byte[] plainContent = null;
        Content content;

        try {
            KeyRecordStore records = RecordStoreProvider.getInstance();
            // A missing record fails with 4000/6213 before any field is read.
            if (!records.contains(store)) {
                String errorText = deobfuscateText("", "", '\0', -1456049246, "").intern();
                throw new ErrorException(4000, 6213, errorText);
            }
            Map record = records.read(store);

            salt = (byte[]) record.get(KeyRecordStore.Field.SALT.key());
            wrappedData = (byte[]) record.get(KeyRecordStore.Field.IV.key());
            wrappedSession = (byte[]) record.get(KeyRecordStore.Field.CIPHERTEXT.key());
            credential = (byte[]) record.get(KeyRecordStore.Field.ALIAS.key());
            privateKey = (byte[]) record.get(KeyRecordStore.Field.KEY_PARAMS.key());

            // Each field is checked on its own, so a record lacking any one of the five fails
            // before KeyMaterial is touched.
            CipherUtil.checkAllNotNull(new Object[]{salt});
            CipherUtil.checkAllNotNull(new Object[]{wrappedData});
            CipherUtil.checkAllNotNull(new Object[]{wrappedSession});
            CipherUtil.checkAllNotNull(new Object[]{credential});
            CipherUtil.checkAllNotNull(new Object[]{privateKey});

            CipherUtil.checkNotNull(sessionKeys = KeyMaterial.getInstance());

            String keyId = new String(credential);
            CipherUtil.checkNotNull(keyId);

            // Mode 2 here against mode 1 in saveKey; the stored key parameters are passed back so
            // the cipher matches the one used when the record was written.
            sessionKeys.initCipher(AppContext.get(), 2, keyId, privateKey);

            // Without cached bytes for keyName, which storeKey supplies, the load stops with
            // 4000/6215.
            if (hasValidEntry()) {
                String errorText = deobfuscateText("", "", '\u3a1b', -742077932, "").intern();
                throw new ErrorException(4000, 6215, errorText);
            }

            // The cached bytes must decrypt under PRIMARY to the same value saveKey combined with
            // the constant; otherwise the derived key differs and the final decrypt fails.
            effectiveKey = sessionKeys.decrypt(cache.get(keyName), ParamType.PRIMARY);
            CipherUtil.checkAllNotNull(new Object[]{effectiveKey});

            String encodedConstant = deobfuscateText("", "", '\u5bf7', 0, "");
            passwordBytes = HexCodec.decode(encodedConstant.intern());
            CipherUtil.checkAllNotNull(new Object[]{passwordBytes});

            masterSecret = CipherUtil.combine(effectiveKey, passwordBytes);
            // These parameters match saveKey exactly (same algorithm, one iteration, 32-byte
            // output); changing them on one side only makes stored records unreadable.
            passwordKey = KeyDerivation.derive(Algorithm.DEFAULT, masterSecret, salt, 1, 32);
            plainContent = CryptoUtil.decrypt(wrappedSession, passwordKey, wrappedData);

            content = new BinaryContent(plainContent, true);

        } catch (StorageException e) {
            // StorageException keeps its own code; the other handlers use the caught exception's
            // hashCode as the code.
            int code = e.getCode();
            Throwable linked;
            String msg;

            try {
                Class<?> cls = StorageException.class;
                // Each handler makes two reflective calls: this one, with arguments 0, 0, 1,
                // yields the Throwable kept as linked, and the second, built from stringSeed,
                // yields the message.
                String name = decodeLookupName((byte) 0, (short) 0, (byte) 1);
                Method m = cls.getMethod(name);
                linked = (Throwable) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }
            try {
                Class<?> cls = StorageException.class;
                String name = decodeLookupName((byte) (stringSeed & 7), (short) ((stringSeed & 7) - 1), (byte) ((stringSeed & 7) - 1));
                Method m = cls.getMethod(name);
                msg = (String) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }

            // The caught exception also travels in the argument array.
            throw new ClientException(code, linked, msg, new Object[]{e});
        } catch (ProcessingException4 e) {
            int code = e.hashCode();
            Throwable linked;
            String msg;

            try {
                Class<?> cls = ProcessingException4.class;
                String name = decodeLookupName((byte) 0, (short) 0, (byte) 1);
                Method m = cls.getMethod(name);
                linked = (Throwable) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }
            try {
                Class<?> cls = ProcessingException4.class;
                String name = decodeLookupName((byte) (stringSeed & 7), (short) ((stringSeed & 7) - 1), (byte) ((stringSeed & 7) - 1));
                Method m = cls.getMethod(name);
                msg = (String) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }

            throw new ClientException(code, linked, msg, new Object[]{e});
        } catch (BadPaddingException e) {
            int code = e.hashCode();
            Throwable linked;
            String msg;

            try {
                Class<?> cls = BadPaddingException.class;
                String name = decodeLookupName((byte) 0, (short) 0, (byte) 1);
                Method m = cls.getMethod(name);
                linked = (Throwable) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }
            try {
                Class<?> cls = BadPaddingException.class;
                String name = decodeLookupName((byte) (stringSeed & 7), (short) ((stringSeed & 7) - 1), (byte) ((stringSeed & 7) - 1));
                Method m = cls.getMethod(name);
                msg = (String) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }

            throw new ClientException(code, linked, msg, new Object[]{e});
        } catch (IllegalBlockSizeException e) {
            int code;
            Throwable linked;
            String msg;

            // Code 6216 when the key state could be reset, 6217 when resetting failed
            try {
                // A fresh LibraryLoader is cleared and the KeyMaterial singleton reset before the
                // error is raised, so later calls start from new key state.
                LibraryLoader keyStore = new LibraryLoader();
                keyStore.clear();
                KeyMaterial.getInstance().reset();
                code = 6216;
            } catch (Exception resetError) {
                code = 6217;
            }
            try {
                Class<?> cls = IllegalBlockSizeException.class;
                String name = decodeLookupName((byte) 0, (short) 0, (byte) 1);
                Method m = cls.getMethod(name);
                linked = (Throwable) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }
            try {
                Class<?> cls = IllegalBlockSizeException.class;
                String name = decodeLookupName((byte) (stringSeed & 7), (short) ((stringSeed & 7) - 1), (byte) ((stringSeed & 7) - 1));
                Method m = cls.getMethod(name);
                msg = (String) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }

            throw new ClientException(code, linked, msg, new Object[]{e});
        } finally {
            // Runs after success and after every handler's throw, zeroing the buffers of this
            // call.
            CipherUtil.wipeAll(passwordBytes, masterSecret, credential, salt, wrappedData, null, plainContent, passwordKey, effectiveKey, wrappedSession, privateKey);
        }

        // content is returned only when the updated flowStateB is odd; otherwise
        // NullPointerException is thrown.
        int state = flowStateA + 0x45;
        flowStateB = state % 128;
        state = flowStateB + 3;
        flowStateA = state % 128;
        if (state % 2 != 0) {
            throw new NullPointerException();
        }
        return content;
    }

    /**
     * Encrypts data under a freshly derived key and writes a version-1 record to store. A new
     * 16-byte random secret is combined with the decoded constant and goes through the same
     * derivation as in loadKey. The secret is also encrypted under PRIMARY, then again under
     * SECONDARY after prepareCipher, and that result is stored as the wrapped key. Nothing is put
     * in the cache here.
     */
    public void saveKey(String store, Content data) throws ClientException, CryptoException2 {
        RandomSource random = new RandomSource();

        CipherUtil.checkNotEmpty(store);
        CipherUtil.checkNotNull(data);

        byte[] masterSecret = null;
        byte[] salt = null;
        byte[] encryptedSession = null;
        byte[] effectiveKey = null;
        byte[] privateKey = null;
        byte[] passwordKey = null;
        byte[] encrypted = null;
        byte[] passwordBytes = null;
        byte[] wrappedData = null;
        byte[] wrappedSession = null;
        String credentialStr = null;

        try {
            CipherUtil.checkNotNull(sessionKeys = KeyMaterial.getInstance());
            // The KeyMaterial singleton is reset first when it lacks the key named by the decoded
            // text.
            if (!sessionKeys.hasKey(deobfuscateText("", "", '\u3cc4', 0, "").intern())) {
                int state = flowStateA + 0x47;
                flowStateB = state % 128;
                sessionKeys.reset();
                if (state % 2 == 0) {
                    throw new ArithmeticException("/ by zero");
                }
            }
            privateKey = random.nextBytes(0x10);
            // Each save gets a new alias and so its own KeyMaterial key; getBytes here and new
            // String in loadKey both use the platform default charset, so the alias round-trips
            // only under the same default.
            credentialStr = TokenUtil.newId();
            CipherUtil.checkNotEmpty(credentialStr);
            sessionKeys.createKey(credentialStr);
            // Mode 1 returns the parameters stored as KEY_PARAMS, which loadKey passes back in
            // mode 2.
            effectiveKey = sessionKeys.initCipher(AppContext.get(), 1, credentialStr, null);
            CipherUtil.checkAllNotNull(new Object[]{effectiveKey});
            encrypted = sessionKeys.encrypt(privateKey, ParamType.PRIMARY);
            CipherUtil.checkAllNotNull(new Object[]{encrypted});
            sessionKeys.prepareCipher(AppContext.get(), 1);
            encryptedSession = sessionKeys.encrypt(encrypted, ParamType.SECONDARY);
            CipherUtil.checkAllNotNull(new Object[]{encryptedSession});
            // A 32-byte salt and a 16-byte IV, both drawn fresh for each save.
            salt = random.nextBytes(32);
            CipherUtil.checkAllNotNull(new Object[]{salt});
            wrappedData = random.nextBytes(16);
            CipherUtil.checkAllNotNull(new Object[]{wrappedData});
            String encodedConstant = deobfuscateText("", "", '\u5bf7', 0, "");
            passwordBytes = HexCodec.decode(encodedConstant.intern());
            masterSecret = CipherUtil.combine(privateKey, passwordBytes);
            CipherUtil.checkAllNotNull(new Object[]{masterSecret});
            passwordKey = KeyDerivation.derive(Algorithm.DEFAULT, masterSecret, salt, 1, 32);
            wrappedSession = CryptoUtil.encrypt(data.toByteArray(), passwordKey, wrappedData);
            Map rec = new HashMap<>();
            // Seven fields are written; loadKey reads all of them except VERSION and WRAPPED_KEY.
            rec.put(KeyRecordStore.Field.VERSION.key(), HexCodec.fromInt(1));
            rec.put(KeyRecordStore.Field.CIPHERTEXT.key(), wrappedSession);
            rec.put(KeyRecordStore.Field.SALT.key(), salt);
            rec.put(KeyRecordStore.Field.IV.key(), wrappedData);
            rec.put(KeyRecordStore.Field.WRAPPED_KEY.key(), encryptedSession);
            rec.put(KeyRecordStore.Field.ALIAS.key(), credentialStr.getBytes());
            rec.put(KeyRecordStore.Field.KEY_PARAMS.key(), effectiveKey);
            RecordStoreProvider.getInstance().write(store, rec);
        } catch (StorageException e) {
            // On a storage failure the new alias is deleted and the cached bytes for this key name
            // are wiped, so neither outlives the failed write.
            sessionKeys.deleteKey(credentialStr);
            releaseKey();
            int code = e.getCode();
            Throwable linked;
            String msg;
            try {
                Class<?> cls = StorageException.class;
                String name = decodeLookupName((byte) 0, (short) 0, (byte) 1);
                Method m = cls.getMethod(name);
                linked = (Throwable) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }
            try {
                Class<?> cls = StorageException.class;
                String name = decodeLookupName((byte) (stringSeed & 7), (short) ((stringSeed & 7) - 1), (byte) ((stringSeed & 7) - 1));
                Method m = cls.getMethod(name);
                msg = (String) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }
            throw new ClientException(code, linked, msg, new Object[]{e});
        } catch (ProcessingException4 e) {
            int code = e.hashCode();
            Throwable linked;
            String msg;
            try {
                Class<?> cls = ProcessingException4.class;
                String name = decodeLookupName((byte) 0, (short) 0, (byte) 1);
                Method m = cls.getMethod(name);
                linked = (Throwable) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }
            try {
                Class<?> cls = ProcessingException4.class;
                String name = decodeLookupName((byte) (stringSeed & 7), (short) ((stringSeed & 7) - 1), (byte) ((stringSeed & 7) - 1));
                Method m = cls.getMethod(name);
                msg = (String) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }

            throw new ClientException(code, linked, msg, new Object[]{e});
        } catch (BadPaddingException e) {
            int code = e.hashCode();
            Throwable linked;
            String msg;
            try {
                Class<?> cls = BadPaddingException.class;
                String name = decodeLookupName((byte) 0, (short) 0, (byte) 1);
                Method m = cls.getMethod(name);
                linked = (Throwable) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }
            try {
                Class<?> cls = BadPaddingException.class;
                String name = decodeLookupName((byte) (stringSeed & 7), (short) ((stringSeed & 7) - 1), (byte) ((stringSeed & 7) - 1));
                Method m = cls.getMethod(name);
                msg = (String) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }

            throw new ClientException(code, linked, msg, new Object[]{e});
        } catch (IllegalBlockSizeException e) {
            int code;
            Throwable linked;
            String msg;

            // Code 6216 when the key state could be reset, 6217 when resetting failed
            try {
                LibraryLoader keyStore = new LibraryLoader();
                keyStore.clear();
                KeyMaterial.getInstance().reset();
                code = 6216;
            } catch (Exception resetError) {
                code = 6217;
            }
            try {
                Class<?> cls = IllegalBlockSizeException.class;
                String name = decodeLookupName((byte) 0, (short) 0, (byte) 1);
                Method m = cls.getMethod(name);
                linked = (Throwable) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }
            try {
                Class<?> cls = IllegalBlockSizeException.class;
                String name = decodeLookupName((byte) (stringSeed & 7), (short) ((stringSeed & 7) - 1), (byte) ((stringSeed & 7) - 1));
                Method m = cls.getMethod(name);
                msg = (String) m.invoke(e);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                throw rethrow(cause != null ? cause : ex);
            }

            throw new ClientException(code, linked, msg, new Object[]{e});
        } finally {
            // Runs whether or not the write succeeded.
            CipherUtil.wipeAll(passwordKey, salt, privateKey, wrappedData, encrypted, encryptedSession, wrappedSession, passwordBytes, masterSecret, effectiveKey);
        }

        int state = flowStateA + 117;
        flowStateB = state % 128;
        flowStateA = (flowStateB + 0x49) % 128;
    }

    /**
     * Stores keyData under keyName in the shared cache, first wiping and removing any earlier
     * array there. Hashtable keeps the caller's array itself, so a later storeKey or releaseKey
     * zeroes the caller's array too. Passing the array already stored wipes it before it is stored
     * again, and a null keyData is rejected by Hashtable.
     */
    public void storeKey(byte[] keyData) {
        int state = flowStateA + 0x2f;
        flowStateB = state % 128;
        if ((state % 2) == 0x0) {
            cache.containsKey(keyName);
            throw new NullPointerException();
        } else {
            if ((cache.containsKey(keyName) ? 92 : 38) == 92) {
                byte[] old = cache.get(keyName);
                CipherUtil.wipe(old);
                cache.remove(keyName);
                flowStateA = (flowStateB + 0x45) % 128;
            }
            cache.put(keyName, keyData);
            state = flowStateA + 39;
            flowStateB = state % 128;
            if (state % 2 == 0) {
                throw new ArithmeticException("/ by zero");
            }
        }
    }

    /**
     * Wipes and removes the cached bytes for keyName, for every instance sharing that name; with
     * no entry only the counters change. saveKey calls this after a storage failure.
     */
    @RuntimeMethodAnnotation
    @Override
    public void releaseKey() {
        flowStateB = (flowStateA + 0x79) % 128;

        if ((cache.containsKey(keyName) ? 0 : 1) == 0) {
            int state = flowStateA + 0x5d;
            flowStateB = state % 128;
            byte[] val = cache.get(keyName);
            CipherUtil.wipe(val);
            cache.remove(keyName);
            if (state % 2 == 0) {
                throw new NullPointerException();
            }
            flowStateB = (flowStateA + 11) % 128;
        }
        int state = flowStateA + 0x69;
        flowStateB = state % 128;
        if (state % 2 == 0) {
            throw new NullPointerException();
        }
    }

    /**
     * Returns the native pointer only when flowStateA + 31 is odd, that is when flowStateA is
     * even; otherwise it throws NullPointerException.
     */
    @Override
    public Pointer getHandle() {
        int state = flowStateA + 0x1f;
        flowStateB = state % 128;
        if (state % 2 != 0) {
            return handle;
        }
        throw new NullPointerException();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions pass through
        // undeclared; the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
