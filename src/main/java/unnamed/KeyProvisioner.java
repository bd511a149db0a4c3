package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class KeyProvisioner extends TokenManager implements ProvisionerApi {
    private static int stateIndexB = 0;
    private static int tableKeyOffset = 0;
    private static char[] charTable = null;
    private static byte[] tableKeyBytes = null;
    private static byte[] tableBytes = null;
    private static int stateIndexA = 0;
    private static int tableOffset = 0;
    private static long xorMultiplier = 0;

    private void dispatchCore(String s, CountedAction request, Message3.KeyType keyType, int n, LoadOptions options, Callbacks.Callback2 callback) {
        Crypto.requireAllNonNull(s, request, keyType, options, callback);
        int version = ((BaseRequest) request).getProtocolVersion();
        if (!(version == ProtocolVersion2.PROVISIONING_PROTOCOL_V1.getVersion()
                || version == ProtocolVersion2.PROVISIONING_PROTOCOL_V2.getVersion())) {
            try {
                if (request instanceof PendingErrorRequest) {
                    CryptoException2 pending = ((PendingErrorRequest) request).getPendingError();
                    if (pending != null) throw pending;
                }

                Session3 session = ((BaseRequest) request).createSession(s);
                NativeSession nativeSession = new NativeSession(options, version);
                ProvisioningSessionClient client = new ProvisioningSessionClient(session, nativeSession, keyType);

                ensureReady();
                if (Registry.getTimer().isExpired()) {
                    throw new ConfigException(decodeText(17, '\ua759', 0).intern(), new Object[0]);
                }

                IdpConfig.PolicyMode policy = ((ServiceLocator) Registry.getInstance().getService(decodeText(10, '\u0000', 17).intern())).getPolicyMode();
                if (policy != IdpConfig.PolicyMode.IGNORE) {
                    byte[] dataBuffer = new byte[128];
                    byte[] data = KeyStorage.store.lookup(dataBuffer, decodeText(6, '\u0000', 27).intern(), false);
                    if (data == null || data.length != 3 || data[0] != 0 || data[1] != 0 || data[2] != 0) {
                        // three distinct slots whose values must lie in 0..100, the first below the second and not above the third
                        boolean valid = data != null && data.length == 3
                                && data[0] >= 0 && data[1] >= 0 && data[2] >= 0
                                && data[0] != data[1] && data[1] != data[2] && data[0] != data[2];
                        if (valid) {
                            byte first = dataBuffer[data[0]];
                            byte second = dataBuffer[data[1]];
                            byte third = dataBuffer[data[2]];
                            valid = first < second
                                    && first >= 0 && first <= 100
                                    && second >= 0 && second <= 100
                                    && third >= 0 && third <= 100
                                    && third >= first;
                        }
                        if (!valid) {
                            handleAction(policy, s);
                        }
                    }
                }

                if (listTokens().contains(s)) {
                    throw new StorageException(decodeText(28, '\u0000', 954).intern() + s);
                }

                client.executeTask(s, version, n, options.getOptions().getKey(), new ResultCallback2() {
                    @Override
                    public ModuleSource load(String tag, byte[] input) throws CodeException {
                        Message3 result;
                        if (input == null) {
                            result = KeyProvisioner.this.fetchInfo(tag);
                        } else {
                            result = KeyProvisioner.this.fetchWithBytes(tag, input);
                        }
                        return result;
                    }

                    @Override
                    public void onSuccess(ModuleSource source, Map<String, String> map) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(source, map);
                            }
                        });
                    }

                    @Override
                    public void onError(CodeException error) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error);
                            }
                        });
                    }
                });
            } catch (StorageException | SecurityException | ParseException2 error) {
                callback.onError(error);
            } catch (CryptoException2 cryptoError) {
                String cryptoMsg;
                try {
                    cryptoMsg = (String) CryptoException2.class.getMethod(unscrambleLiteral((byte) 0, (short) 0, (byte) 0)).invoke(cryptoError);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw rethrowUnchecked(cause != null ? cause : e);
                }
                callback.onError(new StorageException(1010, cryptoError.getCode(), cryptoError, cryptoMsg));
            }
            return;
        }
        throw new WrappedException(decodeText(41, '\u1f05', 542).intern(), new Object[0]);
    }

    private ConfigSource2 lookupEntry(String s) throws StorageException, SecurityException, ParseException2, CryptoException2 {
        ConfigSource2 entry;
        if (!(s == null)) {
            entry = NativeHandleOpener.openByPath(s);
        } else {
            throw new IllegalArgumentException();
        }
        return entry;
    }

    private String findAliasFor(int n) throws StorageException, ParseException2, SecurityException, CryptoException2 {
        String targetAlias = new String();
        for (String candidate : getTokens()) {
            if (getSize(candidate) != n) continue;
            targetAlias = candidate;
        }
        return targetAlias;
    }

    private static String unscrambleLiteral(byte b, short n, byte c) {
        int i = 103 - c * 4;
        int j = 3 - b * 2;
        int k = n * 3 + 10;
        byte[] key = tableKeyBytes;

        byte[] result = new byte[k];
        int i2 = 0;
        int k2 = k - 1;
        if (key == null) {
            i = j + k2 - 7;
        }
        while (true) {
            j++;
            result[i2] = (byte) i;
            if (i2 == k2) break;
            i2++;
            i = i + key[j] - 7;
        }
        return new String(result, 0);
    }

    private static void initKeyTable() {
        tableKeyBytes = new byte[]{};
        tableKeyOffset = 8;
    }

    private static void initKeyBytes() {
        tableBytes = new byte[]{};
        tableOffset = 157;
    }

    private <T extends Message3> T connectSession(String s, ProvisioningSession session, int n, byte[] XR) throws StorageException, FetchException, SecurityException, ParseException2, CodeException {
        Message3 rm;
        ensureReady();
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decodeText(17, '\ua759', 0).intern(), new Object[0]);
        }
        if (n >= ProtocolVersion2.PROVISIONING_PROTOCOL_V5.getVersion()) {
            throw new IllegalArgumentException(decodeText(371, '\u4c76', 583).intern());
        }

        IdpConfig.PolicyMode policy = ((ServiceLocator) Registry.getInstance().getService(decodeText(10, '\u0000', 17).intern())).getPolicyMode();
        if (policy != IdpConfig.PolicyMode.IGNORE) {
            byte[] dataBuffer = new byte[128];
            byte[] data = KeyStorage.store.lookup(dataBuffer, decodeText(6, '\u0000', 27).intern(), false);
            if (data == null || data.length != 3 || data[0] != 0 || data[1] != 0 || data[2] != 0) {
                boolean valid = data != null && data.length == 3
                        && data[0] >= 0 && data[1] >= 0 && data[2] >= 0
                        && data[0] != data[1] && data[1] != data[2] && data[0] != data[2];
                if (valid) {
                    byte first = dataBuffer[data[0]];
                    byte second = dataBuffer[data[1]];
                    byte third = dataBuffer[data[2]];
                    valid = first < second
                            && first >= 0 && first <= 100
                            && second >= 0 && second <= 100
                            && third >= 0 && third <= 100
                            && third >= first;
                }
                if (!valid) {
                    handleAction(policy, s);
                }
            }
        }

        if (listTokens().contains(s)) {
            throw new StorageException(decodeText(28, '\u0000', 954).intern() + s);
        }

        try {
            session.provision(s, n);
        } catch (SkippableException e) {
            // ignored; the entry is read back below
        } catch (CryptoException2 cryptoError) {
            int category = cryptoError.getCategory();
            int code = cryptoError.getCode();
            String cryptoMsg;
            try {
                cryptoMsg = (String) CryptoException2.class.getMethod(unscrambleLiteral((byte) 0, (short) 0, (byte) 0)).invoke(cryptoError);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrowUnchecked(cause != null ? cause : e);
            }
            throw new CodeException(category, code, cryptoMsg, new Object[0]);
        }

        if (XR != null) {
            rm = fetchWithBytes(s, XR);
        } else {
            rm = fetchInfo(s);
        }
        return (T) rm;
    }

    private static String decodeText(int n, char c, int i) {
        char[] result = new char[n];
        int j = 0;

        while (!(j >= n)) {
            result[j] = (char) (int) (charTable[i + j] ^ (long) (j * xorMultiplier) ^ (long) c);
            j++;
        }

        return new String(result);
    }

    private <T extends Message3> T fetchProvision(String s, byte[] XR) throws StorageException, SecurityException, ParseException2, CodeException {
        ChannelSession rm = null;
        ensureLoaded();
        if (Registry.getTimer().isExpired()) {
            throw new ConfigException(decodeText(17, '\ua759', 0).intern());
        }

        IdpConfig.PolicyMode policy = ((ServiceLocator) Registry.getInstance().getService(decodeText(10, '\u0000', 17).intern())).getPolicyMode();
        if (policy != IdpConfig.PolicyMode.IGNORE) {
            byte[] dataBuffer = new byte[128];
            byte[] data = KeyStorage.store.lookup(dataBuffer, decodeText(6, '\u0000', 27).intern(), false);
            if (data == null || data.length != 3 || data[0] != 0 || data[1] != 0 || data[2] != 0) {
                boolean valid = data != null && data.length == 3
                        && data[0] >= 0 && data[1] >= 0 && data[2] >= 0
                        && data[0] != data[1] && data[1] != data[2] && data[0] != data[2];
                if (valid) {
                    byte first = dataBuffer[data[0]];
                    byte second = dataBuffer[data[1]];
                    byte third = dataBuffer[data[2]];
                    valid = first < second
                            && first >= 0 && first <= 100
                            && second >= 0 && second <= 100
                            && third >= 0 && third <= 100
                            && third >= first;
                }
                if (!valid) {
                    handleAction(policy, s);
                }
            }
        }

        if (contains2(s)) {
            if (isTokenPresent(s)) {
                storeData(s, XR);
            } else if (isValidFormat(s)) {
                validateEntry(s);
            }

            ConfigSource2 entry = NativeHandleOpener.openByNameWithData(s, XR);
            Context3 context = NativeHandleOpener.openWideByNameWithData(s, XR);
            if (entry.getFormatVersion() != 2) {
                throw new WrappedException(decodeText(35, '\u4892', 33).intern() + s + decodeText(6, '\uacc5', 68).intern() + (int) entry.getFormatVersion());
            }

            if ((entry.getAttributes() & 0x40) == 64) {
                rm = new DualSeedSession(s, entry, context);
            } else {
                if (entry.requiresActivation()) {
                    if (!Registry.getConfig().isEnabled(FeatureFlag.ACTIVATION)) {
                        throw new ActivationException(decodeText(59, '\u912f', 74).intern());
                    }
                    int status = entry.getActivationState();
                    if (status == 1) {
                        throw new CodeException(1000, 3236, decodeText(132, '\u0000', 133).intern());
                    } else if (status == 2) {
                        throw new CodeException(1000, 3234, decodeText(141, '\u0000', 265).intern());
                    } else if (status == 3) {
                        throw new CodeException(1000, 3235, decodeText(136, '\uf5da', 406).intern());
                    }
                }

                rm = new ChannelSession(s, entry, context);
            }
        }

        return (T) rm;
    }

    private static String decodeName(int offset, int index, byte length) {
        int keyIdx = offset + 4;
        byte[] key = tableBytes;
        int size = 8 - length * 2;
        int sum = index * 3 + 104;
        byte[] chars = new byte[size];
        int end = size - 1;
        int i = 0;

        if (key == null) {
            sum = end + -sum + 3;
        }
        while (true) {
            chars[i] = (byte) sum;
            if (i == end) {
                return new String(chars, 0);
            }
            keyIdx++;
            i++;
            sum = sum + -key[keyIdx] + 3;
        }
    }

    static {
        try {
            initKeyTable();
            initKeyBytes();

            stateIndexA = 0;
            stateIndexB = 1;
            xorMultiplier = 72195601663793646L;

            String data = "";
            charTable = new char[1003];
            ByteBuffer.wrap(data.getBytes("ISO-8859-1")).asCharBuffer().get(charTable, 0, 1003);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public Set<String> getTokens() throws StorageException {
        Set<String> set = store.getAliases();
        Set<String> tokens = new HashSet<>();

        try {
            Iterator<String> iterator = set.iterator();

            while (iterator.hasNext()) {
                String next = iterator.next();
                if ((byte) (getFlags(next) & 0xf) == 2) {
                    tokens.add(next);
                }
            }

            return tokens;
        } catch (CryptoException2 cryptoError) {
            String cryptoMsg;
            try {
                cryptoMsg = (String) CryptoException2.class.getMethod(unscrambleLiteral((byte) 0, (short) 0, (byte) 0)).invoke(cryptoError);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrowUnchecked(cause != null ? cause : e);
            }
            throw new StorageException(1010, cryptoError.getCode(), cryptoError, cryptoMsg);
        } finally {
            set.clear();
        }
    }

    @Override
    public <T extends Message3> T fetchWithBytes(String s, byte[] XR) throws StorageException, SecurityException, ParseException2, CodeException {
        Crypto.requireAllNonNull(s, XR);
        try {
            T tVar = fetchProvision(s, XR);
            return (T) tVar;
        } finally {
            Resource.teardown();
        }
    }

    @Override
    public void dispatchAsyncWith(String s, CountedAction request, LoadOptions options, Callbacks.Callback2 callback) {
        dispatchTyped(s, request, Message3.KeyType.OTP, options, callback);
    }

    @Override
    public <T extends Message3> T provisionCore(String s, CountedAction request, Message3.KeyType keyType, LoadOptions options) throws StorageException, SecurityException, ParseException2, FetchException, CodeException {
        Message3 rm;
        Crypto.requireAllNonNull(s, request, options);
        if (request instanceof PendingErrorRequest) {
            CryptoException2 cryptoError = ((PendingErrorRequest) request).getPendingError();
            if (cryptoError != null) {
                String cryptoMsg;
                try {
                    cryptoMsg = (String) CryptoException2.class.getMethod(unscrambleLiteral((byte) 0, (short) 0, (byte) 0)).invoke(cryptoError);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    throw rethrowUnchecked(cause != null ? cause : e);
                }
                throw new StorageException(3237, cryptoMsg);
            }
        }

        BaseRequest baseRequest = (BaseRequest) request;
        int n = baseRequest.getProtocolVersion();
        if (n == ProtocolVersion2.PROVISIONING_PROTOCOL_V1.getVersion()
                || n == ProtocolVersion2.PROVISIONING_PROTOCOL_V2.getVersion()) {
            throw new WrappedException(decodeText(41, '\u1f05', 542).intern(), new Object[0]);
        } else {
            if (n >= ProtocolVersion2.PROVISIONING_PROTOCOL_V5.getVersion()) {
                throw new WrappedException(decodeText(371, '\u4c76', 583).intern(), new Object[0]);
            }
            Session3 session = baseRequest.createSession(s);
            NativeSession nativeSession = new NativeSession(options, n);
            byte[] aad = options.getOptions().getKey();
            rm = connectSession(s, new ProvisioningSessionClient(session, nativeSession, keyType), n, aad);
            return (T) rm;
        }
    }

    @Override
    public Message3.KeyType resolveKeyType(String s) throws StorageException, SecurityException, ParseException2 {
        if (!contains2(s)) {
            throw new StorageException(decodeText(21, '\u0000', 982).intern());
        }

        try {
            ConfigSource2 entry = lookupEntry(s);
            if ((entry.getAttributes() & 0x40) == 64) {
                return Message3.KeyType.DUAL_SEED;
            }
            return Message3.KeyType.OTP;
        } catch (CryptoException2 cryptoError) {
            String cryptoMsg;
            try {
                cryptoMsg = (String) CryptoException2.class.getMethod(unscrambleLiteral((byte) 0, (short) 0, (byte) 0)).invoke(cryptoError);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrowUnchecked(cause != null ? cause : e);
            }
            throw new StorageException(1010, cryptoError.getCode(), cryptoError, cryptoMsg);
        }
    }

    @Override
    public <T extends Message3> T fetchInfo(String s) throws StorageException, SecurityException, ParseException2, CodeException {
        Message3 rm;
        Crypto.requireAllNonNull(s);

        try {
            rm = fetchProvision(s, null);
        } finally {
            Resource.teardown();
        }
        return (T) rm;
    }

    @Override
    public <T extends Message3> T provisionOtp(String s, CountedAction request) throws StorageException, SecurityException, ParseException2, FetchException, CodeException {
        return provisionCore(s, request, Message3.KeyType.OTP, LoadOptions.DEFAULT);
    }

    @Override
    public <T extends Message3> T provisionWithOptions(String s, CountedAction request, LoadOptions options) throws StorageException, SecurityException, ParseException2, FetchException, CodeException {
        return provisionCore(s, request, Message3.KeyType.OTP, options);
    }

    @Override
    public <T extends Message3> T provisionTyped(String s, CountedAction request, Message3.KeyType keyType) throws StorageException, SecurityException, ParseException2, FetchException, CodeException {
        return provisionCore(s, request, keyType, LoadOptions.DEFAULT);
    }

    @Override
    public void dispatchAsync(String s, CountedAction request, Callbacks.Callback2 callback) {
        LoadOptions options = new LoadOptions(true, new EmptyOptions(false, new byte[] {}));
        dispatchCore(s, request, Message3.KeyType.OTP, 2, options, callback);
    }

    @Override
    public void dispatchTyped(String s, CountedAction request, Message3.KeyType keyType, LoadOptions options, Callbacks.Callback2 callback) {
        dispatchCore(s, request, keyType, 1, options, callback);
    }

    @Override
    public <T extends Message3> T fetchByIndex(int n, byte[] XR) throws StorageException, SecurityException, ParseException2, CodeException {
        try {
            return fetchProvision(findAliasFor(n), XR);
        } finally {
            Resource.teardown();
        }
    }

    @Override
    public <T extends Message3> T fetchByIndexOnly(int n) throws StorageException, SecurityException, ParseException2, CodeException {
        T tVar;
        try {
            tVar = fetchProvision(findAliasFor(n), null);
        } finally {
            Resource.teardown();
        }
        return tVar;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
