package unnamed;

import java.io.IOException;
import java.math.BigInteger;

/**
 * The reading steps of a JSON lexer: the current character and its index, the text of the token
 * last read, and the rules of the mode flags given to the constructor (json-smart's: 1 single
 * quotes, 2 unquoted strings, 8 control characters in strings, 32 leading zeros). Subclasses say
 * where the characters come from.
 */
abstract class LexerBase {
    /** The character that stands for the end of the input. */
    protected static final char EOI = 0x1a;
    /** The characters that end an unquoted string: , : ] } and the end of the input. */
    protected static final boolean[] QUOTE_STOPS = new boolean[126];

    static {
        QUOTE_STOPS[','] = QUOTE_STOPS[':'] = QUOTE_STOPS[']'] = QUOTE_STOPS['}'] = QUOTE_STOPS[EOI] = true;
    }

    /** Index of the current character. */
    protected int index;
    /** The current character, EOI past the end. */
    protected char current;
    /** The text of the token last read. */
    protected String text;
    /** Collects the characters of a string with escapes. */
    protected final TextBuffer buffer = new TextBuffer();
    /** Unquoted strings are accepted. */
    protected final boolean valid;
    /** Strings may be quoted with ' as well as ". */
    protected final boolean quoted;
    /** Numbers may start with 0 followed by digits. */
    protected final boolean finished;
    /** Control characters are accepted inside strings. */
    protected final boolean controlChars;

    public LexerBase(int mode) {
        this.quoted = (mode & 1) != 0;
        this.valid = (mode & 2) != 0;
        this.controlChars = (mode & 8) != 0;
        this.finished = (mode & 32) != 0;
    }

    /** Moves to the next character. */
    protected abstract void advance() throws IOException;

    /** Reads an unquoted token up to a stop character into text. */
    protected abstract void readToken(boolean[] stopChars) throws IOException;

    /** Reads a number (or, where allowed, a token that starts like one). */
    protected abstract Object readNumber(boolean[] stopChars) throws ParseException3, IOException;

    /** Reads a quoted (or, where allowed, unquoted) string into text. */
    protected abstract void readString() throws ParseException3, IOException;

    /** Moves to the first stop character or the end of the input. */
    protected void scanTo(boolean[] stopChars) throws IOException {
        while (current != EOI && !(current < stopChars.length && stopChars[current])) {
            advance();
        }
    }

    protected void skipDigits() throws IOException {
        while (current >= '0' && current <= '9') {
            advance();
        }
    }

    protected void skipWhitespace() throws IOException {
        while (current <= ' ' && current != EOI) {
            advance();
        }
    }

    /** text as a Double. */
    protected Object toDouble() {
        return Double.valueOf(text);
    }

    /** An integer text as an Integer, a Long or, when longer, a BigInteger. */
    protected Object toInteger(String digits) {
        BigInteger value = new BigInteger(digits);
        if (value.bitLength() < 32) {
            return value.intValue();
        }
        if (value.bitLength() < 64) {
            return value.longValue();
        }
        return value;
    }

    /** Rejects a number in text that starts with a 0 followed by more digits. */
    protected void finish() throws ParseException3 {
        int start = text.startsWith("-") ? 1 : 0;
        if (text.length() > start + 1 && text.charAt(start) == '0' && Character.isDigit(text.charAt(start + 1))) {
            throw new ParseException3(index, 6, text);
        }
    }

    /** Rejects a string in text that holds control characters, unless the mode allows them. */
    protected void appendCurrent() throws ParseException3 {
        if (controlChars) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < ' ') {
                throw new ParseException3(index + i, 0, text.charAt(i));
            }
        }
    }

    /**
     * Reads a string that holds escapes, from its opening quote (the current character) to past
     * its closing one, decoding the escapes into buffer; text is the result.
     */
    protected void readEscapedString() throws ParseException3, IOException {
        char quote = current;
        while (true) {
            advance();
            char c = current;
            if (c == EOI) {
                throw new ParseException3(index - 1, 3, null);
            }
            if (c == quote) {
                advance();
                text = buffer.toString();
                return;
            }
            if (c != '\\') {
                if (c < ' ' && !controlChars) {
                    throw new ParseException3(index, 0, c);
                }
                buffer.append(c);
                continue;
            }
            advance();
            switch (current) {
                case 'b':
                    buffer.append('\b');
                    break;
                case 'f':
                    buffer.append('\f');
                    break;
                case 'n':
                    buffer.append('\n');
                    break;
                case 'r':
                    buffer.append('\r');
                    break;
                case 't':
                    buffer.append('\t');
                    break;
                case 'u':
                    int code = 0;
                    for (int i = 0; i < 4; i++) {
                        advance();
                        int digit = Character.digit(current, 16);
                        if (digit < 0) {
                            throw new ParseException3(index, 4, current);
                        }
                        code = code * 16 + digit;
                    }
                    buffer.append((char) code);
                    break;
                case EOI:
                    throw new ParseException3(index - 1, 3, null);
                default:
                    // \" \' \\ \/ and any other escaped character stand for themselves.
                    buffer.append(current);
            }
        }
    }

    /** A growing run of characters that can be emptied. */
    protected static final class TextBuffer {
        private final StringBuilder chars = new StringBuilder();

        public void append(char c) {
            chars.append(c);
        }

        public void reset() {
            chars.setLength(0);
        }

        @Override
        public String toString() {
            return chars.toString();
        }
    }
}
