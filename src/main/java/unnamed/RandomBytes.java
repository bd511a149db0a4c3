package unnamed;

import java.security.SecureRandom;

/**
 * Random key bytes from a secure random source.
 */
public class RandomBytes {

    private final SecureRandom random = new SecureRandom();

    /** A new random key of this many bytes. */
    public byte[] getKey(int length) {
        byte[] key = new byte[length];
        random.nextBytes(key);
        return key;
    }
}
