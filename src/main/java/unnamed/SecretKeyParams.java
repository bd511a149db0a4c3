/*
 * Builds provisioning key parameters by passing a fixed protocol version and every argument to
 * CipherResult, then rejects key and block sizes that do not fit the cipher type, with error texts
 * produced by decodeString.
 */
package unnamed;

/**
 * Provisioning key parameters; the constructor checks the key length against the given type and size.
 */
public class SecretKeyParams extends CipherResult {
    private static long xorKey = -1519488595139494950L;

    public SecretKeyParams(byte cipherType, int blockSize, int keySize, int keyIterations, byte[] data, byte[] key) {
        super(ProtocolVersion2.PROVISIONING_PROTOCOL_V3.getVersion(), cipherType, blockSize, keySize, keyIterations, data, key);

        // Type 1 needs a 16-byte key and a block size of 16; type 2 accepts only the block size
        // and key length pairs 20/32, 32/32 and 64/64; any other type passes unchecked.
        switch (cipherType) {
            case 1:
                    if (key.length != 16) {
                        throw new IllegalArgumentException(decodeString("").intern());
                    }

                    if (blockSize != 16) {
                        throw new IllegalArgumentException(decodeString("").intern());
                    }

                break;
            case 2:
                    if (!((blockSize == 20 && key.length == 32)
                            || (blockSize == 32 && key.length == 32)
                            || (blockSize == 64 && key.length == 64))) {
                        throw new IllegalArgumentException(decodeString("").intern());
                    }
                break;
        }
    }

    private static String decodeString(String v) {
        char[] vcA = v != null ? v.toCharArray() : null;
        char[] xcA = CharShuffler.shuffle(xorKey, vcA);
        // After CharShuffler reorders the chars using xorKey, each char from index 4 on is XORed
        // with one of the first four chars and a multiple of xorKey, and the first four are
        // dropped from the result.
        for (int i = 4; i < xcA.length; i++) {
            xcA[i] = (char) (int) (xcA[i] ^ xcA[i % 4] ^ (xorKey * (i - 4)));
        }
        return new String(xcA, 4, xcA.length - 4);
    }
}
