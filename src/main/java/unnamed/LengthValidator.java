/*
 * Checks that a tree node's name length lies within the minimum and maximum given at construction,
 * throwing LengthException with a formatted message otherwise. Message texts come from
 * unscrambleText, and both it and validate rewrite two static counters shared by every instance,
 * whose values also decide which branches run.
 */
package unnamed;

import java.util.Locale;

/**
 * Validator, which checks the length of the {@link TreeNode} name.
 *
 */
public class LengthValidator implements Validator{

    static private int xorKey = 74;
    static private int counterState = 0;
    static private int stateCounter = 1;

    // Decodes an encoded string constant
    private static String unscrambleText(int nameHash, int keyHash, int randomValue, String finalAD, boolean Adtitle) {
        // Proceeds only when counterState is even, since 113 plus it is then odd; otherwise throw
        // null raises NullPointerException.
        int obfuscationKey = counterState + 113;

        stateCounter = obfuscationKey % 128;

        if (obfuscationKey % 2 != 0) {
            char[] chars = null;
            if (finalAD != null) {
                int next = stateCounter + 39;
                counterState = next % 128;

                chars = finalAD.toCharArray();
            }

            char[] processed = new char[randomValue];

            for (int i = 0; i < randomValue; i++) {
                // Each char is shifted by keyHash minus xorKey.
                processed[i] = (char) (chars[i] + keyHash);
                processed[i] = (char) (processed[i] - xorKey);
            }

            if (nameHash > 0) {
                char[] nameKey = new char[randomValue];
                System.arraycopy(processed, 0, nameKey, 0, randomValue);

                // Rotates left by nameHash places: with 5 chars and nameHash 2, abcde becomes
                // cdeab.
                int middle = randomValue - nameHash;
                System.arraycopy(nameKey, 0, processed, middle, nameHash);
                System.arraycopy(nameKey, nameHash, processed, 0, middle);
            }

            // Adtitle reverses the result.
            if (Adtitle) {
                char[] hashCode = new char[randomValue];

                for (int i = 0; i < randomValue; i++) {
                    hashCode[i] = processed[randomValue - i - 1];
                }
                processed = hashCode;
            }
            return new String(processed);
        }
        throw null;
    }

    private final int minLength;
    private final int maxLength;

    /**
     * Constructs {@link LengthValidator} instance with given min and max values.
     *
     * @param minLength - minimal length of the name
     * @param maxLength - maximal length of the name
     * @throws IllegalArgumentException - if given min value is greater than the max one
     */

    public LengthValidator(int minLength, int maxLength) {
        if (minLength > maxLength){
            throw new IllegalArgumentException(unscrambleText(15, 163, 45, "", false).intern());
        }

        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public void validate(TreeNode treeNode) throws ValidationException {
        // Works out to (stateCounter + 63) % 128: for stateCounter 1, (65 << 1) - 65 - 1 = 64.
        int mask = (stateCounter | 64) << 1;
        int exclude = (stateCounter ^ 64);
        counterState = (mask - exclude - 1) % 128;

        // True exactly when minLength >= 0, so a negative minimum skips the lower check.
        if ((minLength >= 0 ? 74 : 96) == 74) {
            int mask2 = (counterState ^ 33);
            int include = (counterState & 33);

            int combined = (mask2 | include) << 1;
            int variable = (-mask2);
            // Equals (counterState + 33) % 128, since the xor-and-carry sum is plain addition.
            stateCounter = ((combined ^ variable) + ((combined & variable) << 1)) % 128;

            if (treeNode.getName().length() < minLength) {
                throw new LengthException(
                        treeNode,
                        String.format(
                                Locale.getDefault(),
                                unscrambleText(25, 160, 45, "", true).intern(),
                                treeNode.getName(),
                                minLength));
            }
        }

        // A negative maximum skips the upper check.
        if (maxLength >= 0) {
                int shifted = counterState + 96;
                // ~x + (x << 1) is x - 1, so this is counterState + 95; if that is even, throw
                // null raises NullPointerException before the length test.
                int decremented = ~shifted + ((shifted & ~0) << 1);
                stateCounter = decremented % 128;

                if (decremented % 2 == 0) {
                    treeNode.getName().length();
                    throw null;
                }

                if (treeNode.getName().length() > maxLength) {
                    throw new LengthException(
                    treeNode,
                    String.format(
                     Locale.getDefault(),
                             unscrambleText(19, 160, 46, "", true).intern(),
                                       treeNode.getName(),
                                       maxLength));
                }
            }

            int fingerprintMask = (counterState & 25);
            int fingerprintInclude = (counterState | 25);
            // Works out to (counterState + 25) % 128.
            stateCounter = ((fingerprintInclude & ~fingerprintMask) - ~(fingerprintMask << 1) - 1) % 128;
    }
}
