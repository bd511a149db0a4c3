/*
 * Wraps a configuration source and a context as a named session whose entry operations
 * (availability, listing, lookup, insert, delete, label) go to a SecureEntryStore, node copies go
 * to a PageWriter, and node writes go to a fresh PageEditor. Every forwarded call turns a
 * CryptoException2 into a CodedException2 with code 1010 that keeps the original code, the cause
 * and a message fetched by reflection. The static counters stateA and stateB are rewritten modulo
 * 128 on nearly every call and are shared by all instances. The constructor must finish, including
 * its type check, before any other instance method is used.
 */
package unnamed;

import java.util.Set;

public class ChannelSession extends AbstractWrapper implements KeyedMessage {

    /**
     * Built once in the constructor and used only by copy, so every copy in a session goes through
     * the same writer.
     */
    private final PageWriter writer;

    /**
     * Receives every entry operation of this session; a CryptoException2 it throws is translated
     * by the caller, never passed through as is.
     */
    private final SecureEntryStore delegate;
    // Counters updated by every call; only their parity is checked.
    private static int stateA;
    private static int stateB;
    /**
     * This initializer runs before the static block below, because static initializers run in text
     * order, so the array set by initKeyData is not overwritten.
     */
    private static byte[] keyData = null;
    private static int keyIndex;

    static {
        // Both arrays are filled here, before the second static block sets the counters and
        // hashSeed.
        ChannelSession.initDataKey();
        ChannelSession.initKeyData();
    }
    /**
     * Has no initializer because it sits after the static block in the text; adding one such as "=
     * null" would run later and overwrite the array set by initDataKey.
     */
    private static byte[] dataKey;
    private static int seed;
    private static long hashSeed;

    private final byte kind;
    /**
     * Read from the config once in the constructor, so a later change in the config does not
     * change what getLimit returns.
     */
    private final int limit;
    /**
     * Checks config, then context, then name for null before storing them in the inherited fields,
     * then builds the writer and delegate from the same config and context.
     */
    public ChannelSession(final String name, final ConfigSource2 config, final Context3 context)
                    throws StorageException, SecurityException, ParseException2, CryptoException2 {
        CipherUtil.requireAllNonNull(config);
        CipherUtil.requireAllNonNull(context);
        CipherUtil.requireAllNonNull(name);
        this.name = name;
        this.config = config;
        this.context = context;
        // The cast keeps only the low 8 bits of the config kind, so 300 is stored as 44.
        this.kind = (byte) this.config.getKind();
        this.limit = this.config.getLimit();
        this.writer = new PageWriter(this.config, this.context);
        this.delegate = new SecureEntryStore(this.config, this.context);
        // The type is checked only after the writer and delegate are built, so their constructors
        // run, and can throw, even when the type is not 2.
        if (this.config.getType() != 2)
            throw new IllegalStateException(decodeText("").intern());
    }
    static {
        // Runs after the first static block and sets the counters' start; from stateA 0 and stateB
        // 1, a first connect sets stateA to (1 + 45) % 128 = 46.
        ChannelSession.stateA = 0;
        ChannelSession.stateB = 1;
        ChannelSession.hashSeed = 5525294737725776458L;
    }

    /**
     * Reports whether the delegate says its store is available; no other state is consulted.
     */
    @Override
    public boolean connect() throws CodedException2 {
        try {
            stateA = (stateB + 45) % 128;
            boolean connected;
            try {
                connected = this.delegate.isAvailable();
            } catch (final CryptoException2 e) {
                final int code = e.getCode();
                final String message;
                try {
                    // Looks up and calls a public no-argument method on the exception by name to
                    // get the text for the CodedException2.
                    message = (String) CryptoException2.class
                                    .getMethod(decodeString((short) 0, (byte) 0, 0), (Class<?>[]) null)
                                    .invoke(e, (Object[]) null);
                } catch (final Throwable reflectionError) {
                    // Unwraps the exception thrown inside the reflected method, so the caller sees
                    // that exception and not the reflection wrapper; if the lookup itself fails,
                    // the reflection exception is thrown.
                    final Throwable cause = reflectionError.getCause();
                    if (cause != null)
                        throw cause;
                    throw reflectionError;
                }
                // Code 1010 marks a crypto failure from this session; the original code and
                // exception travel with it as code and cause.
                throw new CodedException2(1010, code, e, message, new Object[0]);
            }
            final int exit = stateB + 71;
            stateA = exit % 128;
            if (exit % 2 == 0)
                return connected;
            throw null;
        } catch (final Throwable t) {
            // Passes any Throwable on unchanged, checked or not, without wrapping it, so callers
            // can get exceptions the signature does not declare.
            throw rethrowUnchecked(t);
        }
    }
    @Override
    public int getLimit() {
        final int entry = stateA + 101;
        stateB = entry % 128;
        if (entry % 2 != 0)
            return this.limit;
        throw null;
    }

