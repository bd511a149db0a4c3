package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an email message and its components.
 */
public class MailMessage extends AbstractSafeLoader implements HttpResponse2 {
/**
 * Filled by initKeys from the static block, before decodeName reads it; decodeName takes another
 * path when it is null.
 */
private static byte[] keyBytes = null;
private static int keyOffset;
// counters stepped by every accessor; their parity selects the branch that is taken
private static int cycleCounter;
/**
 * Like cycleCounter, this stays within 0..127. Every update takes a non-negative sum modulo 128,
 * and no sum comes near int overflow.
 */
private static int cycleState;
/**
 * Set once in the static block. decodeChars works on a clone of it, so keyTable2 itself never
 * changes.
 */
private static int[] keyTable2;
    /**
     * the message locale
     */
    @SerializedName("locale")
    @Expose
    private final String locale;

    /**
     * the message contentType
     */
    @SerializedName("contentType")
    @Expose
    private final String contentType;

    /**
     * the message content
     */
    @SerializedName("content")
    @Expose
    private final Content content;

    /**
     * the message subject
     */
    @SerializedName("subject")
    @Expose
    private final Fraction subject;

    /**
     * the message creation date
     */
    @SerializedName("createTime")
    @Expose
    private final Date createTime;

    /**
     * the email of who sends the email
     */
    @SerializedName("from")
    @Expose
    private final String from;

    /**
     * the email of who receives the email
     */
    @SerializedName("to")
    @Expose
    private final String to;

    /**
     * the email of who to reply to
     */
    @SerializedName("replyTo")
    @Expose
    private final String replyTo;

    /**
     * the id of the message thread
     */
    @SerializedName("threadId")
    @Expose
    private final String threadId;

    /**
     * May be null, and so may any entry; prepare skips both.
     */
    @SerializedName("attachments")
    @Expose
    private final Attachment[] attachments;

    /**
     * the meta data associated with the message
     */
    @SerializedName("meta")
    @Expose
    protected Map<String, String> meta;

    /**
     * Creates a message; the content is stored as a copy.
     *
     * @param locale      the message locale
     * @param createTime  the creation date of the message
     * @param subject     the subject
     * @param from        the email of the sender
     * @param to          the email of the recipient
     * @param replyTo     the reply-to email
     * @param threadId    the threadId
     * @param contentType the contentType
     * @param content     the content of the message
     * @param attachments an array with the message attachments
     * @param meta        the meta data associated with the message
     */
    public MailMessage(String locale, Date createTime, Fraction subject, String from, String to, String replyTo, String threadId, String contentType, Content content, Attachment[] attachments, Map<String, String> meta) {
        this.locale = locale;

        this.contentType = contentType;
        // Only the content is cloned. The other arguments are kept as given.
        this.content = content != null ? content.copy() : null;
        this.subject = subject;

        this.createTime = createTime;

        this.from = from;
        this.to = to;
        this.replyTo = replyTo;

        this.threadId = threadId;

        // The array is kept by reference, so later changes by the caller show through
        // getAttachments.
        this.attachments = attachments;

        // May be null here; getMeta then creates an empty HashMap on first access.
        this.meta = meta;
    }

    /**
     * the message content as text
     *
     * @return the content as text, or null if there is no content
     */
    @Override
    public Fraction getContentText() {
        // The state fields start at cycleCounter 0 and cycleState 1. Each accessor derives the
        // next values from them, and the parity of a sum picks the branch.
        int state = (cycleCounter + 125) % 128;
        cycleState = state;
        if (content != null) {
            // A new EncodedText is built from the content's bytes on every call, so callers never
            // share one.
            EncodedText encoded = new EncodedText(this.content.toByteArray(), true);
            int step = cycleCounter + 107;
            cycleState = step % 128;
            if (step % 2 == 0) {
                invokeDecodedMethod();
            }
            return encoded;
        }
        cycleCounter = (state + 125) % 128;
        return null;
    }

    /**
     * the message content as text in a specific charset
     *
     * @param charset the encoding charset
     * @return the content in the specified charset, or null if there is no content
     */
    @Override
    public Fraction getContentTextInCharset(String charset) {
        int state = (cycleCounter + 65) % 128;
        cycleState = state;
        if (content != null) {
            EncodedText encoded = new EncodedText(content.toByteArray(), charset, true);
            cycleState = (cycleCounter + 9) % 128;
            return encoded;
        }
        int next = state + 67;
        cycleCounter = next % 128;
        if (next % 2 != 0) {
            invokeDecodedMethod();
        }
        return null;
    }

