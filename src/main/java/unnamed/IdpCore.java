package unnamed;

/**
 * The token core of the application: made once with its configuration (the root policy); it
 * hands out the string factory, the device's root check and the password manager.
 */
public final class IdpCore {
    private static IdpCore instance;

    private final IdpConfig config;
    private final CodecContract stringFactory = new CodecFactory();
    private final Provider provider = new Provider();
    private Handle passwordManager;

    private IdpCore(IdpConfig config) {
        this.config = config;
    }

    /** Makes the core, or hands back the one made before unless reset is set. */
    public static synchronized IdpCore create(boolean reset, IdpConfig config) {
        if (instance == null || reset) {
            instance = new IdpCore(config);
        }
        return instance;
    }

    public IdpConfig getConfig() {
        return config;
    }

    public CodecContract getStringFactory() {
        return stringFactory;
    }

    public Provider getProvider() {
        return provider;
    }

    public synchronized Handle getPasswordManager() {
        if (passwordManager == null) {
            try {
                passwordManager = new SecureStore(new EventBroker());
            } catch (Exception e) {
                // The store then carries the error and reports it from each operation.
                passwordManager = new SecureStore(e instanceof CryptoException2
                        ? (CryptoException2) e : new CryptoException2(String.valueOf(e.getMessage())));
            }
        }
        return passwordManager;
    }

    /** The device checks of the core. */
    public static final class Provider {
        private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

        /** ROOTED when an su binary is installed on the device. */
        public RootDetector.RootStatus getRootStatus() {
            for (String path : SU_PATHS) {
                if (new java.io.File(path).exists()) {
                    return RootDetector.RootStatus.ROOTED;
                }
            }
            return RootDetector.RootStatus.NOT_ROOTED;
        }
    }
}
