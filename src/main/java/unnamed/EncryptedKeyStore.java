package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for a lock-guarded key/value store backed by a {@link SecureStore}.
 *
 * <p>Keys are passed through {@link #encrypt(byte[])} before use, stored values through
 * {@link #transform(byte[])}, values read back through {@link #decrypt(byte[])} and listed
 * entries through {@link #encode(byte[])}.
 *
 * <p>Subclasses configure storage by providing:
 * <ul>
 *   <li>{@link #getStoreName()} — identifier for this store
 *   <li>{@link #getLimit()} — maximum value size
 *   <li>{@link #setKey(String)} — receives the name built by {@link #buildKey()}
 * </ul>
 */
abstract class EncryptedKeyStore implements FileHandle {
    protected final SecureStore store;
    private final String namespace;
    protected boolean ready;
    protected static final Object LOCK;

    // Counters updated throughout as control-flow state.
    private static int cursor;
    private static int cursorOffset;

    // Tables used to decode the class's strings.
    private static byte[] tableBytes;
    private static int tableIndex;
    private static char[] charTable;
    private static long tableSeed;
    private static byte[] tableBytesAlt;
    private static int tableIndexAlt;

    static {
        initKeyTable();
        cursor = 0;
        cursorOffset = 1;
        initCharTable();
        initByteTable();
        LOCK = new Object();
        int step = cursorOffset + 72 - 1;
        cursor = step % 128;
        int parity = step % 2;
    }

    EncryptedKeyStore(String store) {
        this.namespace = store;
        this.store = new SecureStore(this.getStoreName(), this.namespace);
    }

    protected abstract void setKey(String key) throws StorageCryptoException;

    protected final String buildKey() {
        String key = this.namespace + decodeChars('\u0000', 1, 0).intern() + this.getStoreName();
        int current = cursor;
        int step = (current ^ 0x77) + ((current & 0x77) << 1);
        cursorOffset = step % 128;
        if (step % 2 != 0) {
            return key;
        }
        throw null;
    }

    protected abstract byte[] encrypt(byte[] data) throws StorageCryptoException;

    protected abstract byte[] decrypt(byte[] data) throws StorageCryptoException;

    protected abstract String getStoreName();

    protected abstract int getLimit();

    private void validateLength(byte[] data) throws StorageCryptoException {
        int step = cursor + 118 - 1;
        cursorOffset = step % 128;
        int odd = step % 2 == 0 ? 0 : 1;
        int length = data.length;
        if (odd == 1) {
            if (length > this.getLimit()) {
                throw new StorageCryptoException(decodeChars('\u0000', 55, 185).intern());
            }
            int offset = cursorOffset;
            int next = (offset & 0x47) + (offset | 0x47);
            cursor = next % 128;
            int parity = next % 2;
            return;
        }
        this.getLimit();
        throw null;
    }

    private void validateInput(byte[] input) throws StorageCryptoException {
        int offset = cursorOffset;
        int step = offset + 83;
        cursor = step % 128;
        int parity = step % 2;
        int length = input.length;
        if (length > 64) {
            throw new StorageCryptoException(decodeChars('\u0000', 50, 135).intern());
        }
        offset += 28;
        int next = offset - 1;
        cursor = next % 128;
        if (next % 2 == 0) {
            return;
        }
        throw null;
    }

    private static void initKeyTable() {
        tableBytesAlt = new byte[]{};
        tableIndexAlt = 121;
    }

    @Override
    public final void initialize() throws StorageCryptoException {
        synchronized (LOCK) {
            this.setKey(this.buildKey());
            this.store.begin();

            try {
                this.store.commit();
            } finally {
                this.store.end();
            }

            this.close();
        }
    }

    @Override
    public final void write(byte[] input) throws StorageCryptoException {
        if (!this.isOpen()) {
            throw new StorageCryptoException(decodeChars('\u7f83', 54, 1).intern());
        } else if (ArrayScrambler.isEmpty(input)) {
            throw new StorageCryptoException(decodeChars('\u0000', 46, 55).intern(), 10307);
        } else {
            this.validateInput(input);
            byte[] encryptedKey = this.encrypt(input);
            synchronized (LOCK) {
                this.store.begin();

                try {
                    this.store.put(encryptedKey);
                } finally {
                    this.store.end();
                }

            }
        }
    }

    @Override
    public final byte[] read(byte[] input) throws StorageCryptoException {
        if (!this.isOpen()) {
            throw new StorageCryptoException(decodeChars('\u7f83', 54, 1).intern());
        } else if (ArrayScrambler.isEmpty(input)) {
            throw new StorageCryptoException(decodeChars('\u0000', 46, 55).intern(), 10307);
        } else {
            this.validateInput(input);
            byte[] encryptedKey = this.encrypt(input);
            synchronized (LOCK) {
                this.store.beginRead();

                try {
                    return this.decrypt(this.store.get(encryptedKey));
                } finally {
                    this.store.end();
                }
            }
        }
    }

    @Override
    public final boolean isSupported() throws StorageCryptoException {
        int step = cursor + 92 - 1;
        cursorOffset = step % 128;
        if (step % 2 != 0) {
            Context context = AppContext.get();
            return this.store.isAvailable(context);
        }
        Context context = AppContext.get();
        this.store.isAvailable(context);
        throw null;
    }

    @Override
    public final void invokeCompat(byte[] header, byte[] input, int statusCode, int length) throws StorageCryptoException {
        try {
            if (statusCode + length <= input.length) {
                int step = cursorOffset + 48 - 1;
                int next = step % 128;
                cursor = next;
                if (step % 2 != 0) {
                    throw null;
                }
                if (statusCode >= 0) {
                    int afterOffsetCheck = (next ^ 0x11) + ((next & 0x11) << 1);
                    cursorOffset = afterOffsetCheck % 128;
                    int offsetParity = afterOffsetCheck % 2;
                    if (length >= 0) {
                        if (!ArrayScrambler.isEmpty(header)) {
                            int current = cursor;
                            int afterHeaderCheck = (current & 0x53) + (current | 0x53);
                            cursorOffset = afterHeaderCheck % 128;
                            if (afterHeaderCheck % 2 == 0) {
                                ArrayScrambler.isEmpty(input);
                                throw null;
                            }
                            if (!ArrayScrambler.isEmpty(input)) {
                                byte[] segment = new byte[length];
                                int afterAlloc = cursorOffset + 123;
                                int allocCursor = cursor = afterAlloc % 128;
                                int allocParity = afterAlloc % 2;
                                int afterCopy = allocCursor + 93;
                                cursorOffset = afterCopy % 128;
                                int copyParity = afterCopy % 2;
                                try {
                                    Object[] args = new Object[5];
                                    args[4] = length;
                                    args[3] = 0;
                                    args[2] = segment;
                                    args[1] = statusCode;
                                    args[0] = input;
                                    byte[] table = tableBytes;
                                    byte classLength = (byte) table[6];
                                    byte classSeed = (byte) table[4];
                                    Class<?> target = Class.forName(decryptString(classLength, classSeed,
                                            (byte) (classSeed ^ 0x16 | classSeed & 0x16)));
                                    byte methodLength = (byte) -table[45];
                                    byte methodSeed = table[4];
                                    String methodName = decryptString(methodLength,
                                            (byte) (~methodSeed + ((methodSeed & ~0) << 1)), (byte) -table[26]);
                                    Class<?>[] types = new Class<?>[5];
                                    types[0] = Object.class;
                                    Class<Integer> intType = int.class;
                                    types[1] = intType;
                                    types[2] = Object.class;
                                    types[3] = intType;
                                    types[4] = intType;
                                    target.getMethod(methodName, types).invoke(null, args);
                                } catch (Throwable thrown) {
                                    Throwable cause;
                                    try {
                                        Class<Throwable> throwableClass = Throwable.class;
                                        byte index = (byte) 0;
                                        byte seed = (byte) index;
                                        cause = (Throwable) throwableClass.getMethod(decodeBytes(index, seed, (byte) seed), (Class<?>[]) null)
                                                .invoke(thrown, (Object[]) null);
                                    } catch (Throwable reflectionError) {
                                        Throwable inner = reflectionError.getCause();
                                        if (inner != null) {
                                            throw inner;
                                        }
                                        throw reflectionError;
                                    }
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                }
                                this.update(header, segment);
                                return;
                            }
                        }
                        throw new StorageCryptoException(decodeChars('\u0000', 46, 55).intern(), 10301);
                    }
                }
            }
            throw new StorageCryptoException(decodeChars('\u82bd', 34, 101).intern());
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    protected abstract byte[] transform(byte[] data) throws StorageCryptoException;

    @Override
    public final void update(byte[] oldKey, byte[] newKey) throws StorageCryptoException {
        if (!this.isOpen()) {
            throw new StorageCryptoException(decodeChars('\u7f83', 54, 1).intern());
        } else if (!ArrayScrambler.isEmpty(oldKey) && !ArrayScrambler.isEmpty(newKey)) {
            this.validateInput(oldKey);
            this.validateLength(newKey);
            byte[] encryptedKey = this.encrypt(oldKey);
            byte[] transformedValue = this.transform(newKey);
            synchronized (LOCK) {
                this.store.begin();

                try {
                    this.store.putPair(encryptedKey, transformedValue);
                } finally {
                    this.store.end();
                }

            }
        } else {
            throw new StorageCryptoException(decodeChars('\u0000', 46, 55).intern(), 10301);
        }
    }

    @Override
    public final void delete() throws StorageCryptoException {
        if (!this.isOpen()) {
            throw new StorageCryptoException(decodeChars('\u7f83', 54, 1).intern());
        } else {
            synchronized (LOCK) {
                this.store.begin();

                try {
                    this.store.clear();
                } finally {
                    this.store.end();
                }

            }
        }
    }

    @Override
    public final void close() {
        synchronized (LOCK) {
            this.ready = false;
            this.reset();
        }
    }

    @Override
    public final boolean isOpen() {
        int offset = cursorOffset;
        int step = (offset ^ 0x57) + ((offset & 0x57) << 1);
        cursor = step % 128;
        if (step % 2 == 0) {
            boolean open = this.ready;
            offset += 70;
            int next = offset - 1;
            cursor = next % 128;
            int parity = next % 2;
            return open;
        }
        throw null;
    }

    protected abstract void reset();

    @Override
    @SuppressWarnings("unchecked")
    public final ArrayList<byte[]> readAll() throws StorageCryptoException {
        try {
            if (!this.isOpen()) {
                throw new StorageCryptoException(decodeChars('\u7f83', 54, 1).intern());
            }
            ArrayList<byte[]> list;
            try {
                byte[] table = tableBytes;
                byte classLength = (byte) (table[11] + 1);
                byte classSeed = (byte) table[4];
                list = (ArrayList<byte[]>) Class.forName(decryptString(classLength, classSeed, (byte) (classSeed - 1)))
                        .getDeclaredConstructor((Class<?>[]) null)
                        .newInstance((Object[]) null);
            } catch (Throwable thrown) {
                Throwable cause;
                try {
                    Class<Throwable> throwableClass = Throwable.class;
                    byte index = (byte) 0;
                    byte seed = (byte) index;
                    cause = (Throwable) throwableClass.getMethod(decodeBytes(index, seed, (byte) seed), (Class<?>[]) null)
                            .invoke(thrown, (Object[]) null);
                } catch (Throwable reflectionError) {
                    Throwable inner = reflectionError.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw reflectionError;
                }
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }

            synchronized (LOCK) {
                this.store.beginRead();

                try {
                    List<?> entries = this.store.entries();
                    if (entries != null) {
                        Iterator<?> iterator = entries.iterator();
                        while (iterator.hasNext()) {
                            byte[] entry = this.encode((byte[]) iterator.next());
                            try {
                                Object[] args = {entry};
                                byte[] table = tableBytes;
                                byte lengthBase = table[11];
                                byte classSeed = (byte) table[4];
                                Class<?> listClass = Class.forName(decryptString((byte) ((lengthBase & 1) + (lengthBase | 1)),
                                        classSeed, (byte) (classSeed - 1)));
                                byte methodBase = table[4];
                                byte methodLength = (byte) (~methodBase + ((methodBase & ~0) << 1));
                                ((Boolean) listClass.getMethod(decryptString(methodLength, (byte) methodLength, (byte) table[8]), Object.class)
                                        .invoke(list, args)).booleanValue();
                            } catch (Throwable thrown) {
                                Throwable cause;
                                try {
                                    Class<Throwable> throwableClass = Throwable.class;
                                    byte index = (byte) 0;
                                    byte seed = (byte) index;
                                    cause = (Throwable) throwableClass.getMethod(decodeBytes(index, seed, (byte) seed), (Class<?>[]) null)
                                            .invoke(thrown, (Object[]) null);
                                } catch (Throwable reflectionError) {
                                    Throwable inner = reflectionError.getCause();
                                    if (inner != null) {
                                        throw inner;
                                    }
                                    throw reflectionError;
                                }
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                        }
                    }
                } finally {
                    this.store.end();
                }
            }
            return list;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    protected abstract byte[] encode(byte[] data) throws StorageCryptoException;

    // Decodes a string from tableBytes.
    private static String decryptString(byte bytes, int line, byte dot) {
        int step = cursorOffset + 63;
        int next = step % 128;
        cursor = next;
        int parity = step % 2;
        int index = 29 - dot;
        byte[] table = tableBytes;
        int length = bytes + 3;
        int value = line * 9 + 97;
        byte[] result = new byte[length];
        int last = length - 1;
        int pos;
        if (table != null) {
            pos = 0;
        } else {
            next += 65;
            cursorOffset = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            pos = 0;
            value = value + -index++ + 4;
            int branchStep = cursor + 77;
            cursorOffset = branchStep % 128;
            int branchParity = branchStep % 2;
        }
        while (true) {
            result[pos] = (byte) value;
            int nextPos = pos + 1;
            if (pos == last) {
                return new String(result, 0);
            }
            byte delta = table[index];
            pos = nextPos;
            index++;
            value = value + -delta + 4;
            int loopStep = cursor + 77;
            cursorOffset = loopStep % 128;
            int loopParity = loopStep % 2;
        }
    }

    static void initCharTable() {
        charTable = new char[]{};
        tableSeed = 7005368691232474756L;
    }

    // Decodes a string from charTable.
    private static String decodeChars(char c, int key, int offset) {
        int step = cursorOffset + 17;
        cursor = step % 128;
        int parity = step % 2;
        char[] chars = new char[key];
        int pos = 0;
        while (pos < key) {
            int loopStep = cursor + 15;
            cursorOffset = loopStep % 128;
            if (loopStep % 2 != 0) {
                chars[pos] = (char) (int) (charTable[offset + pos] ^ pos * tableSeed ^ c);
                pos++;
                continue;
            }
            chars[pos] = (char) (int) ((charTable[offset >> pos] & (pos & tableSeed)) + c);
            pos += 26;
        }
        return new String(chars);
    }

    // Decodes a string from tableBytesAlt.
    private static String decodeBytes(int good, short poor, byte side) {
        int length = side * 2 + 8;
        int index = 3 - good * 4;
        int value = poor * 3 + 103;
        byte[] table = tableBytesAlt;
        byte[] result = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = index + -last - 9;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            result[pos] = (byte) value;
            int nextPos = pos + 1;
            if (pos == last) {
                return new String(result, 0);
            }
            byte delta = table[index];
            pos = nextPos;
            value = value + -delta - 9;
        }
    }

    private static void initByteTable() {
        int offset = cursorOffset;
        int step = offset + 13;
        cursor = step % 128;
        int parity = step % 2;
        tableBytes = new byte[]{};
        tableIndex = 207;
        int next = offset + 65;
        cursor = next % 128;
        int nextParity = next % 2;
    }

    // Throws any Throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
