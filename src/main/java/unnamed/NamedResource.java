/*
 * Wraps a name and an optional copied Content, opening ContentSource readers over its bytes with
 * or without a name. Most public methods first advance the static counters offsetA and offsetB
 * from the other counter plus a constant and branch on the result's parity, so each call's path
 * depends on earlier calls on any instance. getName and getContentType both return the name;
 * getLabel returns transform output.
 */
package unnamed;

public class NamedResource extends AbstractSafeLoader implements ContentResource {
    private static byte[] keyBytes;
    private static int initialSeed;
    /**
     * Shared by all instances and rewritten by most public methods.
     */
    private static int offsetA;
    private static int offsetB;
    /**
     * XORed into each character transform emits; the char cast keeps only its low 16 bits.
     */
    private static long hashSeed;
    private final String name;
    /**
     * Null when the constructor got null; openSource, openSourceAs and close check for that.
     */
    private final Content content;

    static {
        initStatics();
        offsetA = 0;
        offsetB = 1;
        hashSeed = 1508113558951912364L;
    }

    public NamedResource(String name, Content content) {
        this.name = name;
        this.content = content != null ? content.copy() : null;
    }

    /**
     * Emits c*3+8 bytes: the first is count, and each later one adds 3 minus the next keyBytes
     * entry, read from index cursor+1 upward; a=b=c=0 gives 8 bytes, reading from keyBytes[4] on.
     */
    private static String buildKey(int a, int b, int c) {
        int count = (b * 2) * 2 + 100 + 4;
        int cursor = 3 - a * 2;
        int keyLength = c * 3 + 8;
        byte[] bytes = keyBytes;
        byte[] result = new byte[keyLength];
        int index = 0;
        int limit = keyLength - 1;

        if (bytes == null) {
            count = (cursor - limit) + 3;
        }

        while (true) {
            result[index] = (byte) (count);
            if (index == limit) {
                return new String(result, 0);
            }
            cursor++;
            int delta = bytes[cursor];
            index++;
            count = count + (-delta) + 3;
        }
    }

    // The first char of the text is the key for the remaining chars.
    private static String transform(String text) {
        Object value = text;
        int a = offsetA + 73;
        int b = a % 128;
        offsetB = b;
        if (a % 2 != 0) {
            if (text != null) {
                b += 11;
                offsetA = b % 128;
                int remainder = b % 2;
                value = text.toCharArray();
            }

            char[] chars = (char[]) value;
            char key = chars[0];
            char[] buffer = new char[chars.length - 1];

            for (int index = 1; index < chars.length; index++) {
                int c = offsetA + 119;
                offsetB = c % 128;
                int remainder = c % 2;
                // Char i-1 of the result is char i XOR i*key XOR hashSeed; for i=1 and key 5 the
                // mask is 5 XOR hashSeed.
                buffer[index - 1] = (char) (int) (chars[index] ^ index * key ^ hashSeed);
            }

            return new String(buffer);
        }
        throw null;
    }

    private static void initStatics() {
        keyBytes = new byte[]{};
        initialSeed = 173;
    }

    /**
     * The expression equals offsetA+29, as (x|y)*2-(x^y) is x+y; offsetA 0 gives 29, odd, so a
     * source over the content, or null, is returned.
     */
    @Override
    public ResourceSource openSource() {
        int temp = offsetA;
        int computed = ((temp | 29) << 1) - (temp ^ 29);
        int b = computed % 128;
        offsetB = b;
        if (computed % 2 != 0) {
            if (content != null) {
                ResourceSource source = new ContentSource(content.toByteArray(), false);
                int a = offsetA;
                int masked = a & 115;
                // Equals a+115: (a|115)&~masked is a^115, and adding the shared bits twice
                // restores the sum.
                int sum = ((a | 115) & ~masked) + (masked << 1);
                offsetB = sum % 128;
                int remainder = sum % 2;
                return source;
            }
            b += 9;
            int a = b - 1;
            int c = (a & ~0) + (a | 0xffffffff);
            offsetA = c % 128;
            int remainder = c % 2;
            return null;
        }
        throw null;
    }

