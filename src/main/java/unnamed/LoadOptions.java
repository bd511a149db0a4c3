package unnamed;

/** How a token is provisioned: whether its record is bound to the device, and the device fingerprint source. */
public class LoadOptions {
    public static final LoadOptions DEFAULT = new LoadOptions(false, new EmptyOptions(false, new byte[0]));

    private final boolean bound;
    private final FingerprintSource options;

    public LoadOptions(boolean bound, FingerprintSource options) {
        this.bound = bound;
        this.options = options;
    }

    public boolean isBound() {
        return bound;
    }

    public FingerprintSource getOptions() {
        return options;
    }
}
