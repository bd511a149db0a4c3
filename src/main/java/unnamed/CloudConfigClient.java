/*
 * Manages per-client encrypted stores and builds the cached service client for this application.
 * checkAccess moves a client's entries into a suffixed service store, trying several key sources
 * in a fixed order, then copies them back into the client store. isServiceEnabled and checkRemote
 * decide whether that migration runs, and listEntries reads the client's entry names. loadClient
 * and getClient build one ServiceClient lazily from buildConfig and share it under the instance
 * lock. update discards that client when the observed store sends a matching notification.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Serves as the Session, as the ClientConfig handed to every client object it opens, and as an
 * Observer of the shared event store.
 */
public
class
CloudConfigClient implements Session, Observer, ClientConfig {
    /**
     * Built lazily by loadClient, returned by getClient and dropped by update; all three are
     * synchronized on this instance, so the field is only read or written under that lock.
     */
    private ServiceClient cachedSession = null;

    private URL endpointUrl;
    private String appName;
    private String appId;
    /**
     * buildConfig passes the signature and public key bytes to KeyFactoryUtil to produce the
     * PublicKey for the configuration builder.
     */
    private byte[] signatureBytes;
    private byte[] publicKeyBytes;

    /**
     * The same module the constructor checks for; it supplies the options and the fingerprint
     * source used by buildConfig.
     */
    private final ServiceDescriptor registry;
    /**
     * buildConfig's byte provider reads entries from this store, and its notifications reach
     * update.
     */
    private final EventBroker observable;

    public CloudConfigClient(URL url, String name, String id, byte[] sig, byte[] key) {
        // All five arguments are checked before the registry is touched.
        CipherUtil.requireAllNonNull(url, name, id, sig, key);

        // Construction fails with IllegalArgumentException when the module is not registered,
        // before any field is assigned.
        if (Registry.getInstance().findModule(decodeText(10, (char)0, 0).intern()) == null) {
            throw new IllegalArgumentException(decodeText(43, (char)0, 10).intern());
        }
        this.endpointUrl = url;
        this.appName = name;
        this.appId = id;
        this.signatureBytes = sig;
        this.publicKeyBytes = key;
        this.registry = (ServiceDescriptor) Registry.getInstance().findModule(decodeText(10, (char)0, 0).intern());
        this.observable = (EventBroker) Registry.getInstance().ensureStore();
        // Registering here is what lets update drop the cached session when the store announces a
        // matching change.
        observable.addObserver(this);
    }


    /**
     * Opens a temporary store named storeName, loads it from bs, moves each entry that passes
     * verify into sessionStore and returns what is still in the temporary store. Entries that fail
     * verify stay behind, so an empty result means everything moved; for example, with 4 entries
     * of which 3 verify, 3 are moved and a list of 1 is returned.
     */
    private static List<byte[]> collectEntries(String storeName, EncryptedStore sessionStore, ByteSource2 bs) throws StorageCryptoException, StoreException, ParseException2 {
        EncryptedStore service = new EncryptedStore(storeName);
        service.load(bs);
        List<byte[]> entries = new ArrayList<>();
        for (byte[] entry : service.getEntries()) {
            if (service.verify(entry)) {
                transferEntry(service, sessionStore, entry);
            }
        }
        // Read after the transfers because transferEntry removes every moved entry from the
        // source; the empty list made above is replaced.
        entries = service.getEntries();
        service.close();
        return entries;
    }

    /**
     * The stored key is the name run through sourceStore.encrypt. Content is copied under that key
     * only when the destination lacks it, so an existing destination entry is kept, and the source
     * copy is removed in both cases.
     */
    private static void transferEntry(EncryptedStore sourceStore, EncryptedStore destStore, byte[] name) throws StorageCryptoException {
        byte[] key = sourceStore.encrypt(name);
        Content content = sourceStore.openStream(key);
        if (!destStore.hasEntry(key)) {
            destStore.storeEntry(key, content, true);
        }
        sourceStore.remove(key);
    }


    /**
     * Returns a byte source backed by ReflectiveInitializer over fs; each getBytes call builds a
     * new initializer, so nothing is cached between calls. A ParseException2 is turned into a
     * StorageException2 that keeps its code, message and cause.
     */
    static
    ByteSource2 createLoader(FingerprintSource fs) {
        ByteSource2 bl = new ByteSource2() {
            private static byte[] nameTable = new byte[]{};

            // Decodes a method name from this loader's byte table
            private static String decodeMethodName(short x, short y, short z) {
                // The arguments choose the start offset, the first value and the length: z of 0
                // gives 10 bytes and z of 1 gives 8. Each later byte is the previous value minus
                // the next table byte minus 9.
                int index = 12 - y * 9;
                int value = 103 - x * 3;
                int length = 10 - z * 2;
                byte[] table = nameTable;
                byte[] bytes = new byte[length];
                int last = length - 1;
                int pos = 0;
                if (table == null) {
                    value = last + -index - 9;
                }
                while (true) {
                    bytes[pos] = (byte) value;
                    index++;
                    if (pos == last) {
                        // The String(byte[], int) constructor takes each byte as the low half of a
                        // char and uses the second argument, here 0, as the high half.
                        return new String(bytes, 0);
                    }
                    pos++;
                    value = value + -table[index] - 9;
                }
            }

            @Override
            public
            byte[] getBytes() {
                try {
                    try {
                        return new ReflectiveInitializer(fs).load();
                    } catch (ParseException2 pvb) {
                        int code = pvb.getCode();
                        // The exception's details are read reflectively
                        String message;
                        try {
                            // A null parameter array selects a no-argument method, and the method
                            // is invoked with no arguments.
                            message = (String) ParseException2.class.getMethod(decodeMethodName((short) 0, (short) 1, (short) 0), null).invoke(pvb, null);
                        } catch (Throwable failure) {
                            // Reflection wraps an exception thrown by the invoked method in
                            // InvocationTargetException, so its cause is rethrown to surface the
                            // original; a lookup failure without a cause is rethrown as it is.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        Throwable source;
                        try {
                            source = (Throwable) ParseException2.class.getMethod(decodeMethodName((short) 0, (short) 0, (short) 1), null).invoke(pvb, null);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        // Keeping the same code lets callers still tell failure kinds apart after
                        // the type changes.
                        throw new StorageException2(code, message, source);
                    }
                } catch (Throwable t) {
                    // sneakyThrow lets getBytes pass on checked exceptions without declaring them.
                    throw sneakyThrow(t);
                }
            }
        };
        return bl;
    }

    private static
    void initTables() {
        // Runs once from the static block below, so keyTable is set before decodeName first reads
        // it; tableSeed becomes 136 + 11 = 147.
        keyTable = new byte[]{};
        tableSeed = 136 + 11;
    }

    private static byte[] keyTable;
    private static int tableSeed;

    static {
        initTables();
    }


    public 
    static void checkAccess(final String clientId) throws AccessDeniedException {
        try {
            // This prefix, joined with the client id and in some places a suffix, names the stores
            // also opened by isServiceEnabled, checkRemote and listEntries.
            String serviceName = decodeText(5, (char)56343, 271).intern();
            // When the service is not enabled the method returns without touching any store.
            if (!isServiceEnabled(clientId)) {
                return;
            }
            ServiceDescriptor localSpec = (ServiceDescriptor) Registry.getInstance().findModule(decodeText(10, (char)0, 0).intern());
            final FingerprintSource fs = localSpec.getSource();
            ByteSource2 bl = createLoader(fs);
            // The plain fetcher: no decryption, from index 0.
            ByteSource2 fetcher = createFetcher(fs,false,0);

            EncryptedStore serviceStore;
            try {
                // The client store is loaded here only to record its entries as the baseline
                // count.
                final EncryptedStore clientStore = new EncryptedStore(serviceName + clientId);
                clientStore.load(fetcher);

                serviceStore = new EncryptedStore(
                        serviceName + clientId + decodeText(3, (char)54879, 318).intern());
                serviceStore.load(bl);
                List <byte[]> serviceEntries = (clientStore.getEntries());
                clientStore.getEntries();
                clientStore.close();

                // Try each key source in turn until no entries are left behind
                ByteSource2 alternateLoader = createLoader(fs);
                // The sources run in this order: a fresh loader, the plain fetcher, then
                // decrypting fetchers with from values 2, 3, 1 and 4. Each round reopens the
                // client store, moves what verifies, and the next source is tried only while
                // entries remain. fetcher ends up holding the last source tried, which the logging
                // block below reuses.
                List<byte[]> remaining = collectEntries(serviceName + clientId, serviceStore, alternateLoader);
                if (remaining.size() != 0) {
                    fetcher = createFetcher(fs,false,0);
                    remaining = collectEntries(serviceName + clientId, serviceStore, fetcher);
                    if (remaining.size() != 0) {
                        fetcher = createFetcher(fs,true,2);
                        remaining = collectEntries(serviceName + clientId, serviceStore, fetcher);
                        if (remaining.size() != 0) {
                            fetcher = createFetcher(fs,true,3);
                            remaining = collectEntries(serviceName + clientId, serviceStore, fetcher);
                            if (remaining.size() != 0) {
                                fetcher =  createFetcher(fs,true,1);
                                remaining = collectEntries(serviceName + clientId, serviceStore, fetcher);
                                if (remaining.size() != 0) {
                                    fetcher = createFetcher(fs,true,4);
                                    remaining = collectEntries(serviceName + clientId, serviceStore, fetcher);
                                }
                            }
                        }
                    }
                }
                // If the client store had entries and not one was moved, every source failed and
                // access is denied; for example, 3 entries before and 3 after gives the exception,
                // while 3 before and 1 after leads to the logging below.
                if (serviceEntries.size() > 0) {
                    if (serviceEntries.size() == remaining.size()) {
                        throw new AccessDeniedException(new ParseException2(decodeText(31, (char)4271, 321).intern()), decodeText(31, (char)4271, 321).intern());
                    }
                }
                // After a partial or full migration the client store is reloaded with the last
                // source, and each leftover entry is logged as its decrypted name next to its raw
                // name before the store is reset. With nothing left the loop logs nothing, and an
                // empty client store skips both checks.
                if (serviceEntries.size() > 0) {
                    if (serviceEntries.size() > remaining.size()) {
                        clientStore.load(fetcher);
                        for (byte[] name : remaining) {
                            byte[] decryptedName = clientStore.decrypt(name);
                            Logger.log(decodeText(12, (char)0, 352).intern(), new String(decryptedName) + decodeText(1, (char)0, 364).intern() + new String(name));
                        }
                        clientStore.reset();
                    }
                }
            } catch (StorageCryptoException | StoreException | ParseException2 re) {
                // The message is read reflectively and becomes the AccessDeniedException text,
                // with the original exception kept as the cause.
                String message;
                try {
                    message = (String) Exception.class.getMethod(decodeName((short) 0, 0, (short) 0), null).invoke(re, null);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                throw new AccessDeniedException(re, message);
            }

            EncryptedStore restoredStore = null;
            try {
                // Second phase: the client-named store, without the suffix, is opened with the
                // loader to receive the migrated entries.
                restoredStore = new EncryptedStore(serviceName + clientId);
                restoredStore.load(bl);

                // Only a ready service store is synced; syncKeys moves its keys into restoredStore
                // and reset then clears it.
                if (serviceStore.isReady()) {
                    syncKeys(serviceStore, restoredStore);
                    serviceStore.reset();
                }
            } catch (StorageCryptoException | ParseException2 | StoreException re) {
                String message;
                try {
                    message = (String) Exception.class.getMethod(decodeName((short) 0, 0, (short) 0), null).invoke(re, null);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                throw new AccessDeniedException(re, message);
            } finally {
                // The service store is closed whether or not the sync succeeded; restoredStore is
                // still null if its constructor threw.
                serviceStore.close();
                if (restoredStore != null) {
                    restoredStore.close();
                }
            }
        } catch (Throwable t) {
            // AccessDeniedException is declared, so callers still see it as usual; other checked
            // failures leave unchecked through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    // Decodes a method name from the shared byte table
    private static String decodeName(short x, int y, short z) {
        // Same scheme as the loaders' decoders: y of 0 gives 10 bytes starting at offset 4 when z
        // is 0, and each later byte subtracts the next keyTable byte and 7.
        int length = 10+(y*2);
        int value = x * 4 + 103;
        int index = 4 - z * 2;
        byte[] tmp = keyTable;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (tmp == null) {
            value = index++ + -value - 7;
        }
        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0);
            }
            value = value + -tmp[index] - 7;
            index++;
            pos++;
        }
    }

    /**
     * Both stores must be non-null and valid; otherwise the method returns without changing
     * either.
     */
    protected static 
    void syncKeys(final EncryptedStore loaded, final EncryptedStore active) throws StorageCryptoException {
        // Ensure that both stores were successfully created/initialized
        if (null == loaded || !loaded.isValid())
            return;
        else if (null == active || !active.isValid()) {
            return;
        }

        final Set<byte[]> hashes = loaded.getKeys();

        // Move every key the active store lacks, then drop it from the loaded store
        if (!hashes.isEmpty()) {
            for (final byte[] hash : hashes) {
                if (!active.hasEntry(hash)) {
                    // An entry already in active is kept. The loaded copy is removed in every
                    // case, so after the loop loaded no longer holds any key from this set.
                    active.storeEntry(hash, loaded.openStream(hash), true);
                }
                loaded.removeEntry(hash);
            }
        }
    }


    /**
     * True when the suffixed local store for the client reports ready. Otherwise the answer comes
     * from checkRemote, which is only consulted when IdpCore is available or the fingerprint
     * source supports the SERVICE type. A StorageCryptoException while opening the local store
     * counts as not ready.
     */
    public 
    static boolean isServiceEnabled(final String clientId) {

        boolean enabled = false;
        try {
            final EncryptedStore testStore = new EncryptedStore(decodeText(5, (char)56343, 271).intern() + clientId + decodeText(3, (char)54879, 318).intern());
            if (testStore.isReady()) {
                enabled = true;
            }
        } catch (StorageCryptoException e) {
            // fall back to the remote check below
        }
        if (!enabled) {
            ServiceDescriptor localSpec = (ServiceDescriptor) Registry.getInstance().findModule(decodeText(10, (char)0, 0).intern());
            final FingerprintSource fs = localSpec.getSource();
            boolean remote = false;
            if (IdpCore.isAvailable() || fs.supports(FingerprintSource.FingerprintSourceType.SERVICE)) {
                remote = true;
            }
            if (remote) {
                ByteSource2 bl = createLoader(fs);
                enabled = checkRemote(clientId,bl);
            }
        }
        return enabled;
    }

    /**
     * Opens the client-named store with bl and reads its keys; if that succeeds the result is
     * false. The result is true only when loading fails with one of the three store exceptions and
     * its message matches the decoded text; any other message gives false, and reflection errors
     * propagate.
     */
    static
    boolean checkRemote(final String clientId,ByteSource2 bl) {
        try {
            boolean success = false;
            EncryptedStore testStoreW = null;  // Initialized to null for safe closing

            try {
                testStoreW = new EncryptedStore(decodeText(5, (char)56343, 271).intern() + clientId);
                testStoreW.load(bl);
                testStoreW.getKeys();
            } catch (StorageCryptoException | ParseException2 | StoreException re) {
                Object message;
                try {
                    message = Exception.class.getMethod(decodeName((short) 0, 0, (short) 0), null).invoke(re, null);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                // Only a failure carrying this particular message yields true
                if (decodeText(42, (char)26147, 276).intern().equals(message)) {
                    success = true;
                }
            } finally {
                if (testStoreW != null) {
                    testStoreW.close();
                }
            }

            return success;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }



    /**
     * Works like createLoader, but the bytes come from a ServiceBinding that captures the decrypt
     * flag and the from index; checkAccess uses from values 0 to 4.
     */
    static
    ByteSource2 createFetcher(FingerprintSource fs, boolean decrypt, int from) {
        ByteSource2 fetcher = new ByteSource2() {
            private static byte[] nameTable = new byte[]{};
            // 1 & 247 is 1, so the cause lookup below calls decodeMethodName(1, 0, 0).
            private static int seed = 247;

            // Decodes a method name from this fetcher's byte table
            private static String decodeMethodName(int x, short y, int z) {
                // The length is 2z + 8 and the start offset is 9x + 4: the message lookup (0, 0,
                // 1) takes 10 bytes from offset 4, and the cause lookup (1, 0, 0) takes 8 bytes
                // from offset 13.
                int length = z * 2 + 8;
                int value = 103 - y * 4;
                int index = x * 9 + 4;
                byte[] table = nameTable;
                byte[] bytes = new byte[length];
                int pos;
                int delta;
                int cursor;
                int current;
                if (table == null) {
                    delta = value;
                    pos = 0;
                    cursor = index;
                    current = index;
                } else {
                    pos = 0;
                    // The first byte is written as it is. Each following byte is the previous one
                    // minus the table byte at the current offset minus 9, and the offset advances
                    // after each read.
                    bytes[pos] = (byte) value;
                    if (++pos == length) {
                        return new String(bytes, 0);
                    }
                    delta = table[index];
                    cursor = index;
                    current = value;
                }
                while (true) {
                    cursor++;
                    current = current + -delta - 9;
                    bytes[pos] = (byte) current;
                    if (++pos == length) {
                        break;
                    }
                    delta = table[cursor];
                }
                return new String(bytes, 0);
            }

            @Override
            public
            byte[] getBytes() {
                try {
                    try {
                        return new ServiceBinding(fs,decrypt,from).load();
                    } catch (ParseException2 pvb) {
                        int code = pvb.getCode();
                        // The exception's details are read reflectively
                        String message;
                        try {
                            message = (String) ParseException2.class.getMethod(decodeMethodName(0, (short) 0, 1), null).invoke(pvb, null);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        Throwable source;
                        try {
                            byte first = (byte) (1 & seed);
                            byte second = (byte) (first - 1);
                            source = (Throwable) ParseException2.class.getMethod(decodeMethodName(first, second, second), null).invoke(pvb, null);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        throw new StorageException2(code, message, source);
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        };
        return fetcher;
    }
    /**
     * Each output char is charTable[offset + i] XORed with i * xorKey and with key. The char cast
     * keeps only the low 16 bits of the long result, so only those bits of xorKey matter.
     * decodeText(10, 0, 0), for example, reads charTable[0] through charTable[9], and offset +
     * length must stay within the table.
     */
    private static
    String decodeText(int length, char key, int offset) {
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            result[i] = (char) (charTable[offset + i] ^ (i * xorKey) ^ key);
        }

        String resultString = new String(result);
        return resultString;
    }

    private static long xorKey = 5821452018257421918L ;

    /**
     * Shared by every decodeText call; callers choose slices by offset and length.
     */
    private static char[] charTable = new char[]{
    };

    /**
     * When the service is enabled, checkAccess migrates entries first, and its denial propagates.
     * The client store is then opened with a loader and each key is returned as a String in the
     * platform default charset; equal names collapse in the HashSet.
     */
    public
    static Set<String> listEntries(String token) throws AccessDeniedException {
        try {
            if (isServiceEnabled(token)) {
                checkAccess(token);
            }
            ServiceDescriptor localSpec = (ServiceDescriptor) Registry.getInstance().findModule(decodeText(10, (char)0, 0).intern());
            final FingerprintSource fs = localSpec.getSource();
            ByteSource2 bl = createLoader(fs);

            final Set<String> values = new HashSet<>();

            EncryptedStore voaStore = null;
            try {
                try {
                    voaStore = new EncryptedStore(decodeText(5, (char)56343, 271).intern() + token);
                    voaStore.load(bl);

                    for (final byte[] name : voaStore.getKeys()) {

                        values.add(new String(name));

                    }
                } catch (StorageCryptoException | CodedException2 re) {
                    String message;
                    try {
                        message = (String) Exception.class.getMethod(decodeName((short) 0, 0, (short) 0), null).invoke(re, null);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    // Only the message is kept; the original exception is not attached as the
                    // cause.
                    throw new AccessDeniedException(message);
                }
            } catch (Throwable failure) {
                // On any failure the store is closed if it is valid, and an error from that close
                // is dropped so the first failure is the one rethrown.
                if (null != voaStore) {
                    try {
                        if (voaStore.isValid()) {
                            voaStore.close();
                        }
                    } catch (StorageCryptoException re) {
                        // the original failure is rethrown below
                    }
                }
                throw failure;
            }
            try {
                // Reaching this point means the constructor succeeded, so voaStore is non-null.
                if (voaStore.isValid()) {
                    voaStore.close();
                }
            } catch (StorageCryptoException re) {
                // a failed close still returns the collected values
            }

            return values;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }





    /**
     * Each call makes a new client bound to this configuration; none of the four factory methods
     * caches what it returns.
     */
    @Override 
    public
    ClientApi openSession(final String name, final String pin) {

        return new RemoteCallClient(this, name, pin);
    }

    @Override 
    public
    Store openStore(final String name) {

        return new StoreClient(this, name);
    }

    @Override 
    public
    ValueStore openCursor() {

        return new RegistrationClient(this);
    }

    @Override 
    public
    RequestApi openIndex(String name) {

        return new RequestExecutor(this, name);
    }


    /**
     * Builds the ServiceClient once. Later calls return the cached one and ignore label until
     * update clears it. Each failure type maps to its own message and keeps the original as the
     * cause.
     */
    public synchronized ServiceClient loadClient(String label) throws AccessDeniedException {

        if (null == cachedSession) {
            try {
                cachedSession = new ServiceClient(buildConfig(label));

            } catch (CacheException cfl1) {
                throw new AccessDeniedException(cfl1, decodeText(55, (char)0, 56).intern());
            } catch (StorageException2 qr1) {
                throw new AccessDeniedException(qr1, decodeText(82, (char)0, 111).intern());
            } catch (ConfigException pgb1) {
                throw new AccessDeniedException(pgb1, decodeText(78, (char)60086, 193).intern());
            }
        }
        return cachedSession;
    }

    /**
     * Option flags are turned into RequestSettings options in the fixed order A, B, C; for
     * example, with only B and C set the array is [OPTION_B, OPTION_C].
     */
    private 
    CacheConfig buildConfig(final String label) throws CacheException, AccessDeniedException {
        ClientOptions options = registry.getOptions();
        List<RequestSettings.Option> rhsOptions = new ArrayList<>();
        if (options.hasOptionA()) {
            rhsOptions.add(RequestSettings.Option.OPTION_A);
        }
        if (options.hasOptionB()) {
            rhsOptions.add(RequestSettings.Option.OPTION_B);
        }
        if (options.hasOptionC()) {
            rhsOptions.add(RequestSettings.Option.OPTION_C);
        }
        RequestSettings settings = new RequestSettings(options.getName(), rhsOptions.toArray(new RequestSettings.Option[rhsOptions.size()]));


        // The loader from the registry's fingerprint source becomes the builder's key source.
        final ByteSource2 bl = createLoader(registry.getSource());
        try {
            // Migration runs before the configuration is built, and a denial is swallowed so the
            // configuration is still produced.
            checkAccess(appId);
        } catch (AccessDeniedException qu) {
            // a failed access check does not stop the configuration from being built
        }
        final PublicKey key = KeyFactoryUtil.generatePublicKey(publicKeyBytes, signatureBytes);
        CacheConfig.Builder builder = new CacheConfig.Builder(AppContext.get(), appId, key, endpointUrl.toString(), appName);
        builder.setSettings(settings,null);
        builder.setKeySource(bl);
        builder.setMode(Org.DEFAULT);
        // The builder's label is left unset when label is null, as getClient passes.
        if (label != null) {
            builder.setLabel(label);
        }
        // Each getBytes call reads an entry from the observed store, copies it to a byte array and
        // closes the entry. A StoreException becomes a ConfigException with the same code, message
        // and cause.
        builder.setProvider(new ByteProvider() {
            private static byte[] nameTable = new byte[]{};
            // keyChars, keyOffset and the two flags are read only by decodeKey.
            private static char[] keyChars = new char[]{'[', 'N'};
            private static int keyOffset = 12;
            private static boolean useBytes = true;
            private static boolean useChars = true;

            // Decodes a method name from this provider's byte table
            private static String decodeMethodName(int x, int y, short z) {
                // Unlike the other decoders, this one adds each table byte before subtracting 9.
                // It starts at offset x + 4, so the message lookup with x of -1 begins reading at
                // offset 4 and takes 10 bytes because y is 1.
                int length = y * 2 + 8;
                int value = 103 - z * 3;
                byte[] table = nameTable;
                int index = x + 4;
                byte[] bytes = new byte[length];
                int last = length - 1;
                int pos = 0;
                if (table == null) {
                    value = index + last - 9;
                }
                while (true) {
                    bytes[pos] = (byte) value;
                    if (pos == last) {
                        return new String(bytes, 0);
                    }
                    index++;
                    pos++;
                    value = value + table[index] - 9;
                }
            }

            // Decodes a key from the character table, reading the input back to front
            private static
            String decodeKey(String text, int[] codes, String raw, int shift) throws UnsupportedEncodingException {
                // With useBytes set, the byte branch runs. raw is encoded as ISO-8859-1, one byte
                // per char, and the bytes are read last to first; each byte plus shift indexes
                // keyChars, and keyOffset (12) is subtracted. Java bytes are signed, so values
                // above 127 index below shift. The char and codes branches apply only when the
                // flags are false.
                byte[] bytes = raw != null ? raw.getBytes("ISO-8859-1") : null;
                char[] chars = text != null ? text.toCharArray() : null;
                char[] table = keyChars;
                int offset = keyOffset;
                if (useBytes) {
                    int length = bytes.length;
                    char[] result = new char[length];
                    for (int i = 0; i < length; i++) {
                        result[i] = (char) (table[bytes[length - 1 - i] + shift] - offset);
                    }
                    return new String(result);
                }
                if (useChars) {
                    int length = chars.length;
                    char[] result = new char[length];
                    for (int i = 0; i < length; i++) {
                        result[i] = (char) (table[chars[length - 1 - i] - shift] - offset);
                    }
                    return new String(result);
                }
                int length = codes.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[codes[length - 1 - i] - shift] - offset);
                }
                return new String(result);
            }

            @Override 
            public
            byte[] getBytes() {
                try {
                    Store0 ds = null;
                    byte[] result;
                    try {
                        try {
                            ds = observable.readEntry(decodeKey(null, null, "", 127).intern());
                            result = ds.toByteArray();
                        } catch (StoreException equ) {
                            int code = equ.getCode();
                            // The exception's details are read reflectively
                            String message;
                            try {
                                message = (String) StoreException.class.getMethod(decodeMethodName(-1, 1, (short) 0), null).invoke(equ, null);
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                            Throwable source;
                            try {
                                // The x argument for the cause lookup is derived from the
                                // provider's own table.
                                byte first = (byte) (nameTable[9] - 1);
                                source = (Throwable) StoreException.class.getMethod(decodeMethodName(first, 0, (short) 0), null).invoke(equ, null);
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                            throw new ConfigException(code, message, source);
                        }
                    } catch (Throwable failure) {
                        // ds is still null if readEntry threw, so there is nothing to close.
                        if (ds != null) {
                            ds.close();
                        }
                        throw failure;
                    }
                    // The bytes were already copied out, so closing ds here does not affect
                    // result.
                    ds.close();
                    return result;
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });
        final CacheConfig config = builder.build();
        return config;
    }

    /**
     * Only a String notification equal to the decoded value has an effect. The client is shut down
     * before the field is cleared, so the next getClient builds a new one with a null label; other
     * notifications are ignored.
     */
    @Override 
    public synchronized
    void update(final Observable observed, final Object changed) {

        if (changed instanceof String && ((String) changed).equals(decodeText(3, (char)0, 53).intern())) {

            if (null != cachedSession) {

                cachedSession.shutdown();
                cachedSession = null;
            }
        }
    }

    @Override 
    public synchronized
    ServiceClient getClient() throws AccessDeniedException {

        if (null != cachedSession) {

            return cachedSession;
        }

        // loadClient is synchronized on the same instance; Java monitors are reentrant, so this
        // nested call does not block.
        cachedSession = loadClient(null);
        return cachedSession;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