    /**
     * The same scheme as openSource with constant 91, passing name through to the ContentSource.
     */
    @Override
    public ResourceSource openSourceAs(String name) {
        int temp = offsetA;
        int computed = temp + 92 - 1;
        offsetB = computed % 128;
        if (computed % 2 != 0) {
            if (content != null) {
                ResourceSource source = new ContentSource(content.toByteArray(), name, false);
                int b = offsetB;
                int masked = b & 111;
                int inverted = (b | 111) & (~masked);
                int doubled = masked << 1;
                int sum = (inverted & doubled) + (inverted | doubled);
                offsetA = sum % 128;
                int remainder = sum % 2;
                return source;
            }
            int masked = temp & 73;
            int combined = (temp ^ 73) | masked;
            // Both this and the sum above are plain additions written bitwise: temp+73 here, b+111
            // above.
            int sum = (masked ^ combined) + ((masked & combined) << 1);
            offsetB = sum % 128;
            int remainder = sum % 2;
            return null;
        }
        throw null;
    }

    @Override
    public void close() {
        int a = offsetA + 10;
        // ~a+2a equals a-1, so b is offsetA+9; both branches close the content when present.
        int b = ~a + ((a & ~0) << 1);
        offsetB = b % 128;
        if (b % 2 != 0) {
            if (content != null) {
                content.close();
            }
        } else {
            if (content != null) {
                content.close();
            }
            // Looks up a parameterless method on Object named by buildKey(0,0,0), invokes it with
            // a null receiver and unboxes an Integer result.
            try {
                Class<Object> type = Object.class;
                byte zero = (byte) 0;
                ((Integer) type.getMethod(buildKey(zero, zero, zero), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
            } catch (Throwable throwable) {
                // Reflection wraps the invoked method's own exception as the cause, so that is
                // rethrown first.
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(throwable);
            }
        }
    }

    @Override
    public Content getContent() {
        int a = offsetA;
        int sum = ((a | 101) << 1) - (a ^ 101);
        int b = sum % 128;
        offsetB = b;
        int remainder = sum % 2;
        Content result = content;
        int c = (b & 32) + (b | 32) + 0 - 1;
        offsetA = c % 128;
        if (c % 2 != 0) {
            int failure = 9 / 0;
            return result;
        }
        return result;
    }

    @Override
    public String getContentType() {
        int a = offsetA;
        int masked = a & 75;
        int combined = (a ^ 75) | masked;
        // masked is contained in combined, so this is (a&75)+(a|75), i.e. a+75.
        int sum = (masked & combined) + (combined | masked);
        offsetB = sum % 128;
        if (sum % 2 != 0) {
            return name;
        }
        throw null;
    }

    @Override
    public String getLabel() {
        int b = offsetB;
        int masked = b & 81;
        // Equals b+81, stored into offsetA; only even results reach the label.
        int sum = masked + ((b ^ 81) | masked);
        offsetA = sum % 128;
        if (sum % 2 == 0) {
            String value = transform("").intern();
            int c = offsetB;
            int next = ((c | 15) << 1) - (c ^ 15);
            offsetA = next % 128;
            // On odd values the same reflective call as in close runs before the label is
            // returned.
            if (next % 2 != 0) {
                try {
                    Class<Object> type = Object.class;
                    byte zero = (byte) 0;
                    ((Integer) type.getMethod(buildKey(zero, zero, zero), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                    return value;
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(throwable);
                }
            }
            return value;
        }
        transform("").intern();
        throw null;
    }

    @Override
    public String getName() {
        int a = offsetA;
        int first = a + 46 - 1;
        offsetB = first % 128;
        int remainder = first % 2;
        String value = name;
        int second = a + 69 - 1;
        // second-1, so offsetB ends as offsetA+67; getName never branches, always returning name.
        int third = (second & ~0) + (second | 0xffffffff);
        offsetB = third % 128;
        int remainderAgain = third % 2;
        return value;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased unchecked cast throws any Throwable unchanged; callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
