package unnamed;

/**
 * What a provisioning exchange yields: the protocol version, the OTP algorithm (cipher type,
 * block size, key size, iterations), the token's data and its secret key.
 */
public class CipherResult {
    private final int version;
    private final byte cipherType;
    private final int blockSize;
    private final int keySize;
    private final int keyIterations;
    private final byte[] data;
    private final byte[] key;

    public CipherResult(int version, byte cipherType, int blockSize, int keySize, int keyIterations, byte[] data, byte[] key) {
        this.version = version;
        this.cipherType = cipherType;
        this.blockSize = blockSize;
        this.keySize = keySize;
        this.keyIterations = keyIterations;
        this.data = data;
        this.key = key;
    }
}
