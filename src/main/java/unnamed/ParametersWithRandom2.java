package unnamed;

import java.security.SecureRandom;

/**
 * Cipher parameters with the random source used for padding.
 */
public class ParametersWithRandom2 implements CipherParameters3 {
    private final CipherParameters3 parameters;
    private final SecureRandom random;

    public ParametersWithRandom2(CipherParameters3 parameters, SecureRandom random) {
        this.parameters = parameters;
        this.random = random;
    }

    public CipherParameters3 getParameters() {
        return parameters;
    }

    public SecureRandom getRandom() {
        return random;
    }
}
