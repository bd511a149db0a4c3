package unnamed;

/**
 * AES key strength of an encrypted archive entry, with its key length in bytes.
 */
public enum AesKeyStrength {
    KEY_STRENGTH_128(16),
    KEY_STRENGTH_192(24),
    KEY_STRENGTH_256(32);

    private final int keyLength;

    AesKeyStrength(int keyLength) {
        this.keyLength = keyLength;
    }

    public int getKeyLength() {
        return keyLength;
    }
}
