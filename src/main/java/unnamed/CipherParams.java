package unnamed;

/**
 * Cipher parameters with an initialisation vector.
 */
public class CipherParams implements CipherParameters3 {
    private final CipherParameters3 parameters;
    private final byte[] iv;

    public CipherParams(CipherParameters3 parameters, byte[] iv) {
        this.parameters = parameters;
        this.iv = iv.clone();
    }

    public byte[] getIV() {
        return iv;
    }

    public CipherParameters3 getParameters() {
        return parameters;
    }
}
