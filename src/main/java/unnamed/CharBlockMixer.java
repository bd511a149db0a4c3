package unnamed;

/** Runs 16 TEA-style inverse rounds over the first two chars of a block. */
public class CharBlockMixer {

    /**
     * Only mixed[0] and mixed[1] change. char arithmetic wraps modulo 65536.
     */
    public static void mixBlock(char mixed[], char key0, char key1, char key2, char key3) {
        char delta = (char) 0xE370;

        for (int k = 0; k < 16; ++k) {
            mixed[1] -= (mixed[0] + delta) ^ ((mixed[0] << 4) + key2) ^ ((mixed[0] >>> 5) + key3);
            mixed[0] -= (mixed[1] + delta) ^ ((mixed[1] << 4) + key0) ^ ((mixed[1] >>> 5) + key1);
            // Each round lowers delta by a fixed step, wrapping in 16 bits.
            delta -= (char) 0x9E37;
        }

        return;
    }

}
