/*
 * SessionProxy is a session that routes entry reads, writes and deletes to a SecureEntryStore and
 * node writes and transfers to page writers. Every CryptoException becomes a CodedException with
 * code 1010, the exception's own error code, and a message fetched reflectively by describe. The
 * constructor checks its arguments, copies flags and capacity from the config, builds the writer
 * and delegate, and only then rejects any access mode other than 1. Whether the session is
 * read-only is read from the config on each call.
 */
package unnamed;

import java.util.Set;

/**
 * Session that delegates entry access to a {@link SecureEntryStore} and node
 * transfers to a {@link PageWriter}.
 */
public class SessionProxy extends AbstractWrapper implements StoreSession {

    /* string decoding tables */
    private static byte[] nameBytes = null;
    /**
     * Mixed into every char decoded by decodeChars, together with the char's position and the
     * per-call key.
     */
    private static long charKey;
    private static char[] charTable;

    /* instance members */
    private byte flags;
    private int capacity;
    /**
     * Shared by every transfer call; store builds its own PageEditor instead.
     */
    private PageWriter writer;
    private SecureEntryStore delegate;

    static {
        nameBytes = new byte[]{};
        charKey = -8274372808276850886L;
        charTable = new char[]{};
    }

    /**
     * Instantiates a new {@link SessionProxy} using the supplied configuration and context.
     *
     * @param name    The identifier of this instance.
     * @param config  A configuration source for the newly instantiated instance.
     * @param context A context source for obtaining mode-specific state.
     *
     * @throws IllegalStateException If the configured access mode is not supported.
     */
    public SessionProxy(String name, ConfigSource config, StoreContext context) throws StorageException,
            StoreAccessException, StoreFormatException, CryptoException {

        /* validate arguments */
        Checks.requireAllNonNull(name);
        Checks.requireAllNonNull(config);
        Checks.requireAllNonNull(context);

        /* store identifier */
        this.name = name;

        /* store configuration source */
        this.config = config;

        /* store context */
        this.context = context;

        /* initialize instance state */
        this.flags = (byte) config.getFlags();
        // Flags and capacity are read from the config once here, so later config changes do not
        // reach getFlags or getCapacity.
        this.capacity = config.getCapacity();

        /* initialize write subsystem */
        this.writer = new PageWriter(this.config, this.context);

        /* initialize delegate instance */
        this.delegate = new SecureEntryStore(config, context);

        // The mode check runs after PageWriter and SecureEntryStore are built, so their checked
        // exceptions surface first even when the mode is unsupported.
        if (config.getAccessMode() != 1) {
            throw new IllegalStateException(decodeChars(23, '\u41dd', 0).intern());
        }
    }

    @Override
    public boolean isShared() {

        /* instances of this class are always shared */
        return true;
    }

    public boolean isReadOnly() throws CodedException {
        // Open mode 2 marks the session read-only; only store consults this.
        return this.config.getOpenMode() == 2;
    }

    @Override
    public boolean isReady() throws CodedException {
        try {
            return this.delegate.isAvailable();
        } catch (CryptoException exception) {
            // Same wrapping as every delegate call: outer code 1010, inner code taken from the
            // exception, which is kept as the cause.
            throw new CodedException(1010, exception.getErrorCode(), exception, describe(exception), new Object[0]);
        }
    }

    @Override
    public int getFlags() {
        // Masking undoes sign extension of the stored byte, giving 0 to 255; a flag value of 200
        // is stored as -56 and returned as 200.
        return this.flags & 0xFF;
    }

