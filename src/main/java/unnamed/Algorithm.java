package unnamed;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

/** The pseudo-random function a {@link KeyDerivation} runs on. */
enum Algorithm {
    /** PBKDF2 over HMAC-SHA256. */
    DEFAULT;

    Digest newDigest() {
        return new SHA256Digest();
    }
}
