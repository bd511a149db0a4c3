package unnamed;

/**
 * The key a cipher or MAC is initialised with.
 */
public class ByteSource3 implements CipherParameters3 {
    private final byte[] key;

    public ByteSource3(byte[] key) {
        this.key = key.clone();
    }

    public byte[] getKey() {
        return key;
    }
}
