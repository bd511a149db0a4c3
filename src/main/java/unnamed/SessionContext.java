/*
 * Holds exchange state (a locale, a frame, a subject and a string map) that Gson maps under the
 * given names, and serves it through the HttpExchange methods. The frame and subject getters
 * return the result of copy() on them rather than the fields, and reset calls wipe and reset on
 * them in place. exchange wraps a method, subject and parameters in a new ExchangeRecord tagged
 * with this object's name and value. The description and body texts are rebuilt from charTable by
 * decodeString.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Common implementation for the exchange interface
 */
public class SessionContext extends AbstractLogger implements HttpExchange {
    /**
     * Source chars that decodeString slices by offset and length.
     */
    private static char[] charTable;

    static {
        charTable = new char[]{};
    }

    @SerializedName("locale")
    @Expose
    private String locale;

    @SerializedName("mspFrame")
    @Expose
    private Content mspFrame;

    @SerializedName("subject")
    @Expose
    private Fraction subject;

    @SerializedName("meta")
    @Expose
    protected Map<String, String> meta;

    @Override
    public String getDescription() {
        return decodeString(false, "", new int[]{})
                .intern();
    }

    @Override
    public void reset() {
        if (this.mspFrame != null) {
            this.mspFrame.wipe();
        }

        if (this.subject != null) {
            this.subject.reset();
        }
    }

    /**
     * Creates the map on the first call and keeps it, so callers always get a non-null map they
     * can add to.
     */
    @Override
    public Map<String, String> getMeta() {
        return this.meta != null
                ? this.meta
                : (this.meta = new HashMap<>());
    }

    @Override
    public Fraction getRequest() {
        return this.subject != null
                ? this.subject.copy()
                : null;
    }

    /**
     * The record is built from the arguments alone; only requestMethod goes through
     * CipherUtil.requireAllNonNull, and the name and value are copied from this object afterwards.
     */
    @Override
    public ExchangeResult exchange(ExchangeResult.Method requestMethod, Fraction subject, Map<String, String> queryParams)
            throws AccessDeniedException {
        CipherUtil.requireAllNonNull(requestMethod);
        ExchangeRecord record = new ExchangeRecord(requestMethod, subject, queryParams);
        record.setName(this.getName());
        record.value = this.getValue();
        return record;
    }

    @Override
    public String getLocale() {
        return this.locale;
    }

    @Override
    public Content getResponse() {
        return this.mspFrame != null ? this.mspFrame.copy() : null;
    }

    @Override
    public String getBody() {
        return decodeString(true, "", new int[]{})
                .intern();
    }

    /**
     * arr holds offset, length, shift and rotation in that order; the steps run as mask, rotate,
     * reverse, shift, and changing that order changes the output.
     */
    private static String decodeString(boolean reverse, String v, int[] arr) {
        try {
            byte[] mask = v != null ? v.getBytes("") : null;
            int offset = arr[0];
            int length = arr[1];
            int shift = arr[2];
            int rotation = arr[3];
            char[] k = new char[length];
            System.arraycopy(charTable, offset, k, 0, length);
            if (mask != null) {
                char[] eb = new char[length];
                char pe = 0;
                // Each output char is the input char doubled, plus one when the mask byte is 1,
                // minus the previous output char; input 3,5 with mask 1,0 gives 7, then 10-7=3.
                for (int ebi = 0; ebi < length; ebi++) {
                    if (mask[ebi] == 1) {
                        eb[ebi] = (char) (((k[ebi] << 1) + 1) - pe);
                    } else {
                        eb[ebi] = (char) ((k[ebi] << 1) - pe);
                    }
                    pe = eb[ebi];
                }
                k = eb;
            }
            // Rotates left by rotation places: with length 5, rotation 2 and chars abcde, start is
            // 3, s[0..1] lands at 3..4 and s[2..4] at 0..2, giving cdeab.
            if (rotation > 0) {
                char[] s = new char[length];
                System.arraycopy(k, 0, s, 0, length);
                int start = length - rotation;
                System.arraycopy(s, 0, k, start, rotation);
                System.arraycopy(s, rotation, k, 0, start);
            }
            if (reverse) {
                char[] mk = new char[length];
                for (int bi = 0; bi < length; bi++) {
                    mk[bi] = k[length - bi - 1];
                }
                k = mk;
            }
            // Subtracts the shift from every char; arr[2] is the same value as shift.
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    k[i] -= arr[2];
                }
            }
            return new String(k);
        } catch (UnsupportedEncodingException e) {
            // sneakyThrow never returns; the throw keyword only lets the compiler see that this
            // branch ends.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
