package unnamed;

import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

/** Derives key bytes from a secret and a salt (PBKDF2, RFC 8018). */
final class KeyDerivation {

    private KeyDerivation() {
    }

    /** The first {@code length} bytes PBKDF2 derives from the secret and salt in {@code iterations} rounds. */
    static byte[] derive(Algorithm algorithm, byte[] secret, byte[] salt, int iterations, int length) {
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(algorithm.newDigest());
        generator.init(secret, salt, iterations);
        return ((KeyParameter) generator.generateDerivedParameters(length * 8)).getKey();
    }
}
