/*
 * Wraps a secure entry store behind the Connectable interface and turns each store failure into a
 * CodedException2. The constructor checks its three arguments and keeps them in fields not
 * declared here. It records kind and count from the config source, builds a PageWriter for
 * transfers and a SecureEntryStore for entry work, and rejects a source whose readKind is not 1.
 * Each entry method checks its arguments, then delegates to the store, the writer or a fresh
 * PageEditor. Static counter and state are shared by all instances and rewritten modulo 128 by
 * most calls; their parity chooses between branches.
 */
package unnamed;

import java.util.Set;

public class DelegatingSession extends AbstractWrapper implements Connectable {

    /**
     * Byte tables filled by the static initializer: decodeB reads tableA and decodeA reads tableB.
     */
    private static byte[] tableA = null;
    private static int seedA;
    private static byte[] tableB = null;
    private static int seedB;
    /**
     * Counter and state are static, so every instance and thread updates the same two values;
     * after any modulo write each lies in 0..127.
     */
    private static int counter;
    private static int state;
    /**
     * Subtracted from every char in decodeString after the offset is added.
     */
    private static int mask;

    /**
     * Taken from the config source at construction and narrowed to a byte, so a kind outside
     * -128..127 wraps.
     */
    private byte kind;
    /**
     * Assigned only in the constructor, so getCount never reflects later changes to the config
     * source.
     */
    private int count;

    private PageWriter helper;
    private SecureEntryStore wrapped;

    static {
        initTableA();
        initTableB();
        counter = 0;
        state = 1;
        mask = 94;
    }

    public DelegatingSession(String name,
                             ConfigSource2 handle,
                             Context3 channel)
            throws StorageException, SecurityException1, ParseException2, CryptoException2 {
        // All three arguments are checked before any field is set.
        CipherUtil.requireAllNonNull(name);
        CipherUtil.requireAllNonNull(handle);
        CipherUtil.requireAllNonNull(channel);
        this.name = name;
        // The casts require the concrete ConfigSourceImpl and ContextImpl types; any other
        // implementation fails with ClassCastException before the writer or store is built.
        this.handle = (ConfigSourceImpl) handle;
        this.channel = (ContextImpl) channel;
        kind = (byte)handle.getKind();
        count = handle.getCount();
        helper = new PageWriter(this.handle, this.channel);
        wrapped = new SecureEntryStore(handle, channel);
        // The kind check runs after helper and wrapped are created, so a rejected source has
        // already been passed to both constructors.
        if (handle.readKind() != 1) {
            String message = decodeString(23, 191, 23, "", true);
            throw new IllegalStateException(message.intern());
        }
    }

    /**
     * Despite its name, assigns tableB and seedB, and tableB is the table decodeA reads.
     */
    private static void initTableA(){
        tableB = new byte[]{};
        seedB = 197;
    }

