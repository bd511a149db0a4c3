/*
 * Holds one message part whose four fields Gson serializes under their exposed names, and
 * implements Attachment over them. The constructor and getContent hand out copies of the content,
 * while the meta map is created when absent and then kept. Both subject getters build an
 * EncodedText from the content's bytes rather than reading the subject field. copySubject and
 * prepare work on the stored subject and content. Every overridden method also updates the static
 * counter and seed that all instances share, adding a constant to one of them and keeping the
 * result modulo 128.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class MessagePart implements Attachment {
    // state mixed on every call; its parity decides some of the return paths
    private static int counter;
    /**
     * Starts at 1 while counter starts at 0; both are static, so every instance reads and updates
     * the same pair.
     */
    private static int seed = 1;
    @SerializedName("subject")
    @Expose
    private Fraction subject;
    @SerializedName("contentType")
    @Expose
    private String contentType;
    @SerializedName("content")
    @Expose
    private Content content;
    @SerializedName("meta")
    @Expose
    private Map<String, String> meta;

    MessagePart(
            Fraction subject,
            String contentType,
            Content content,
            Map<String, String> meta
    ) {
        this.subject = subject;
        this.contentType = contentType;
        // Stores the result of content.copy() rather than the caller's object; a null content
        // stays null.
        this.content = content != null ? content.copy() : null;
        // A supplied map is kept as the same reference, so the caller's later edits show through
        // getMeta; null becomes an empty HashMap.
        if (meta != null)
            this.meta = meta;
        else
            this.meta = new HashMap<>();
    }

    // ########### - GETTER METHODS - ###########
    @Override
    public Fraction getSubject() {
        int current = seed;
        // The bit expression equals current + 23, so the starting seed of 1 gives 24, which
        // counter then takes.
        int mixed = (current & 0x17) - ~(current | 0x17) - 1;
        int state = mixed % 128;
        counter = state;
        if (mixed % 2 == 0) {
            if (this.content == null) {
                state += 15;
                seed = state % 128;
                return null;
            }
        } else {
            Content content = this.content;
            int trap = 97 / 0;
            if (content == null) {
                state += 15;
                seed = state % 128;
                return null;
            }
        }
        // The subject is built from the content's bytes, not read from the subject field.
        EncodedText text = new EncodedText(this.content.toByteArray(), true);
        int last = counter;
        // Equals last + 43, so a counter of 24 gives 67 and seed becomes 67.
        int next = ((last | 0x2b) << 1) - (last ^ 0x2b);
        seed = next % 128;
        if (next % 2 != 0) {
            return text;
        }
        throw null;
    }

    @Override
    public Fraction getSubjectWithCharset(String charset) {
        int current = counter;
        int low = current & 0x4d;
        // Reduces to current + 77, so a counter of 0 gives a seed of 77.
        int mixed = (~low & (current | 0x4d)) - ~(low << 1) - 1;
        seed = mixed % 128;
        if (content != null) {
            // Same as getSubject, but the given charset name is passed to EncodedText along with
            // the content bytes.
            EncodedText text = new EncodedText(content.toByteArray(), charset, true);
            int next = seed + 59 - 1 + 0 - 1;
            counter = next % 128;
            return text;
        }
        int next = ((current | 6) << 1) - (current ^ 6) - 1;
        seed = next % 128;
        if (next % 2 == 0) {
            int trap = 39 / 0;
            return null;
        }
        return null;
    }

    @Override
    public Map<String, String> getMeta() {
        int current = seed;
        int mixed = ((current | 0x43) << 1) - (current ^ 0x43);
        counter = mixed % 128;
        // Replaces a missing map with an empty one and keeps it, so later calls return that same
        // map.
        if (this.meta == null) {
            this.meta = new HashMap<>();
            int last = counter;
            int low = last & 0x35;
            int high = last ^ 0x35 | low;
            int sum = (low & high) + (high | low);
            seed = sum % 128;
        }
        Map<String, String> meta = this.meta;
        int last = counter;
        int flipped = last ^ 1;
        int doubled = (last & 1 | flipped) << 1;
        int negated = -flipped;
        // Reduces to last + 1, because doubled is twice (last | 1) and negated is -(last ^ 1).
        int sum = ((doubled | negated) << 1) - (doubled ^ negated);
        seed = sum % 128;
        return meta;
    }



    // ########### - METHODS - ###########
    @Override
    public Content getContent() {
        int current = counter;
        int mixed = ((current | 8) << 1) - (current ^ 8);
        // Adding (mixed | 0xffffffff), which is -1, gives mixed - 1, so state is current + 7.
        int reduced = (mixed & ~0) + (mixed | 0xffffffff);
        int state = reduced % 128;
        seed = state;
        Content content = this.content;
        if (content != null) {
            int next = ((state | 0x1f) << 1) - (state ^ 0x1f);
            counter = next % 128;
            Content copy = content.copy();
            int last = counter;
            int low = last & 0x47;
            int result = ((last | 0x47) & ~low) + (low << 1);
            seed = result % 128;
            if (result % 2 != 0) {
                return copy;
            }
            throw null;
        }
        int next = (current ^ 0x2c) + ((current & 0x2c) << 1) - 0 - 1;
        seed = next % 128;
        return null;
    }

    @Override
    public String getContentType() {
        int current = counter;
        int mixed = ((current | 0x4d) << 1) - (current ^ 0x4d);
        int state = mixed % 128;
        seed = state;
        String contentType = this.contentType;
        int next = ((state | 0x55) << 1) - (state ^ 0x55);
        counter = next % 128;
        return contentType;
    }

    @Override
    public void prepare() {
        int current = seed;
        int shifted = current + 14;
        // Equals current + 13, using the same minus-one step as getContent.
        int mixed = (shifted & ~0) + (shifted | 0xffffffff);
        counter = mixed % 128;
        Content content = this.content;
        if (content != null) {
            int next = (current ^ 0x58) + ((current & 0x58) << 1) - 1;
            counter = next % 128;
            // Content is prepared before the subject, and either one is skipped when null.
            content.prepare();
            int last = counter;
            int low = last & 0x71;
            int high = -(-(last ^ 0x71 | low));
            int sum = (low & high) + (high | low);
            seed = sum % 128;
        }
        Fraction subject = this.subject;
        if (subject != null) {
            int last = counter;
            int low = last & 0x39;
            int rest = (last | 0x39) & ~low;
            int doubled = low << 1;
            // rest is last ^ 0x39 and doubled is twice their common bits, so the sum is last + 57.
            int sum = (rest & doubled) + (rest | doubled);
            seed = sum % 128;
            boolean even = sum % 2 == 0;
            subject.prepare();
            if (even) {
                throw null;
            }
        }
        int last = counter;
        int low = last & 0x61;
        int high = last ^ 0x61 | low;
        int sum = ((low | high) << 1) - (high ^ low);
        seed = sum % 128;
        if (sum % 2 != 0) {
            return;
        }
        throw null;
    }

    @Override
    public Fraction copySubject() {
        int current = seed;
        int mixed = current + 22 - 0 - 1;
        int state = mixed % 128;
        counter = state;
        Fraction subject = this.subject;
        if (subject != null) {
            int low = state & 0x1b;
            // Equals state + 27.
            int next = ((state ^ 0x1b | low) << 1) - (~low & (state | 0x1b));
            seed = next % 128;
            // Unlike the subject getters, this copies the stored subject field itself.
            Fraction copy = subject.copy();
            int last = seed;
            int lowLast = last & 0x7b;
            int result = lowLast - ~-(-(last ^ 0x7b | lowLast)) - 1;
            counter = result % 128;
            return copy;
        }
        // Reached only when subject is null; the sum works out to current + 63.
        int low = current & 0x3f;
        int high = current ^ 0x3f | low;
        int sum = (low & high) + (high | low);
        counter = sum % 128;
        if (sum % 2 != 0) {
            int trap = 98 / 0;
            return null;
        }
        return null;
    }
}
