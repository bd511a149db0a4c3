/*
 * Manages entries in a key record store keyed by filename. load reads an entry's payload, passes
 * it as a string to a class resolved by reflection, and deletes the entry; once the store is empty
 * it invokes one more method on that class. isAvailable reports whether an entry exists, and
 * ensureLoaded and loadAll drive load for one name or for the stored keys. install checks device
 * support, then passes a native handle and the hex-decoded filename to a native encrypt call.
 * Storage and native failures become a ClientException carrying a sub-code, a cause and a message,
 * and most methods also advance two shared static counters, cursor and marker.
 */
package unnamed;

import android.os.Build;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LibraryLoader implements FingerprintKey, Loadable, StoredEntry, Resettable {

    /**
     * Requires a non-empty filename and a store from RecordStoreProvider; a filename that is not
     * in the store ends in an ErrorException with codes 4000 and 6214.
     */
    @Override
    public void load(String filename) throws ClientException {
        try {
            marker = (cursor + 101) % 128;
            CipherUtil.requireAllNonEmpty(filename);

            try {
                KeyRecordStore store = RecordStoreProvider.get();
                CipherUtil.requireAllNonNull(store);

                if (!store.contains(filename)) {
                    String errorMsg = decodeChars(22, 241, "", 22, false).intern();
                    throw new ErrorException(4000, 6214, errorMsg);
                }

                Map<String, byte[]> map = store.read(filename);
                CipherUtil.requireAllNonNull(map);

                byte[] payload = map.get(KeyRecordStore.Field.PAYLOAD.key());
                // Only the PAYLOAD field of the stored map is used; an empty payload skips the
                // reflective hand-off, but the entry is still removed below.
                if (payload.length > 0) {
                    // new String(byte[]) decodes the payload with the platform default charset.
                    String fingerprint = new String(payload);
                    CipherUtil.requireAllNonEmpty(fingerprint);

                    Object library;
                    // A no-argument static method on the class from ClassResolver.resolve(12,
                    // '\0', 12) supplies the instance (invoked with a null target), and the
                    // fingerprint string is then passed to a one-String-argument method on that
                    // instance.
                    try {
                        library = ((Class<?>) ClassResolver.resolve(12, '\0', 12)).getMethod("", null).invoke(null, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause == null) {
                            throw e;
                        } else {
                            throw cause;
                        }
                    }

                    try {
                        ((Class<?>) ClassResolver.resolve(12, '\0', 12)).getMethod("", String.class).invoke(library, new Object[] {fingerprint});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause == null) {
                            throw e;
                        } else {
                            throw cause;
                        }
                    }

                    marker = (cursor + 101) % 128;
                }

                // Removal comes only after the payload hand-off, so a failure there leaves the
                // entry in the store for a later attempt.
                store.remove(filename);

                // no other entries are left in the store
                if (store.keys().isEmpty()) {
                    cursor = (marker + 47) % 128;

                    // With the store now empty, a fresh instance is fetched the same way and a
                    // no-argument method is invoked on it.
                    Object library;
                    try {
                        library = ((Class<?>) ClassResolver.resolve(12, '\0', 12)).getMethod("", null).invoke(null, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause == null) {
                            throw e;
                        } else {
                            throw cause;
                        }
                    }
                    try {
                        ((Class<?>) ClassResolver.resolve(12, '\0', 12)).getMethod("", null).invoke(library, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause == null) {
                            throw e;
                        } else {
                            throw cause;
                        }
                    }

                    cursor = (marker + 83) % 128;
                }

                // Only the second write to cursor, marker + 5 modulo 128, takes effect.
                int current = marker;
                cursor = (current + 33) % 128;
                cursor = (current + 5) % 128;
            } catch (StorageException e) {
                // The StorageException is rewrapped as a ClientException built from its sub-error
                // code, plus a Throwable and a String read from it by method names that
                // decodeBytes builds; the original exception goes in as the extra argument.
                int code = e.getSubErrorCode();
                Throwable error;
                try {
                    error = (Throwable) StorageException.class.getMethod(decodeBytes((byte) 0, (byte) -1, (byte) 0), null).invoke(e, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause == null) {
                        throw ex;
                    } else {
                        throw cause;
                    }
                }
                String msg;
                try {
                    byte seed = cachedDataBuf[2];
                    msg = (String) StorageException.class.getMethod(decodeBytes((byte) 0, seed, (byte) (seed - 5)), null).invoke(e, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause == null) {
                        throw ex;
                    } else {
                        throw cause;
                    }
                }
                throw new ClientException(code, error, msg, new Object[] {e});
            }
        } catch (Throwable thrown) {
            // Whatever escapes, checked or not, is rethrown unchanged through sneakyThrow, so
            // callers see the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Answers store.contains(filename) without first checking the filename. Any Exception from
     * contains becomes a ClientException whose code is that exception's hashCode, so the code
     * differs between otherwise identical failures.
     */
    @Override
    public boolean isAvailable(String filename) throws ClientException {
        try {
            cursor = (marker + 59) % 128;
            KeyRecordStore store = RecordStoreProvider.get();
            CipherUtil.requireAllNonNull(store);
            boolean contains;
            try {
                contains = store.contains(filename);
            } catch (Exception e) {
                int code = e.hashCode();
                Throwable error;
                try {
                    error = (Throwable) Exception.class.getMethod(decodeBytes((byte) 0, (byte) -1, (byte) 0), null).invoke(e, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause == null) {
                        throw ex;
                    } else {
                        throw cause;
                    }
                }
                String msg;
                try {
                    byte seed = cachedDataBuf[2];
                    msg = (String) Exception.class.getMethod(decodeBytes((byte) 0, seed, (byte) (seed - 5)), null).invoke(e, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause == null) {
                        throw ex;
                    } else {
                        throw cause;
                    }
                }
                throw new ClientException(code, error, msg, new Object[] {e});
            }

            if (contains) {
                int next = marker + 91;
                cursor = next % 128;
                return true;
            }
            int next = marker + 83;
            cursor = next % 128;
            if (next % 2 != 0) {
                int trap = 74 / 0;
                return false;
            }
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Delegates to load and rewraps any Exception it throws into a new ClientException coded by
     * that exception's hashCode. The earlier sub-code therefore survives only inside the exception
     * passed as the extra argument.
     */
    @Override
    public void ensureLoaded(String filename) throws ClientException {
        try {
            cursor = (marker + 31) % 128;
            try {
                load(filename);
            } catch (Exception e) {
                int code = e.hashCode();
                Throwable error;
                try {
                    error = (Throwable) Exception.class.getMethod(decodeBytes((byte) 0, (byte) -1, (byte) 0), null).invoke(e, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause == null) {
                        throw ex;
                    } else {
                        throw cause;
                    }
                }
                String msg;
                try {
                    byte seed = cachedDataBuf[2];
                    msg = (String) Exception.class.getMethod(decodeBytes((byte) 0, seed, (byte) (seed - 5)), null).invoke(e, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause == null) {
                        throw ex;
                    } else {
                        throw cause;
                    }
                }
                throw new ClientException(code, error, msg, new Object[] {e});
            }
            // Of the two writes to marker, only the second, cursor + 91 modulo 128, remains.
            int current = cursor;
            marker = (current + 121) % 128;
            marker = (current + 91) % 128;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Binds value's native handle to the filename. value must be a NativeHandle3, and filename
     * must be hex text, because its decoded bytes and their count go to
     * NativeContext2.instance.encrypt, whose status NativeStatus.checkStatus verifies.
     */
    @Override
    public void install(String filename, Value value) throws ClientException {
        try {
            int next = cursor + 51;
            marker = next % 128;
            if (next % 2 == 0) {
                Object[] nameArgs = new Object[0];
                nameArgs[0] = filename;
                CipherUtil.requireAllNonNull(nameArgs);
                Object[] valueArgs = new Object[0];
                valueArgs[0] = value;
                CipherUtil.requireAllNonNull(valueArgs);
            } else {
                CipherUtil.requireAllNonNull(filename);
                CipherUtil.requireAllNonNull(value);
                // Below Android P (API 28), SystemChecker.isSupported must be true or
                // ClientException 6202 follows; from P on, isBiometricAvailable must return 0 or
                // ClientException 11 follows.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    if (!new SystemChecker().isSupported()) {
                        String errMsg = decodeChars(15, 241, "", 33, false).intern();
                        throw new ClientException(6202, errMsg, new Object[0]);
                    }
                } else {
                    int success = new BiometricAvailability().isBiometricAvailable();
                    if (success != 0) {
                        String errMsg = decodeChars(24, 240, "", 31, false).intern();
                        throw new ClientException(11, errMsg, new Object[0]);
                    }
                }
            }

            // The SecureDataStore is created before the native call so it can be released on both
            // exits: the catch releases it and rethrows the failure, and the success path releases
            // it afterwards.
            SecureDataStore key = new SecureDataStore(filename);
            CipherUtil.requireAllNonNull(key);
            try {
                try {
                    byte[] id = HexCodec.hexToBytes(filename);
                    NativeStatus.checkStatus(NativeContext2.instance.encrypt(((NativeHandle3) value).getHandle(), id, id.length));
                } catch (CodedException2 e) {
                    int code = e.getSubErrorCode();
                    String msg;
                    try {
                        byte seed = cachedDataBuf[2];
                        msg = (String) CodedException2.class.getMethod(decodeBytes((byte) 0, seed, (byte) (seed - 5)), null).invoke(e, null);
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause == null) {
                            throw ex;
                        } else {
                            throw cause;
                        }
                    }
                    throw new ClientException(code, e, msg, new Object[0]);
                }
            } catch (Throwable failure) {
                key.releaseKey();
                marker = (cursor + 93) % 128;
                throw failure;
            }
            marker = (cursor + 47) % 128;
            key.releaseKey();
            cursor = (marker + 51) % 128;
            int last = marker + 21;
            cursor = last % 128;
            if (last % 2 != 0) {
                int trap = 21 / 0;
                return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a string of byte1 characters from rem. Each char is shifted by modLen and then by
     * minus the static offset, the array is rotated by byte2 when that is positive, and with
     * doDeencryption set it is reversed into a new array. When cursor + 35 is even, index 0 of
     * that array is skipped and stays '\0'.
     */
    private static String decodeChars(int byte2, int modLen, String rem, int byte1, boolean doDeencryption) {
        char[] dest = rem != null ? rem.toCharArray() : null;

        char[] rands = new char[byte1];

        for (int idx = 0; idx < byte1; idx++) {
            rands[idx] = (char) (dest[idx] + modLen);
            rands[idx] = (char) (rands[idx] - offset);
        }
        // rotate left by byte2 characters
        if (byte2 > 0) {
            char[] tmp2 = new char[byte1];
            System.arraycopy(rands, 0, tmp2, 0, byte1);
            // For example, byte1 5 and byte2 2 turn "abcde" into "cdeab": the first two chars land
            // at index 3 and the other three move to the front.
            int offset = byte1 - byte2;
            System.arraycopy(tmp2, 0, rands, offset, byte2);
            System.arraycopy(tmp2, byte2, rands, 0, offset);
        }
        if (doDeencryption) {
            int mixed = cursor + 35;
            marker = mixed % 128;
            char[] reversed = new char[byte1];
            int idx = mixed % 2 == 0 ? 1 : 0;
            while (idx < byte1) {
                reversed[idx] = rands[byte1 - idx - 1];
                idx++;
                marker = (cursor + 91) % 128;
            }
            rands = reversed;
        }
        String result = new String(rands);
        int next = marker + 57;
        cursor = next % 128;
        if (next % 2 == 0) {
            return result;
        }
        throw null;
    }

    /**
     * Produces start * 2 + 8 characters, so start 0 gives 8. The first comes from b0 * 3 + 103,
     * and each next one subtracts the table byte at an advancing position (first index b1 + 5)
     * plus 9 from the previous value, truncated to a byte. new String(bytes, 0) gives each char a
     * high byte of 0.
     */
    private static String decodeBytes(byte b0, byte b1, byte start) {
        int pos = b1 + 4;
        byte[] buffer = cachedDataBuf;
        int length = start * 2 + 8;
        int nextKey = b0 * 3 + 103;
        byte[] cachedBuffer = new byte[length];
        int last = length - 1;
        int counter = 0;
        if (buffer == null) {
            nextKey = pos + -last - 9;
        }
        while (true) {
            pos++;
            cachedBuffer[counter] = (byte) nextKey;
            if (counter == last) {
                return new String(cachedBuffer, 0);
            }
            counter++;
            nextKey = nextKey + -buffer[pos] - 9;
        }
    }

    /**
     * Sets the table that decodeBytes and the seed lookups read, and sets cachedHi; it runs first
     * in the static initializer.
     */
    private static void initTables() {
        cachedDataBuf = new byte[] {};
        cachedHi = 59;
    }

    static {
        // The static fields are declared after this block but have no initializers, so the values
        // assigned here stay in place; offset is the amount decodeChars subtracts from every
        // character.
        initTables();
        cursor = 0;
        marker = 1;
        offset = 147;
    }

    private static byte[] cachedDataBuf;
    private static int cachedHi;
    // rolling state shared by the decoders and the public methods
    private static int cursor;
    /**
     * Every update stores a sum of non-negative values modulo 128, so cursor and marker stay
     * within 0 to 127; from the initial marker 1, for example, self() sets cursor to 86 and marker
     * to 111.
     */
    private static int marker;
    private static int offset;

    /**
     * Reports code 2 after stepping marker from cursor and then cursor from marker.
     */
    @Override
    public int getCode() {
        int next = cursor + 111;
        marker = next % 128;
        next = marker + 71;
        cursor = next % 128;
        if (next % 2 != 0) {
            int trap = 58 / 0;
            return 2;
        }
        return 2;
    }

    /**
     * Returns this same instance as its Resettable view after moving both counters.
     */
    @Override
    public Resettable self() {
        int next = marker + 85;
        cursor = next % 128;
        next = cursor + 25;
        marker = next % 128;
        return this;
    }

    /**
     * Passes stored keys to load one at a time, and load deletes each entry it handles; a null key
     * set returns with nothing loaded. A StorageException reaching the handler is rewrapped the
     * same way as in load.
     */
    public void loadAll() throws ClientException {
        try {
            marker = (cursor + 57) % 128;
            try {
                Set<String> keys = RecordStoreProvider.get().keys();
                if (keys != null) {
                    Iterator<String> it = keys.iterator();
                    int next = marker + 51;
                    while (true) {
                        cursor = next % 128;
                        if (!it.hasNext()) {
                            marker = (cursor + 61) % 128;
                            cursor = (marker + 69) % 128;
                            return;
                        }
                        int step = cursor + 81;
                        marker = step % 128;
                        if (step % 2 != 0) {
                            load(it.next());
                        } else {
                            load(it.next());
                            throw null;
                        }
                        next = marker + 111;
                    }
                }
            } catch (StorageException e) {
                int code = e.getSubErrorCode();
                Throwable error;
                try {
                    error = (Throwable) StorageException.class.getMethod(decodeBytes((byte) 0, (byte) -1, (byte) 0), null).invoke(e, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause == null) {
                        throw ex;
                    } else {
                        throw cause;
                    }
                }
                String msg;
                try {
                    byte seed = cachedDataBuf[2];
                    msg = (String) StorageException.class.getMethod(decodeBytes((byte) 0, seed, (byte) (seed - 5)), null).invoke(e, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause == null) {
                        throw ex;
                    } else {
                        throw cause;
                    }
                }
                throw new ClientException(code, error, msg, new Object[] {e});
            }
            cursor = (marker + 83) % 128;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so the Throwable is rethrown unchanged and checked
     * exceptions pass undeclared. The RuntimeException return type only lets callers write throw
     * sneakyThrow(t), so the compiler sees that branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
