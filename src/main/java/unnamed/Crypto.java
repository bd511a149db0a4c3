package unnamed;

import java.security.SecureRandom;

/** The random source of the token core (see RandomSource) and its argument check. */
public class Crypto {
    public static final Crypto DEFAULT = new Crypto();

    private final SecureRandom random = new SecureRandom();

    public long randomLong() {
        return random.nextLong();
    }

    public int randomInt() {
        return random.nextInt();
    }

    /** Fills the buffer with random bytes; returns the status 0. */
    public int fillBytes(byte[] buffer) {
        random.nextBytes(buffer);
        return 0;
    }

    /** Throws NullPointerException when any of the values is null. */
    public static void requireAllNonNull(Object... values) {
        for (Object value : values) {
            if (value == null) {
                throw new NullPointerException();
            }
        }
    }
}
