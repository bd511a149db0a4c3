/*
 * Creates StateFactory instances after passing the checker and a decoded string to gkb.w, and
 * hands out new tc6 objects. Every method advances the static counters offset and cursor modulo
 * 128, and their parity chooses branches in decode and newState.
 */
package unnamed;

public class StateFactory {
    private static long key = 7348150945832093160L;
    private static int offset;
    private static int cursor = 1;

    private StateFactory(IntegrityChecker checker) {
    }

    public static StateFactory create(IntegrityChecker checker) {
        gkb.w(checker, decode("").intern());
        StateFactory factory = new StateFactory(checker);
        int next = offset + 3;
        cursor = next % 128;
        int parity = next % 2;
        return factory;
    }

    /**
     * Applies CharShuffler.shuffle with key, then on the odd path XORs each char from index 4 with
     * one of the first four (index % 4) and the low 16 bits of (index - 4) * key, returning only
     * the chars after the first four.
     */
    private static String decode(String value) {
        char[] chars = null;
        if (value != null) {
            int next = offset + 119;
            cursor = next % 128;
            if (next % 2 == 0) {
                value.toCharArray();
                throw null;
            }
            chars = value.toCharArray();
        }
        char[] decoded = CharShuffler.shuffle(key, chars);
        int index = 4;
        while (index < decoded.length) {
            int next = offset + 113;
            cursor = next % 128;
            if (next % 2 == 0) {
                decoded[index] = (char) (int) ((decoded[index] | decoded[index % 4]) / ((index - 4) / key));
                index += 124;
                continue;
            }
            decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * key);
            index++;
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    private tc6 newState() {
        tc6 state = new tc6();
        int next = cursor + 65;
        offset = next % 128;
        if (next % 2 == 0) {
            return state;
        }
        throw null;
    }

    /**
     * Sets offset from cursor before newState and cursor from the offset newState leaves.
     */
    public tc6 getState() {
        int next = cursor + 59;
        offset = next % 128;
        int parity = next % 2;
        tc6 state = this.newState();

        int after = offset + 81;
        cursor = after % 128;
        int afterParity = after % 2;
        return state;
    }
}
