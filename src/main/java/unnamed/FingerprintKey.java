package unnamed;

/** The key of the fingerprint authentication bound to a token. */
public interface FingerprintKey extends Key2 {
}
