/*
 * Creating an instance looks up a module in the Registry singleton under a name built by
 * decryptString, and throws IllegalArgumentException when the lookup returns null. decryptString
 * picks its source according to the static flags useBytes and useChars. It reads that source from
 * last element to first and maps each element through the static alphabet table and offset.
 */
package unnamed;

public class IntegrityChecker {

    private IntegrityChecker(){
        // The name is rebuilt and interned on every construction, and the same string is used as
        // the exception message.
        if (Registry.getInstance().findModule(decryptString(null, null, "", 127).intern()) == null)
            throw new IllegalArgumentException(decryptString(null, null, "", 127).intern());
    }

    private static int offset = 208;
    private static char[] alphabet = {};
    private static boolean useBytes = true;
    private static boolean useChars = true;


    /**
     * Each output char is alphabet[index] - offset. The index is element + magicBase for bytes and
     * element - magicBase for chars or ints, so the output is reversed relative to the input.
     */
    private static String decryptString(String readableString, int[] decryptIndexArray, String nullEquivalentWhereEndsInL, int magicBase) {
        try {
            byte[] data = nullEquivalentWhereEndsInL != null ? nullEquivalentWhereEndsInL.getBytes("") : null;
            final char[] chars = readableString != null ? readableString.toCharArray() : null;
            final char[] alphabet = IntegrityChecker.alphabet;
            char[] resultBuilder;
            // Only the first enabled source is read; while useBytes is true the other two
            // arguments are ignored.
            if (useBytes) {
                resultBuilder = new char[data.length];
                for (int i = 0; i < resultBuilder.length; i++) {
                    resultBuilder[i] = (char) (alphabet[(data[data.length - 1 - i] + magicBase)] - offset);
                }
            } else if (useChars) {
                resultBuilder = new char[chars.length];
                for (int i = 0; i < resultBuilder.length; i++) {
                    resultBuilder[i] = (char) (alphabet[(chars[chars.length - 1 - i] - magicBase)] - offset);
                }
            } else {
                resultBuilder = new char[decryptIndexArray.length];
                for (int i = 0; i < resultBuilder.length; i++) {
                    resultBuilder[i] = (char) (alphabet[(decryptIndexArray[decryptIndexArray.length - 1 - i] - magicBase)] - offset);
                }
            }
            final String s = new String(resultBuilder);
            return s;
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates as the original throwable.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause, and the
        // declared return type lets callers write throw before the call.
        throw (T) thrown;
    }

    /**
     * Nothing is cached, so each call builds a new instance and repeats the lookup.
     */
    public static IntegrityChecker getInstance() {
        IntegrityChecker instance = new IntegrityChecker();
        return instance;
    }
}