    @Override
    public int getCapacity() {
        return this.capacity;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDescription() throws CodedException {
        try {
            return this.delegate.getLabel();
        } catch (CryptoException exception) {
            throw new CodedException(1010, exception.getErrorCode(), exception, describe(exception), new Object[0]);
        }
    }

    public ConfigSource getConfig() {
        return this.config;
    }

    public StoreContext getContext() {
        return this.context;
    }

    @Override
    public boolean contains(EntryKey key) throws CodedException {
        Checks.requireAllNonNull(key);
        try {
            return this.delegate.hasEntry(key);
        } catch (CryptoException exception) {
            throw new CodedException(1010, exception.getErrorCode(), exception, describe(exception), new Object[0]);
        }
    }

    @Override
    public void store(StoreNode node) throws CodedException {
        if (this.isReadOnly()) {
            // The read-only check comes before the null check, so a read-only session throws
            // ClientException 6005 even for a null node.
            throw new ClientException(6005, decodeChars(40, '\u9f57', 23).intern(), new Object[0]);
        }

        Checks.requireAllNonNull(node);
        PageEditor editor = new PageEditor(this.config, this.context);

        try {
            // A node that is not a PageNode fails with ClassCastException, which is not wrapped
            // into CodedException.
            editor.write((PageNode) node);
        } catch (CryptoException exception) {
            throw new CodedException(1010, exception.getErrorCode(), exception, describe(exception), new Object[0]);
        }

    }

    @Override
    public void transfer(StoreNode to, StoreNode from) throws CodedException {
        Checks.requireAllNonNull(to);
        Checks.requireAllNonNull(from);
        try {
            this.writer.transfer((PageNode) to, (PageNode) from);
        } catch (CryptoException exception) {
            throw new CodedException(1010, exception.getErrorCode(), exception, describe(exception), new Object[0]);
        }
    }

    @Override
    public void assign(EntryKey key, Value value) throws CodedException {
        Checks.requireAllNonNull(key);
        Checks.requireAllNonNull(value);
        try {
            this.delegate.writeEntry(key, value);
        } catch (CryptoException exception) {
            throw new CodedException(1010, exception.getErrorCode(), exception, describe(exception), new Object[0]);
        }
    }

    @Override
    public void remove(EntryKey key) throws CodedException {
        Checks.requireAllNonNull(key);
        try {
            this.delegate.deleteEntry(key);
        } catch (CryptoException exception) {
            throw new CodedException(1010, exception.getErrorCode(), exception, describe(exception), new Object[0]);
        }
    }

    @Override
    public Set<EntryKey> listEntries() throws CodedException {
        try {
            return this.delegate.getEntries();
        } catch (CryptoException exception) {
            throw new CodedException(1010, exception.getErrorCode(), exception, describe(exception), new Object[0]);
        }
    }

    /* invokes a no-argument String accessor of the exception, looked up by an encoded name */
    private static String describe(CryptoException exception) {
        try {
            // Looks up a public no-argument method of CryptoException by the decoded name and
            // invokes it on the exception, casting the result to String.
            return (String) CryptoException.class
                    .getMethod(decodeName((byte) 0, (byte) 0, (byte) 0))
                    .invoke(exception);
        } catch (Throwable failure) {
            // An InvocationTargetException carries the accessor's own failure as its cause, so
            // that cause is rethrown unchecked in preference to the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(failure);
        }
    }

    /* decodes a string from the byte table */
    private static String decodeName(byte seed, byte offset, byte size) {
        // Start and length come from the arguments: offset 1 and size 2 give position 6 and length
        // 18.
        int position = offset * 2 + 4;
        int length = size * 4 + 10;
        byte[] table = nameBytes;
        int value = 103 - seed * 2;
        byte[] bytes = new byte[length];
        int index = 0;
        // With no table, the start value is shifted by position minus 7 and position advances by
        // one.
        if (table == null) {
            value = position++ + value - 7;
        }
        while (true) {
            // The first byte is the start value; each later byte adds the next table delta minus 7
            // to the running value.
            bytes[index] = (byte) value;
            if (++index == length) {
                // The hibyte constructor sets each char's high byte to 0 and its low byte to the
                // unsigned byte value.
                return new String(bytes, 0);
            }
            byte delta = table[position];
            position++;
            value = value + delta - 7;
        }
    }

    /* decodes a string from the char table */
    private static String decodeChars(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // The long product index times charKey is XORed with the table char and the key, and
            // the cast keeps only the low 16 bits.
            chars[index] = (char) (int) (charTable[offset + index] ^ index * charKey ^ key);
        }
        return new String(chars);
    }

    /* rethrows any throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any checked throwable escapes undeclared; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
