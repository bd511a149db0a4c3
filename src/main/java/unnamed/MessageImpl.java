package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MessageImpl extends AbstractLogger implements HttpMessageData {
    private static byte[] keyBytes2 = null;
    private static int keySize;
    private static int cursor3, cursorNext;
    private static char[] alphabet;
    private static char padChar;
    @SerializedName("locale")
    @Expose
    private String locale;
    @SerializedName("contentType")
    @Expose
    private String contentType;
    @SerializedName("content")
    @Expose
    private Content content;
    @SerializedName("subject")
    @Expose
    private Fraction subject;
    @SerializedName("createTime")
    @Expose
    private Date createTime;
    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("replyTo")
    @Expose
    private String replyTo;
    @SerializedName("threadId")
    @Expose
    private String threadId;
    @SerializedName("attachments")
    @Expose
    protected Attachment[] attachments;
    @SerializedName("meta")
    @Expose
    protected Map<String, String> meta;

    static {
        initKeys();
        cursor3 = 0;
        cursorNext = 1;
        alphabet = new char[]{};
        padChar = '\u0006';
    }

    private static void initKeys() {
        keyBytes2 = new byte[]{};
        keySize = 216;
    }

    // Builds a string byte by byte from running sums over the key bytes.
    private static String decodeName(byte index5, byte index9, short index18) {
        int value = index5 * 4 + 104;
        int size = index9 * 4 + 8;
        int keyIndex = 4 - index18 * 4;
        byte[] keyBytes = keyBytes2;
        byte[] key = new byte[size];
        int localIdx19 = -1;
        int offset = size - 1;
        if (keyBytes == null) {
            value = value + offset + 3;
            localIdx19 = -1;
            keyIndex++;
        }
        while (true) {
            localIdx19++;
            key[localIdx19] = (byte) value;
            if (localIdx19 == offset) {
                return new String(key, 0);
            }
            value = value + keyBytes[keyIndex] + 3;
            keyIndex++;
        }
    }

    // Decodes character pairs through the alphabet grid.
    private static String decrypt(byte initial, int length, String text) {
        char[] message = null;
        if (text != null) {
            int next = cursor3 + 63;
            cursorNext = next % 128;
            if ((next % 2 == 0 ? 0 : 1) != 1) {
                text.toCharArray();
                throw null;
            }
            message = text.toCharArray();
        }
        char[] localAlphabet = alphabet;
        char last = padChar;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (message[length] - initial);
        }
        if (length > 1) {
            for (int idx1 = 0; !(idx1 >= length); idx1 += 2) {
                int next = cursorNext + 121;
                cursor3 = next % 128;
                char char1;
                char char2;
                boolean same;
                if ((next % 2 != 0 ? 1 : 0) != 1) {
                    char1 = message[idx1];
                    char2 = message[idx1 + 1];
                    same = char1 == char2;
                } else {
                    char1 = message[idx1];
                    char2 = message[idx1 % 1];
                    same = char1 == char2;
                }
                if (same) {
                    result[idx1] = (char) (char1 - initial);
                    result[idx1 + 1] = (char) (char2 - initial);
                    continue;
                }

                int idx1_1 = IndexMath.quotient(char1, last);
                int idx2_1 = IndexMath.mod(char1, last);
                int idx1_2 = IndexMath.quotient(char2, last);
                int idx2_2 = IndexMath.mod(char2, last);

                if (idx2_1 != idx2_2) {
                    if (idx1_1 != idx1_2) {
                        int first = IndexMath.multiplyAdd(idx1_1, idx2_2, last);
                        int second = IndexMath.multiplyAdd(idx1_2, idx2_1, last);
                        result[idx1] = localAlphabet[first];
                        result[idx1 + 1] = localAlphabet[second];
                        continue;
                    }
                    int counterNext = cursor3 + 47;
                    cursorNext = counterNext % 128;
                    int wrapped1 = IndexMath.wrapPrevious(idx2_1, last);
                    int wrapped2 = IndexMath.wrapPrevious(idx2_2, last);
                    int first = IndexMath.multiplyAdd(idx1_1, wrapped1, last);
                    int second = IndexMath.multiplyAdd(idx1_2, wrapped2, last);
                    result[idx1] = localAlphabet[first];
                    result[idx1 + 1] = localAlphabet[second];
                    continue;
                }
                int wrapped1 = IndexMath.wrapPrevious(idx1_1, last);
                int wrapped2 = IndexMath.wrapPrevious(idx1_2, last);
                int first = IndexMath.multiplyAdd(wrapped1, idx2_1, last);
                int second = IndexMath.multiplyAdd(wrapped2, idx2_2, last);
                result[idx1] = localAlphabet[first];
                result[idx1 + 1] = localAlphabet[second];
            }
        }
        return new String(result);
    }

    @Override
    public Fraction getHeaders() {
        int state = cursorNext;
        int shared = state & 0x29;
        int next = shared - ~(state ^ 0x29 | shared) - 1;
        int nextCursor = next % 128;
        cursor3 = nextCursor;
        if (content != null) {
            EncodedText text = new EncodedText(content.toByteArray(), true);
            int current = cursor3;
            int currentShared = current & 0x69;
            int combined = -(-(current ^ 0x69 | currentShared));
            int updated = ((currentShared | combined) << 1) - (combined ^ currentShared);
            cursorNext = updated % 128;
            if ((updated % 2 == 0 ? 0 : 1) != 0) {
                return text;
            }
            int unused = 56 / 0;
            return text;
        }
        int tailShared = nextCursor & 0x3b;
        int updated = ((nextCursor | 0x3b) & ~tailShared) + (tailShared << 1);
        cursorNext = updated % 128;
        return null;
    }

    @Override
    public Fraction getHeader(String name) {
        int state = cursor3;
        int doubled = (state ^ 0x7d | state & 0x7d) << 1;
        int negated = -(state & ~0x7d | ~state & 0x7d);
        int next = ((doubled | negated) << 1) - (doubled ^ negated);
        cursorNext = next % 128;
        if (content != null) {
            EncodedText text = new EncodedText(content.toByteArray(), name, true);
            int current = cursorNext;
            int updated = ((current | 0x63) << 1) - (current ^ 0x63);
            cursor3 = updated % 128;
            return text;
        }
        int shared = state & 0x71;
        int combined = -(-(state | 0x71));
        int updated = (shared & combined) + (shared | combined);
        cursorNext = updated % 128;
        if ((updated % 2 == 0 ? 66 : 7) == 7) {
            return null;
        }
        throw null;
    }

    @Override
    public void reset() {
        try {
            int state = cursor3;
            int mixed = state & ~0x1b | ~state & 0x1b;
            int carry = (state & 0x1b) << 1;
            int next = (mixed & carry) + (carry | mixed);
            cursorNext = next % 128;
            boolean hasContent;
            if ((next % 2 == 0 ? 0 : 1) != 0) {
                hasContent = this.content != null;
            } else {
                Content current = this.content;
                try {
                    ((Integer) Object.class.getMethod(decodeName((byte) 0, (byte) 0, (short) 0)).invoke(null)).intValue();
                    hasContent = current != null;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            if (hasContent) {
                this.content.wipe();
                int sum = cursorNext + 55 - 1;
                int updated = ~sum + ((sum & ~0) << 1);
                cursor3 = updated % 128;
            }

            Preparable preparable = this.subject;
            if (preparable != null) {
                int current = cursorNext;
                int sum = (current ^ 0xc) + ((current & 0xc) << 1);
                int updated = ~sum + ((sum & ~0) << 1);
                cursor3 = updated % 128;
                int branch = updated % 2 != 0 ? 22 : 19;
                preparable.prepare();
                if (branch == 22) {
                    try {
                        ((Integer) Object.class.getMethod(decodeName((byte) 0, (byte) 0, (short) 0)).invoke(null)).intValue();
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                int after = cursorNext;
                int shared = after & 0x21;
                int combined = -(-(after ^ 0x21 | shared));
                int result = ((shared | combined) << 1) - (combined ^ shared);
                cursor3 = result % 128;
            }

            Attachment[] parts = this.attachments;
            if (parts != null) {
                int current = cursor3;
                int updated = ((current | 0x6f) << 1) - (current ^ 0x6f);
                cursorNext = updated % 128;
                int length = parts.length;
                int partsMixed = current & ~0x67 | ~current & 0x67;
                int partsCarry = (current & 0x67) << 1;
                int partsNext = (partsMixed & partsCarry) + (partsCarry | partsMixed);
                cursorNext = partsNext % 128;
                int ref = 0;
                while (!(ref >= length)) {
                    int loopState = cursor3;
                    int loopNext = (loopState ^ 0xd) + ((loopState & 0xd) << 1);
                    cursorNext = loopNext % 128;
                    Part part;
                    boolean present;
                    if ((loopNext % 2 == 0 ? 53 : 87) != 53) {
                        part = parts[ref];
                        present = part != null;
                    } else {
                        part = parts[ref];
                        try {
                            ((Integer) Object.class.getMethod(decodeName((byte) 0, (byte) 0, (short) 0)).invoke(null)).intValue();
                            present = part != null;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    if (present) {
                        int before = cursor3;
                        int beforeMixed = before & ~0x69 | ~before & 0x69;
                        int beforeCarry = -(-((before & 0x69) << 1));
                        int beforeNext = (beforeMixed & beforeCarry) + (beforeCarry | beforeMixed);
                        cursorNext = beforeNext % 128;
                        part.dispose();
                        int after = cursorNext;
                        int shared = after & 0x27;
                        int combined = -(-(after ^ 0x27 | shared));
                        int result = ((shared | combined) << 1) - (combined ^ shared);
                        cursor3 = result % 128;
                    }
                    ref++;
                    int tail = cursor3 + 30 - 1;
                    cursorNext = tail % 128;
                }
            }
            int finalState = cursorNext;
            int finalNext = (finalState & 0x31) + (finalState | 0x31);
            cursor3 = finalNext % 128;
            if ((finalNext % 2 != 0 ? 55 : 69) != 69) {
                try {
                    ((Integer) Object.class.getMethod(decodeName((byte) 0, (byte) 0, (short) 0)).invoke(null)).intValue();
                    return;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Fraction getAttributes() {
        try {
            int state = cursorNext;
            int sum = (state ^ 0xc) + ((state & 0xc) << 1);
            int next = ~sum + ((sum & ~0) << 1);
            int nextCursor = next % 128;
            cursor3 = nextCursor;
            Fraction current = this.subject;
            if (current == null) {
                nextCursor += 31;
                cursorNext = nextCursor % 128;
                if ((nextCursor % 2 == 0 ? 97 : 61) != 61) {
                    try {
                        ((Integer) Object.class.getMethod(decodeName((byte) 0, (byte) 0, (short) 0)).invoke(null)).intValue();
                        return null;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                return null;
            }
            state += 29;
            int shifted = state - 1;
            int updated = ((shifted | 0xffffffff) << 1) - ~shifted;
            cursor3 = updated % 128;
            Fraction object = current.copy();
            int after = cursor3;
            int mixed = after ^ 0x53;
            int doubled = (after & 0x53 | mixed) << 1;
            int negated = -mixed;
            int result = (doubled & negated) + (doubled | negated);
            cursorNext = result % 128;
            return object;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Map<String, String> getMeta() {
        try {
            int state = cursorNext;
            int next = ((state | 0x3f) << 1) - (state ^ 0x3f);
            cursor3 = next % 128;
            boolean missing;
            if ((next % 2 != 0 ? 42 : 46) != 46) {
                Map<String, String> existing = this.meta;
                try {
                    ((Integer) Object.class.getMethod(decodeName((byte) 0, (byte) 0, (short) 0)).invoke(null)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                missing = existing == null;
            } else {
                missing = this.meta == null;
            }
            if (missing) {
                this.meta = new HashMap<>();
                int sum = cursorNext + 125;
                cursor3 = sum % 128;
            }
            Map<String, String> object = this.meta;
            int current = cursor3;
            int mixed = current & ~0x1b | ~current & 0x1b;
            int carry = (current & 0x1b) << 1;
            int updated = (mixed & carry) + (carry | mixed);
            cursorNext = updated % 128;
            if ((updated % 2 == 0 ? 0 : 1) != 0) {
                return object;
            }
            int unused = 71 / 0;
            return object;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCharset() {
        int state = cursorNext;
        int mixed = state ^ 0x21;
        int carry = -(-((state & 0x21) << 1));
        int next = (mixed ^ carry) + ((carry & mixed) << 1);
        cursor3 = next % 128;
        if ((next % 2 != 0 ? 97 : 32) == 32) {
            return replyTo;
        }
        throw null;
    }

    @Override
    public Content getContent() {
        try {
            int state = cursor3;
            int mixed = state ^ 0x63;
            int carry = (state & 0x63) << 1;
            int next = (mixed ^ carry) + ((mixed & carry) << 1);
            int nextCursor = next % 128;
            cursorNext = nextCursor;
            Content current = this.content;
            if (current == null) {
                int emptyMixed = state & ~0x69 | ~state & 0x69;
                int emptyCarry = -(-((state & 0x69) << 1));
                int updated = (emptyMixed & emptyCarry) + (emptyCarry | emptyMixed);
                cursorNext = updated % 128;
                if ((updated % 2 == 0 ? 50 : 72) != 50) {
                    return null;
                }
                try {
                    ((Integer) Object.class.getMethod(decodeName((byte) 0, (byte) 0, (short) 0)).invoke(null)).intValue();
                    return null;
                } catch (final Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    } else {
                        throw e;
                    }
                }
            }
            int updated = (nextCursor ^ 0x14) + ((nextCursor & 0x14) << 1) - 0 - 1;
            cursor3 = updated % 128;
            if ((updated % 2 != 0 ? 1 : 0) == 0) {
                Content copy = current.copy();
                int after = cursor3;
                int shared = after & 0x1d;
                int doubled = (after ^ 0x1d | shared) << 1;
                int negated = -((after | 0x1d) & ~shared);
                int result = ((doubled | negated) << 1) - (negated ^ doubled);
                cursorNext = result % 128;
                return copy;
            }
            current.copy();
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getContentType() {
        int state = cursorNext;
        int shared = state & 0x37;
        int next = ((state | 0x37) & ~shared) - ~(shared << 1) - 1;
        int nextCursor = next % 128;
        cursor3 = nextCursor;
        String object = this.contentType;
        int afterShared = nextCursor & 0x3d;
        int doubled = (nextCursor ^ 0x3d | afterShared) << 1;
        int negated = -((nextCursor | 0x3d) & ~afterShared);
        int updated = (doubled ^ negated) + ((negated & doubled) << 1);
        cursorNext = updated % 128;
        return object;
    }

    @Override
    public String getLocale() {
        int next = cursorNext + 86 - 1;
        int nextCursor = next % 128;
        cursor3 = nextCursor;
        String object = this.locale;
        if (next % 2 != 0) {
            int unused = 28 / 0;
        }
        nextCursor += 81;
        cursorNext = nextCursor % 128;
        return object;
    }

    @Override
    public String getLanguage() {
        try {
            int state = cursorNext;
            int shared = state & 0x37;
            int next = shared - ~(state ^ 0x37 | shared) - 1;
            cursor3 = next % 128;
            String object = this.to;
            int sum = (state & 0x6e) + (state | 0x6e);
            int updated = ~sum + ((sum & ~0) << 1);
            cursor3 = updated % 128;
            if ((updated % 2 != 0 ? 91 : 15) != 15) {
                try {
                    ((Integer) Object.class.getMethod(decodeName((byte) 0, (byte) 0, (short) 0)).invoke(null)).intValue();
                    return object;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            return object;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getEncoding() {
        int state = cursor3;
        int next = (state ^ 0x51) + ((state & 0x51) << 1);
        cursorNext = next % 128;
        if ((next % 2 == 0 ? 55 : 63) == 63) {
            String object = from;
            int updated = (state ^ 0x75) - ~(-(-((state & 0x75) << 1))) - 1;
            cursorNext = updated % 128;
            return object;
        }
        throw null;
    }

    @Override
    public String getTitle() {
        int state = cursor3;
        int shared = state & 0x6b;
        int combined = state | 0x6b;
        int next = (shared ^ combined) + ((shared & combined) << 1);
        cursorNext = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            String object = threadId;
            int updated = ((state | 0x13) << 1) - (state ^ 0x13);
            cursorNext = updated % 128;
            return object;
        }
        throw null;
    }

    @Override
    public String getBody() {
        int next = cursor3 + 93;
        cursorNext = next % 128;
        int initial;
        int length;
        if ((next % 2 == 0 ? 41 : 61) != 61) {
            initial = 123;
            length = 107;
        } else {
            initial = 106;
            length = 29;
        }
        return decrypt((byte) initial, length, "").intern();
    }

    @Override
    public Date getDate2() {
        int state = cursorNext;
        int next = ((state | 0x21) << 1) - (state ^ 0x21);
        cursor3 = next % 128;
        Date object = createTime;
        if (next % 2 != 0) {
            int unused = 13 / 0;
        }
        return object;
    }

    @Override
    public Part[] getParts() {
        int sum = cursor3 + 88;
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        cursorNext = next % 128;
        Attachment[] parts = attachments;
        if ((next % 2 == 0 ? 1 : 0) == 1) {
            int unused = 27 / 0;
        }
        return parts;
    }

    @Override
    public String getDescription() {
        int state = cursorNext;
        int shared = state & 0x77;
        int mixed = (state | 0x77) & ~shared;
        int carry = shared << 1;
        int next = (mixed & carry) + (mixed | carry);
        cursor3 = next % 128;
        String object = decrypt((byte) 21, 49, "").intern();
        int after = cursorNext;
        int afterShared = after & 0x3d;
        int combined = after | 0x3d;
        int updated = (afterShared & combined) + (combined | afterShared);
        cursor3 = updated % 128;
        return object;
    }


    @Override
    public HttpResponse2 createMessage(String locale, Date date, Fraction subject, String contentType, String from, Content content, Part[] attachments, Map<String, String> meta) {
        try {
            CipherUtil.requireAllNonNull(locale, date, subject, from, content, this.replyTo);
            MailMessage message = new MailMessage(locale, date, subject, contentType, replyTo, to, threadId, from, content, attachments, meta);
            message.setContext(getContext());
            message.source = getSource();
            int sum = cursor3 + 61 - 1;
            int next = ((sum | 0xffffffff) << 1) - ~sum;
            cursorNext = next % 128;
            if ((next % 2 == 0 ? 12 : 65) != 12) {
                return message;
            }
            try {
                ((Integer) Object.class.getMethod(decodeName((byte) 0, (byte) 0, (short) 0)).invoke(null)).intValue();
                return message;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