    /**
     * prepares the content, the subject and every attachment
     */
    @Override
    public void prepare() {
        // The order is content, then subject, then each attachment in array order.
        int counter = cycleCounter;
        int step = counter + 55;
        cycleState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        if (content != null) {
            cycleState = (counter + 5) % 128;
            content.prepare();
            cycleCounter = (cycleState + 71) % 128;
        }
        if (subject != null) {
            cycleState = (cycleCounter + 67) % 128;
            subject.prepare();
            cycleCounter = (cycleState + 123) % 128;
        }

        if (attachments != null) {
            int base = (cycleState + 51) % 128;
            cycleCounter = base;
            cycleState = (base + 115) % 128;
            for (int i = 0, len = attachments.length; i < len; i++) {
                int state = cycleState;
                cycleCounter = (state + 3) % 128;
                // Null entries are skipped, so the loop reaches every later attachment.
                if (attachments[i] != null) {
                    int check = state + 61;
                    cycleCounter = check % 128;

                    attachments[i].prepare();

                    if (check % 2 != 0) {
                        throw null;
                    }
                }
                cycleState = (cycleCounter + 23) % 128;
            }
        }
        int end = cycleState + 113;
        cycleCounter = end % 128;
        if (end % 2 != 0) {
            throw null;
        }
    }

    /**
     * the message creation date
     *
     * @return the creation date of the message
     */
    @Override
    public Date getCreateTime() {
        int state = cycleState;
        int step = state + 37;
        cycleCounter = step % 128;
        Date result = this.createTime;
        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        cycleCounter = (state + 59) % 128;
        return result;
    }

    /**
     * the email of who sends the email
     *
     * @return the email of the sender
     */
    @Override
    public String getFrom() {
        int state = cycleState;
        int step = state + 121;
        cycleCounter = step % 128;
        String result = this.from;
        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        cycleCounter = (state + 105) % 128;
        return result;
    }

    /**
     * the email of who receives the email
     *
     * @return the email of the recipient
     */
    @Override
    public String getTo() {
        // From the initial state, 0 + 77 = 77 is odd, so this call returns the recipient and
        // leaves cycleState at 77.
        int step = cycleCounter + 77;
        cycleState = step % 128;
        String result = this.to;
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return result;
    }

    /**
     * the email of who to reply to
     *
     * @return the reply-to email
     */
    @Override
    public String getReplyTo() {
        int step = cycleState + 17;
        cycleCounter = step % 128;
        String result = this.replyTo;
        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return result;
    }

    /**
     * the id of the message thread
     *
     * @return the message threadId
     */
    @Override
    public String getThreadId() {
        int step = cycleState + 121;
        cycleCounter = step % 128;
        String result = this.threadId;
        if (step % 2 != 0) {
            invokeDecodedMethod();
        }
        cycleCounter = (cycleState + 111) % 128;
        return result;
    }

    /**
     * the message contentType
     *
     * @return the contentType
     */
    @Override
    public String getContentType() {
        int base = (cycleState + 81) % 128;
        cycleCounter = base;
        String result = this.contentType;
        int next = base + 49;
        cycleState = next % 128;
        if (next % 2 == 0) {
            invokeDecodedMethod();
        }
        return result;
    }

    /**
     * the meta data associated with the message,
     * created lazily on first access
     *
     * @return the meta data
     */
    @Override
    public Map<String, String> getMeta() {
        int step = cycleCounter + 55;
        cycleState = step % 128;
        // The map is created lazily and stored, so later calls return the same map.
        if (this.meta == null) {
            this.meta = new HashMap<String, String>();
            cycleCounter = (cycleState + 95) % 128;
        }

        Map<String, String> result = this.meta;
        cycleState = (cycleCounter + 73) % 128;
        return result;
    }

    /**
     * the message locale
     *
     * @return the message locale
     */
    @Override
    public String getLocale() {
        int counter = cycleCounter;
        cycleState = (counter + 35) % 128;
        String result = this.locale;
        int next = counter + 57;
        cycleState = next % 128;
        if (next % 2 == 0) {
            invokeDecodedMethod();
        }
        return result;
    }

    /**
     * the message content
     *
     * @return a copy of the content, or null if there is none
     */
    @Override
    public Content getContent() {
        // When no content is present, null is returned without cloning.
        int step = cycleCounter + 63;
        cycleState = step % 128;
        boolean present;
        if (step % 2 == 0) {
            Content current = this.content;
            invokeDecodedMethod();
            present = current != null;
        } else {
            present = this.content != null;
        }
        if (!present) {
            cycleState = (cycleCounter + 47) % 128;
            return null;
        }
        int next = cycleState + 45;
        cycleCounter = next % 128;
        Content current = this.content;
        if (next % 2 == 0) {
            // The caller gets a clone, so changing it leaves this message's content as it was.
            return current.copy();
        }
        current.copy();
        throw null;
    }

    /**
     * the message subject
     *
     * @return a copy of the subject, or null if there is none
     */
    @Override
    public Fraction getSubject() {
        int step = cycleCounter + 109;
        int state = step % 128;
        cycleState = state;
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        if (this.subject == null) {
            int next = cycleCounter + 35;
            cycleState = next % 128;
            if (next % 2 == 0) {
                invokeDecodedMethod();
            }
            return null;
        }
        cycleCounter = (state + 51) % 128;
        // The subject is cloned on each call, like the content.
        Fraction copy = this.subject.copy();
        int next = cycleCounter + 29;
        cycleState = next % 128;
        if (next % 2 == 0) {
            invokeDecodedMethod();
        }
        return copy;
    }

