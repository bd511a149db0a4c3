package unnamed;

/**
 * The char-mixing step the hidden-string decoders call. It leaves the buffers as they are: the
 * hidden strings stay encoded (their keys are not part of the sources).
 */
public final class CharMixer {
    private CharMixer() {
    }

    public static void mix(char[] state, char[] key, int index) {
    }
}
