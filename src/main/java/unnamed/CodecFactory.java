package unnamed;

/**
 * Factory for text and binary codecs.
 */
public final class CodecFactory implements CodecContract {

    private static int stateA, stateB = 1;
    private static int[] keyTable = {};

    /**
     * Decodes a packed string: every two ints form a block of four chars that is run
     * through the block cipher with a copy of {@link #keyTable}.
     */
    private static String unpack(final int[] chars, final int length) {
        stateB = (stateA + 17) % 128;

        final char[] key = new char[4];
        final char[] res = new char[chars.length << 1];

        final int[] expandedKey = keyTable.clone();

        for (int i = 0; i < chars.length; i += 2) {
            stateB = (stateA + 41) % 128;
            key[0] = (char) (chars[i] >> 16);
            key[1] = (char) (chars[i]);
            key[2] = (char) (chars[i + 1] >> 16);
            key[3] = (char) (chars[i + 1]);

            BlockCipher.process(key, expandedKey, false);

            res[i << 1] = key[0];
            res[(i << 1) + 1] = key[1];
            res[(i << 1) + 2] = key[2];
            res[(i << 1) + 3] = key[3];
        }

        return new String(res, 0, length);
    }

    /**
     * Creates a new codec from a byte array.
     */
    @Override
    public Fraction newBinaryDecoder(byte[] string, boolean s) {
        EncodedText codec = new EncodedText(string, s);
        stateA = (stateB + 53) % 128;
        return codec;
    }

    /**
     * Creates a new codec from a String and an encoding.
     *
     * @param string The raw message
     * @param codec  The encoding of the raw message
     */
    @Override
    public Fraction newStringDecoder(String string, String codec) {
        final EncodedText meta = new EncodedText(string, codec);
        stateB = (stateA + 39) % 128;
        return meta;
    }

    /**
     * Creates a new encoder from a raw byte[].
     *
     * @param payload The raw message as byte array
     */
    @Override
    public Content newBinaryEncoder(byte[] payload, boolean s) {
        final KeyMaterial codec = new KeyMaterial(payload, s);
        stateA = (stateB + 81) % 128;
        return codec;
    }



    @Override
    public Fraction fromString(String payload) {
        stateA = (stateB + 53) % 128;
        final Fraction p = newStringDecoder(payload, unpack(new int[]{}, 5).intern());
        final int guard = stateB + 69;
        stateA = guard % 128;
        // Control-flow guard of the obfuscated counters
        if (guard % 2 != 0) {
            throw null;
        }
        return p;
    }
}
