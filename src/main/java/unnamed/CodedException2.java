/*
 * Checked exception that carries an error code and a sub error code alongside a message formatted
 * with Locale.US. Both getters also update the static counter cursor from seed as a side effect,
 * and the codes they return do not depend on it.
 */
package unnamed;

import java.util.Locale;

public class CodedException2 extends Exception {
    private static int cursor;
    private static int seed = 0;
    private final int subErrorCode;
    private final int errorCode;

    public CodedException2(int errCode, int subErrCode, String format, Object... args) {
        this(errCode, subErrCode, null, format, args);
    }

    public CodedException2(int errCode, int subErrCode, Throwable cause, String format, Object... args) {
        // A null format yields an empty message and skips formatting. Locale.US keeps number and
        // date formatting independent of the default locale.
        super(format == null ? "" : String.format(Locale.US, format, args), cause);
        this.errorCode = errCode;
        this.subErrorCode = subErrCode;
    }

    public int getSubErrorCode() {
        int current = seed;
        int masked = current & 0x6d;
        int step = ((current ^ 0x6d | masked) << 1) - ~-(~masked & (current | 0x6d)) - 1;
        cursor = step % 128;
        int parity = step % 2;
        int value = this.subErrorCode;
        // This second write replaces the first: next - 1 leaves cursor at (seed + 105) % 128,
        // since next | -1 is -1.
        int next = ((current | 0x6a) << 1) - (current ^ 0x6a);
        int adjusted = (next & ~0) + (next | 0xffffffff);
        cursor = adjusted % 128;
        int adjustedParity = adjusted % 2;
        return value;
    }

    public int getErrorCode() {
        int current = seed;
        int doubled = (current ^ 0x73 | current & 0x73) << 1;
        int negated = -(current & ~0x73 | ~current & 0x73);
        int step = (doubled & negated) + (doubled | negated);
        cursor = step % 128;
        int parity = step % 2;
        int value = this.errorCode;
        // next reduces to seed + 89. With seed at its initial 0 that is 89, which is odd, so the
        // code is returned.
        int masked = current & 0x59;
        int next = ((current | 0x59) & ~masked) + (masked << 1);
        cursor = next % 128;
        if ((next % 2 == 0 ? 98 : 16) != 98) {
            return value;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static {
        cursor = 1;
    }
}
