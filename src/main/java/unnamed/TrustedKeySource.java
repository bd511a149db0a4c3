package unnamed;

/**
 * A source of the trusted key's bytes.
 */
public interface TrustedKeySource {

    byte[] getKeyBytes();
}