    /**
     * Builds a string one byte at a time. The length is lengthSeed*3+10, the table index starts at
     * indexSeed*2+4, and the first byte is 103-valueSeed*3. Each later byte is the previous value
     * plus the next table delta minus 7. With all seeds 0 the result has 10 chars and reading
     * starts at index 4. A null table replaces the start value with index+last-7 and skips one
     * entry.
     */
    private static String decodeA(byte valueSeed, int lengthSeed, byte indexSeed) {
        int length = lengthSeed * 3 + 10;
        int index = indexSeed * 2 + 4;
        byte[] table = tableB;
        int value = 103 - valueSeed * 3;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (table == null) {
            value = index + last - 7;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // The two-argument String constructor maps each byte to a char in 0..255, using 0
                // as the high byte, so no charset is involved.
                return new String(out, 0);
            }
            byte delta = table[index];
            pos++;
            value = value + delta - 7;
            index++;
        }
    }

    /**
     * Despite its name, assigns tableA and seedA, and tableA is the table decodeB reads.
     */
    private static void initTableB(){
        tableA = new byte[]{};
        seedA = 136;
    }

    /**
     * Mirrors decodeA with other constants: the length is lengthSeed*2+8, the start index is
     * 4-indexSeed*3, the start value is valueSeed*3+104, and each step adds the delta plus 3. The
     * position starts at -1 and is incremented before each write, so the first byte still lands at
     * 0.
     */
    private static String decodeB(byte valueSeed, int lengthSeed, short indexSeed) {
        int value = valueSeed * 3 + 104;
        int length = lengthSeed * 2 + 8;
        int index = 4 - indexSeed * 3;
        byte[] table = tableA;
        byte[] out = new byte[length];
        int pos = -1;
        int last = length - 1;
        if (table == null) {
            int sum = last + index;
            index++;
            value = sum + 3;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value = value + delta + 3;
        }
    }

    /**
     * Shifts each char of source by offset minus mask, rotates the result left by rotation places,
     * then reverses it if asked. For example, with length 5 and rotation 2, abcde becomes cdeab,
     * and reversing gives baedc. Only the first length chars of source are read, so source must be
     * at least that long.
     */
    private static String decodeString(int rotation, int offset, int length, String source, boolean reverse) {
        state = (counter + 121) % 128;
        char[] chars = source != null ? source.toCharArray() : null;
        char[] result = new char[length];
        for (int pos = 0; pos < length; pos++) {
            result[pos] = (char) (chars[pos] + offset);
            result[pos] = (char) (result[pos] - mask);
        }

        if (rotation > 0) {
            counter = (state + 25) % 128;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            // Rotation must not exceed length, or split goes negative and arraycopy throws
            // IndexOutOfBoundsException; the snapshot copy keeps the two moves from overwriting
            // each other inside result.
            int split = length - rotation;
            System.arraycopy(copy, 0, result, split, rotation);
            System.arraycopy(copy, rotation, result, 0, split);
        }

        if (reverse) {
            counter = (state + 55) % 128;
            char[] reversed = new char[length];
            for (int pos = 0; pos < length; pos++) {
                reversed[pos] = result[length - pos - 1];
            }
            state = (counter + 87) % 128;
            result = reversed;
        }

        return new String(result);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public boolean isReady() {
        // Always reports ready; its only other effect is advancing the shared counter and state.
        counter = (state + 17) % 128;
        state = (counter + 3) % 128;
        return true;
    }

    @Override
    public boolean connect()
            throws CodedException2 {
        // The sum is odd exactly when counter is even, and an odd sum returns the store's
        // availability directly.
        int next = counter + 69;
        state = next % 128;
        try {
            if (next % 2 != 0) {
                return wrapped.isAvailable();
            }
            wrapped.isAvailable();
        } catch (CryptoException2 e) {
            int code = e.getCode();
            String message;
            try {
                // The message comes from a no-argument method on CryptoException2 that is looked
                // up by a decoded name. If reflection fails, the cause of the failure, or the
                // failure itself when it has no cause, is rethrown unchanged.
                message = (String) CryptoException2.class.getMethod(decodeA((byte) 0, 0, (byte) 0), (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
            // Every store failure this class wraps uses code 1010, and keeps the store's own code
            // and exception as detail and cause.
            throw new CodedException2(1010, code, e, message, new Object[0]);
        }
        throw new NullPointerException();
    }

    @Override
    public String getDescription()
            throws CodedException2 {
        int next = state + 15;
        counter = next % 128;
        String description;
        try {
            // The description is read from the store before any parity-dependent step runs.
            description = wrapped.getDescription();
            if (next % 2 != 0) {
                try {
                    ((Integer) Object.class.getMethod(decodeB((byte) 0, 0, (short) 0), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    throw sneakyThrow(cause != null ? cause : t);
                }
            }
        } catch (CryptoException2 e) {
            int code = e.getCode();
            String message;
            try {
                message = (String) CryptoException2.class.getMethod(decodeA((byte) 0, 0, (byte) 0), (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
            throw new CodedException2(1010, code, e, message, new Object[0]);
        }
        int check = counter + 93;
        state = check % 128;
        if (check % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return description;
    }

    @Override
    public int getCount() {
        int next = state + 31;
        counter = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return count;
    }

    @Override
    public void transfer(Node2 from, Node2 to)
            throws CodedException2 {
        int next = counter + 7;
        state = next % 128;
        if (next % 2 != 0) {
            // Both endpoints are checked before the writer receives them cast to NativeContext; a
            // Node2 of another type fails with ClassCastException.
            CipherUtil.requireAllNonNull(from);
            CipherUtil.requireAllNonNull(to);
        } else {
            Object[] fromArgs = new Object[0];
            fromArgs[1] = from;
            CipherUtil.requireAllNonNull(fromArgs);
            Object[] toArgs = new Object[1];
            toArgs[1] = to;
            CipherUtil.requireAllNonNull(toArgs);
        }
        try {
            helper.transfer((NativeContext) from, (NativeContext) to);
        } catch (CryptoException2 e) {
            int code = e.getCode();
            String message;
            try {
                message = (String) CryptoException2.class.getMethod(decodeA((byte) 0, 0, (byte) 0), (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
            throw new CodedException2(1010, code, e, message, new Object[0]);
        }
        counter = (state + 25) % 128;
        counter = (state + 75) % 128;
    }

    @Override
    public Set<Key2> getEntries()
            throws CodedException2 {
        int next = counter + 93;
        state = next % 128;
        try {
            if (next % 2 != 0) {
                // On an odd sum the store's set is returned without being wrapped or copied here.
                return wrapped.getEntries();
            }
            Set<Key2> entries = wrapped.getEntries();
            try {
                ((Integer) Object.class.getMethod(decodeB((byte) 0, 0, (short) 0), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                return entries;
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
        } catch (CryptoException2 e) {
            int code = e.getCode();
            String message;
            try {
                message = (String) CryptoException2.class.getMethod(decodeA((byte) 0, 0, (byte) 0), (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
            throw new CodedException2(1010, code, e, message, new Object[0]);
        }
    }

    @Override
    public void save(Node2 node)
            throws CodedException2 {
        // A new PageEditor is built for every save from the stored handle and channel, so no
        // editor state carries from one save to the next.
        CipherUtil.requireAllNonNull(node);
        PageEditor editor = new PageEditor(handle, channel);

        try {
            // The cast needs a NativeContext; any other Node2 fails with ClassCastException before
            // anything is written.
            editor.write((NativeContext) node);
        } catch (CryptoException2 e) {
            int code = e.getCode();
            String message;
            try {
                message = (String) CryptoException2.class.getMethod(decodeA((byte) 0, 0, (byte) 0), (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
            throw new CodedException2(1010, code, e, message, new Object[0]);
        }
        int current = counter;
        state = (current + 7) % 128;
        state = (current + 25) % 128;
    }

    @Override
    public String getName(){
        int current = state;
        counter = (current + 5) % 128;

        String name = this.name;

        counter = (current + 7) % 128;

        return name;
    }

    @Override
    public boolean contains(Key2 key)
            throws CodedException2 {
        // State is advanced before the key check, so it changes even if that check throws.
        int next = counter + 117;
        state = next % 128;

        CipherUtil.requireAllNonNull(key);

        boolean result;
        try {
            result = wrapped.hasEntry(key);
        } catch (CryptoException2 e) {
            int code = e.getCode();
            String message;
            try {
                message = (String) CryptoException2.class.getMethod(decodeA((byte) 0, 0, (byte) 0), (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
            throw new CodedException2(1010, code, e, message, new Object[0]);
        }
        int check = counter + 9;
        state = check % 128;
        if (check % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return result;
    }

    @Override
    public void bind(Key2 key, Value value)
            throws CodedException2 {
        state = (counter + 105) % 128;

        // Key and value are both checked before writeEntry is reached, so a rejected pair leaves
        // the store untouched.
        CipherUtil.requireAllNonNull(key);

        CipherUtil.requireAllNonNull(value);

        try {
            wrapped.writeEntry(key, value);
        } catch (CryptoException2 e) {
            int code = e.getCode();
            String message;
            try {
                message = (String) CryptoException2.class.getMethod(decodeA((byte) 0, 0, (byte) 0), (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
            throw new CodedException2(1010, code, e, message, new Object[0]);
        }
        counter = (state + 27) % 128;
        int check = counter + 83;
        state = check % 128;
        if (check % 2 == 0) {
            try {
                ((Integer) Object.class.getMethod(decodeB((byte) 0, 0, (short) 0), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
        }
    }

    @Override
    public void remove(Key2 key)
            throws CodedException2 {
        int next = counter + 33;
        state = next % 128;

        if (next % 2 != 0) {
            // On an odd sum only the key itself is checked before deleteEntry.
            CipherUtil.requireAllNonNull(key);
        } else {
            Object[] args = new Object[1];
            args[1] = key;
            CipherUtil.requireAllNonNull(args);
        }

        try {
            wrapped.deleteEntry(key);
        } catch (CryptoException2 e) {
            int code = e.getCode();
            String message;
            try {
                message = (String) CryptoException2.class.getMethod(decodeA((byte) 0, 0, (byte) 0), (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
            throw new CodedException2(1010, code, e, message, new Object[0]);
        }
        int check = counter + 125;
        state = check % 128;
        if (check % 2 == 0) {
            try {
                ((Integer) Object.class.getMethod(decodeB((byte) 0, 0, (short) 0), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw sneakyThrow(cause != null ? cause : t);
            }
        }
    }

    public Context3 getSource(){
        int next = counter + 71;
        state = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        // Returns the channel stored at construction, typed as the interface it was passed in as.
        return channel;
    }

    public ConfigSource2 getConfig(){
        counter = (state + 61) % 128;

        // The local shadows the field; the value is the handle assigned in the constructor.
        ConfigSource2 handle = this.handle;

        state = (counter + 37) % 128;

        return handle;
    }
}
