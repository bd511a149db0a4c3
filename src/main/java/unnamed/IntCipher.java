package unnamed;

/**
 * The char-block transform the hidden-string decoders call. It leaves the block as it is: the
 * hidden strings stay encoded (their keys are not part of the sources).
 */
public final class IntCipher {
    private IntCipher() {
    }

    public static void process(char[] block, int[] key, boolean decrypt) {
    }
}