    /**
     * the message attachments
     *
     * @return the attachments
     */
    @Override
    public Attachment[] getAttachments() {
        int step = cycleCounter + 9;
        cycleState = step % 128;
        // The stored array itself is returned, not a copy.
        Attachment[] result = this.attachments;
        if (step % 2 == 0) {
            invokeDecodedMethod();
        }
        cycleState = (cycleCounter + 3) % 128;
        return result;
    }

    @Override
    public String getLabel() {
        int step = cycleCounter + 57;
        cycleState = step % 128;
        int[] encoded = {1782144381, 2001269458, -2006396837, 49294758, -1432770444, -700706812, -1596390281,
                922346440, 1091203613, 658898493, -673495040, -2022048847, -1353159086, 563536250, -907053883,
                -1978819713};
        // The returned string is interned, so equal results are the same instance.
        return decodeChars(encoded, step % 2 != 0 ? 29 : 74).intern();
    }

    @Override
    public String getTag() {
        int step = cycleState + 83;
        cycleCounter = step % 128;
        int[] encoded = {7351556, -1678534410, 1403294698, -1268843829, 2143200118, 878172550, -30863566,
                -1275974040, 664676555, 1354899014, 395105133, 931070714, -465299030, 344182465, -767809678, 1567462722,
                -941568885, 860787029, -530756314, -147941861, 1270223475, 894264857, -1129064437, -1694522637,
                1461181475, -1129296132};
        return decodeChars(encoded, step % 2 != 0 ? 5 : 49).intern();
    }

    /**
     * Decodes two ints at a time into four chars and returns the first size chars. encoded must
     * have an even length.
     */
    private static String decodeChars(int[] encoded, int size) {
        cycleCounter = (cycleState + 13) % 128;
        char[] block = new char[4];
        // Each int yields two chars, so the buffer holds twice as many chars as there are ints.
        char[] output = new char[encoded.length << 1];
        // Each call starts from a fresh copy of keyTable2, so nothing processBlock does to the key
        // carries over to a later call.
        int[] key = keyTable2.clone();
        int i = 0;
        while (i < encoded.length) {
            cycleState = (cycleCounter + 87) % 128;
            int j = i << 1;
            int value = encoded[i];
            // The high 16 bits become the first char and the low 16 bits the second.
            block[0] = (char) (value >> 16);
            block[1] = (char) value;
            value = encoded[i + 1];
            block[2] = (char) (value >> 16);
            block[3] = (char) value;

            BlockCipher.processBlock(block, key, false);

            output[j] = block[0];
            output[(j + 1)] = block[1];
            output[(j + 2)] = block[2];
            output[(j + 3)] = block[3];
            i += 2;
            cycleState = (cycleCounter + 99) % 128;
        }
        // size must not exceed output.length, or the String constructor throws.
        return new String(output, 0, size);
    }

    /**
     * Builds size = 8 - 2 * length bytes. Each byte after the first is derived from the previous
     * one and the next entry of keyBytes.
     */
    private static String decodeName(short offset, byte start, byte length) {
        byte[] table = keyBytes;
        // With length 0 and offset 0, size is 8 and index starts at 4. The seven steps then read
        // keyBytes[4] to keyBytes[10], the last of its 11 entries.
        int size = 8 - length * 2;
        int index = 4 - offset * 3;
        int value = start * 4 + 104;
        int last = size - 1;
        byte[] out = new byte[size];
        int pos = 0;
        if (table == null) {
            value = last + -value + 3;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            pos++;
            value = value + -table[index] + 3;
            index++;
        }
        // Each byte becomes one char whose high byte is 0.
        return new String(out, 0);
    }

    /**
     * Must run before decodeName, which reads keyBytes.
     */
    private static void initKeys() {
        byte[] table = {47, -54, -14, -52, 10, -15, 14, 40, -41, 14, 2};
        keyBytes = table;
        keyOffset = 23;
    }

    /**
     * Looks up a method of Object by its encoded name and invokes it without a receiver;
     * any failure is rethrown as its cause, or as itself when it has none.
     */
    private static void invokeDecodedMethod() {
        // getMethod with null parameter types finds a no-argument method, and invoke with a null
        // receiver requires it to be static. The result must be an Integer or the cast throws.
        try {
            ((Integer) Object.class.getMethod(decodeName((short) 0, (byte) 0, (byte) 0), (Class<?>[]) null)
                    .invoke(null, (Object[]) null)).intValue();
        } catch (Throwable e) {
            // A failure inside the invoked method arrives wrapped, so its cause is rethrown
            // instead of the wrapper.
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // This method never returns normally.
        throw (T) thrown;
    }


    static {
        // Runs first so that keyBytes is set before anything else in the class can use it.
        initKeys();
        // These are the initial values from which all accessor parity checks start.
        cycleCounter = 0;
        cycleState = 1;
        int[] table = {1322409744, 2098302257, 2102844062, -1364887702, -1335773285, -1684050801, 1007771414, -1917953433, -1952053945, 511840340, -1842318542, -510936469, -30393245, 834746244, -2084419894, -157786737, 1469833877, 144155817};
        keyTable2 = table;
    }
}