    /**
     * Both nodes are checked before the writer is called, and both are cast to NativeContext, so a
     * Node2 of another kind gives a ClassCastException.
     */
    @Override
    public void copy(final Node2 source, final Node2 dest) throws CodedException2 {
        try {
            stateA = (stateB + 105) % 128;
            CipherUtil.requireAllNonNull(source);
            CipherUtil.requireAllNonNull(dest);
            try {
                this.writer.copy((NativeContext) source, (NativeContext) dest);
            } catch (final CryptoException2 e) {
                final int code = e.getCode();
                final String message;
                try {
                    message = (String) CryptoException2.class
                                    .getMethod(decodeString((short) 0, (byte) 0, 0), (Class<?>[]) null)
                                    .invoke(e, (Object[]) null);
                } catch (final Throwable reflectionError) {
                    final Throwable cause = reflectionError.getCause();
                    if (cause != null)
                        throw cause;
                    throw reflectionError;
                }
                throw new CodedException2(1010, code, e, message, new Object[0]);
            }
            final int i = stateB + 87;
            stateA = i % 128;
            stateB = (stateA + 67) % 128;
        } catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Returns whatever set the delegate hands back; crypto errors are translated as in connect.
     */
    @Override
    public Set<Key2> listEntries() throws CodedException2 {
        try {
            stateB = (stateA + 43) % 128;
            Set<Key2> keys;
            try {
                keys = this.delegate.getEntries();
            } catch (final CryptoException2 e) {
                final int code = e.getCode();
                final String message;
                try {
                    message = (String) CryptoException2.class
                                    .getMethod(decodeString((short) 0, (byte) 0, 0), (Class<?>[]) null)
                                    .invoke(e, (Object[]) null);
                } catch (final Throwable reflectionError) {
                    final Throwable cause = reflectionError.getCause();
                    if (cause != null)
                        throw cause;
                    throw reflectionError;
                }
                throw new CodedException2(1010, code, e, message, new Object[0]);
            }
            stateA = (stateB + 55) % 128;
            return keys;
        } catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Refuses the write with ClientException 6005 when isReadable is true, and otherwise writes
     * the node through a new PageEditor built from this session's config and context.
     */
    @Override
    public void store(final Node2 source) throws CodedException2 {
        try {
            final int entry = stateA + 113;
            stateB = entry % 128;
            final boolean readable;
            if (entry % 2 == 0) {
                readable = this.isReadable();
                try {
                    final byte first = keyData[0];
                    ((Integer) Object.class
                                    .getMethod(decodeKey(first, (byte) (first - 1), first), (Class<?>[]) null)
                                    .invoke(null, (Object[]) null)).intValue();
                } catch (final Throwable reflectionError) {
                    final Throwable cause = reflectionError.getCause();
                    if (cause != null)
                        throw cause;
                    throw reflectionError;
                }
            } else {
                readable = this.isReadable();
            }
            // The refusal comes before the null check, so a null source in mode 2 gets the 6005
            // error, not a null error.
            if (readable)
                throw new ClientException(6005, decodeText("").intern(), new Object[0]);
            CipherUtil.requireAllNonNull(source);
            // A new editor is made on each call, so no editor state carries over between stores.
            final PageEditor editor = new PageEditor(this.config, this.context);
            try {
                editor.write((NativeContext) source);
            } catch (final CryptoException2 e) {
                final int code = e.getCode();
                final String message;
                try {
                    message = (String) CryptoException2.class
                                    .getMethod(decodeString((short) 0, (byte) 0, 0), (Class<?>[]) null)
                                    .invoke(e, (Object[]) null);
                } catch (final Throwable reflectionError) {
                    final Throwable cause = reflectionError.getCause();
                    if (cause != null)
                        throw cause;
                    throw reflectionError;
                }
                throw new CodedException2(1010, code, e, message, new Object[0]);
            }
            final int i = stateA;
            stateB = (i + 123) % 128;
            final int exit = i + 21;
            stateB = exit % 128;
            if (exit % 2 != 0)
                return;
            throw null;
        } catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public String getName() {
        final int entry = stateA + 83;
        stateB = entry % 128;
        final String name = this.name;
        final int exit = stateB + 113;
        stateA = exit % 128;
        if (exit % 2 == 0)
            return name;
        final int trap = 73 / 0;
        return name;
    }

    /**
     * The key is checked for null before the delegate is asked whether it holds an entry for it.
     */
    @Override
    public boolean contains(final Key2 key) throws CodedException2 {
        try {
            stateA = (stateB + 13) % 128;
            CipherUtil.requireAllNonNull(key);
            final boolean hasEntry;
            try {
                hasEntry = this.delegate.hasEntry(key);
            } catch (final CryptoException2 e) {
                final int code = e.getCode();
                final String message;
                try {
                    message = (String) CryptoException2.class
                                    .getMethod(decodeString((short) 0, (byte) 0, 0), (Class<?>[]) null)
                                    .invoke(e, (Object[]) null);
                } catch (final Throwable reflectionError) {
                    final Throwable cause = reflectionError.getCause();
                    if (cause != null)
                        throw cause;
                    throw reflectionError;
                }
                throw new CodedException2(1010, code, e, message, new Object[0]);
            }
            stateB = (stateA + 39) % 128;
            return hasEntry;
        } catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Always reports true and touches nothing but the counters.
     */
    @Override
    public boolean isReady() {
        stateA = (stateB + 85) % 128;
        stateB = (stateA + 107) % 128;
        return true;
    }
    /**
     * Returns the delegate's label, translating crypto errors as the other forwarding methods do.
     */
    @Override
    public String describe() throws CodedException2 {
        try {
            stateB = (stateA + 13) % 128;
            final String s;
            try {
                s = this.delegate.getLabel();
            } catch (final CryptoException2 e) {
                final int code = e.getCode();
                final String message;
                try {
                    message = (String) CryptoException2.class
                                    .getMethod(decodeString((short) 0, (byte) 0, 0), (Class<?>[]) null)
                                    .invoke(e, (Object[]) null);
                } catch (final Throwable reflectionError) {
                    final Throwable cause = reflectionError.getCause();
                    if (cause != null)
                        throw cause;
                    throw reflectionError;
                }
                throw new CodedException2(1010, code, e, message, new Object[0]);
            }
            final int exit = stateB + 125;
            stateA = exit % 128;
            if (exit % 2 != 0) {
                final int trap = 33 / 0;
                return s;
            }
            return s;
        } catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The key and then the value are checked before the delegate write, so the write is reached
     * only with both present.
     */
    @Override
    public void put(final Key2 key, final Value value) throws CodedException2 {
        try {
            stateB = (stateA + 65) % 128;
            CipherUtil.requireAllNonNull(key);
            CipherUtil.requireAllNonNull(value);
            try {
                this.delegate.writeEntry(key, value);
            } catch (final CryptoException2 e) {
                final int code = e.getCode();
                final String message;
                try {
                    message = (String) CryptoException2.class
                                    .getMethod(decodeString((short) 0, (byte) 0, 0), (Class<?>[]) null)
                                    .invoke(e, (Object[]) null);
                } catch (final Throwable reflectionError) {
                    final Throwable cause = reflectionError.getCause();
                    if (cause != null)
                        throw cause;
                    throw reflectionError;
                }
                throw new CodedException2(1010, code, e, message, new Object[0]);
            }
            final int i2 = stateA;
            stateB = (i2 + 25) % 128;
            stateB = (i2 + 41) % 128;
        } catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Deletes the key's entry through the delegate and translates crypto errors as connect does.
     */
    @Override
    public void remove(final Key2 key) throws CodedException2 {
        try {
            final int entry = stateA + 31;
            stateB = entry % 128;
            if (entry % 2 != 0) {
                CipherUtil.requireAllNonNull(key);
            } else {
                final Object[] args = new Object[1];
                args[1] = key;
                CipherUtil.requireAllNonNull(args);
            }
            try {
                this.delegate.deleteEntry(key);
            } catch (final CryptoException2 e) {
                final int code = e.getCode();
                final String message;
                try {
                    message = (String) CryptoException2.class
                                    .getMethod(decodeString((short) 0, (byte) 0, 0), (Class<?>[]) null)
                                    .invoke(e, (Object[]) null);
                } catch (final Throwable reflectionError) {
                    final Throwable cause = reflectionError.getCause();
                    if (cause != null)
                        throw cause;
                    throw reflectionError;
                }
                throw new CodedException2(1010, code, e, message, new Object[0]);
            }
            final int i = stateB;
            stateA = (i + 125) % 128;
            stateA = (i + 7) % 128;
        } catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    /**
     * Returns the same config object passed to the constructor.
     */
    public ConfigSource2 getConfig() {
        final int i = stateA;
        final int entry = i + 55;
        stateB = entry % 128;
        ConfigSource2 config;
        if (entry % 2 == 0) {
            config = this.config;
            final int trap = 38 / 0;
        } else
            config = this.config;
        stateB = (i + 99) % 128;
        return config;
    }

    public Context3 getContext() {
        final int entry = stateA + 75;
        stateB = entry % 128;
        if (entry % 2 != 0)
            return this.context;
        throw null;
    }

    /**
     * True exactly when the config mode is 2; the mode is read on every call, so a mode change
     * after construction is seen by the next store.
     */
    public boolean isReadable() throws CodedException2 {
        stateB = (stateA + 13) % 128;
        boolean isOldEdit;
        if (this.config.getMode() != 2) {
            stateB = (stateA + 75) % 128;
            isOldEdit = false;
        } else {
            final int i = stateB;
            stateA = (i + 69) % 128;
            stateA = (i + 69) % 128;
            isOldEdit = true;
        }
        stateB = (stateA + 65) % 128;
        return isOldEdit;
    }
    // Decodes an obfuscated string from dataKey.
    private static String decodeString(final short offset, final byte divisor, final int p_length) {
        // Builds a byte string from dataKey: the first byte comes from offset, and each next byte
        // is the previous one minus a dataKey byte minus 7, reading from index p_length * 2 + 4
        // onward.
        int bytepos = p_length * 2 + 4;
        final byte[] data = dataKey;
        // The output length shrinks by 2 for each unit of divisor; callers here pass 0, which
        // gives 10 bytes.
        final int length = 10 - divisor * 2;
        int value = offset * 4 + 103;
        final byte[] ret = new byte[length];
        int i = 0;
        if (data == null) {
            value = length + -value - 7;
            bytepos++;
        }
        while (true) {
            ret[i] = (byte) value;
            // The two-argument String constructor with high byte 0 turns each byte into one char,
            // so the result has exactly length chars.
            if (++i == length)
                return new String(ret, 0);
            value = value + -data[bytepos] - 7;
            bytepos++;
        }
    }

    private static void initDataKey() {
        dataKey = new byte[]{};
        seed = 178;
    }

    /**
     * Generic type erasure makes the cast do nothing at run time, so the original Throwable is
     * thrown as is; the return type only lets callers write "throw rethrowUnchecked(t)" so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable it) throws T {
        throw (T) it;
    }

    // Decodes an obfuscated string by XOR with its first character and hashSeed.
    private static String decodeText(final String s) {
        // Uses the first char of s as a key and returns the remaining chars, each changed by that
        // key and hashSeed, so the result is one char shorter than s.
        try {
            char[] charArray = null;
            final int counter = stateB;
            final int entry = counter + 79;
            stateA = entry % 128;
            if (entry % 2 != 0) {
                final int trap = 29 / 0;
            }
            if (s != null) {
                final int convert = counter + 75;
                stateA = convert % 128;
                charArray = s.toCharArray();
                if (convert % 2 != 0) {
                    try {
                        final byte first = keyData[0];
                        ((Integer) Object.class
                                        .getMethod(decodeKey(first, (byte) (first - 1), first), (Class<?>[]) null)
                                        .invoke(null, (Object[]) null)).intValue();
                    } catch (final Throwable reflectionError) {
                        final Throwable cause = reflectionError.getCause();
                        if (cause != null)
                            throw cause;
                        throw reflectionError;
                    }
                }
            }
            final char c = charArray[0];
            final char[] array2 = new char[charArray.length - 1];
            for (int i = 1; i < charArray.length; i++) {
                final int step = stateA + 5;
                stateB = step % 128;
                // Each char is XORed with its index times the key char and with hashSeed; the cast
                // to char keeps only the low 16 bits of the long result.
                array2[i - 1] = (char) (int) (charArray[i] ^ i * c ^ ChannelSession.hashSeed);
            }
            return new String(array2);
        } catch (final Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static void initKeyData() {
        keyData = new byte[]{};
        keyIndex = 111;
    }

    // Decodes an obfuscated string from keyData.
    private static String decodeKey(final byte divisor, final int p_length, final int offset) {
        // Builds a byte string from keyData: the output length drops by 4 per unit of offset, the
        // first byte comes from divisor, and each next byte adds a keyData byte plus 3.
        final int length = 8 - offset * 4;
        int parity = p_length + 5;
        final byte[] arrayOfByte = keyData;
        int value = 104 - divisor * 4;
        final byte[] arrayOfByte2 = new byte[length];
        final int last = length - 1;
        int m = 0;
        if (arrayOfByte == null)
            value = last + value + 3;
        while (true) {
            parity++;
            arrayOfByte2[m] = (byte) value;
            if (m == last)
                return new String(arrayOfByte2, 0);
            // parity is incremented before each read, so the first byte read is at index p_length
            // + 6, not p_length + 5.
            value = value + arrayOfByte[parity] + 3;
            m++;
        }
    }
}
