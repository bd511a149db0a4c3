package unnamed;

/** A device fingerprint source made from given data only (the default when the caller names none). */
public class EmptyOptions extends FingerprintSource {
    public EmptyOptions(boolean service, byte[] data) {
        super(data, service ? FingerprintSourceType.SERVICE : FingerprintSourceType.SOFT);
    }
}
