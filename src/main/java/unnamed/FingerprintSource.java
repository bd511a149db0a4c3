package unnamed;

/**
 * The data a store's key is bound to (the device or app fingerprint), and the kinds of source it may
 * be taken from.
 */
public class FingerprintSource {

    /** Kinds of fingerprint source. */
    public enum FingerprintSourceType {
        SOFT,
        HARDWARE_KEY,
        SERVICE
    }

    /** A soft source with no custom data. */
    public static final FingerprintSource DEFAULT = new FingerprintSource(new byte[0], FingerprintSourceType.SOFT);

    private final byte[] key;
    private final FingerprintSourceType[] types;

    public FingerprintSource(byte[] key, FingerprintSourceType... types) {
        this.key = key.clone();
        this.types = types.clone();
    }

    /** The custom fingerprint data. */
    public byte[] getKey() {
        return key.clone();
    }

    public boolean supports(FingerprintSourceType type) {
        for (FingerprintSourceType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
