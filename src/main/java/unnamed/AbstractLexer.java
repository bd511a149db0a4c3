/*
 * Reads bare tokens, numbers and quoted strings using the cursor state inherited from LexerBase.
 * Subclasses supply setFragment, which loads text from an input range, and findClosingQuote.
 * readNumber scans digits, a fraction and an exponent, then returns a numeric value only when the
 * next non-space character ends the token; otherwise it rereads the run up to a stop character and
 * returns it as text.
 */
package unnamed;

import java.io.IOException;

abstract class AbstractLexer extends LexerBase {
    protected int startIndex;

    public AbstractLexer(int i) {
        super(i);
    }

    @Override
    protected void readToken(boolean[] stopChars) throws IOException {
        int i = this.index;
        scanTo(stopChars);
        consumeRange(i, this.index);
    }

    @Override
    protected Object readNumber(boolean[] stopChars) throws ParseException3, IOException {
        int i = this.index;
        advance();
        skipDigits();
        char c = this.current;
        if (c == '.' || c == 'E' || c == 'e') {
            if (c == '.') {
                advance();
                skipDigits();
            }
            char c2 = this.current;
            if (c2 == 'E' || c2 == 'e') {
                this.buffer.append('E');
                advance();
                char c3 = this.current;
                if (c3 == '+' || c3 == '-' || (c3 >= '0' && c3 <= '9')) {
                    this.buffer.append(c3);
                    advance();
                    skipDigits();
                    skipWhitespace();
                    char c4 = this.current;
                    if (c4 < 0 || c4 >= '~' || stopChars[c4] || c4 == 26) {
                        consumeRange(i, this.index);
                        return toDouble();
                    }
                    scanTo(stopChars);
                    consumeRange(i, this.index);
                    if (this.valid) {
                        return this.text;
                    }
                    throw new ParseException3(this.index, 1, this.text);
                }
                // After an 'E' with no sign or digit, the run becomes text, which must be valid;
                // finish() runs only if not yet finished.
                scanTo(stopChars);
                consumeRange(i, this.index);
                if (!this.valid) {
                    throw new ParseException3(this.index, 1, this.text);
                }
                if (!this.finished) {
                    finish();
                }
                return this.text;
            }
            skipWhitespace();
            char c5 = this.current;
            if (c5 < 0 || c5 >= '~' || stopChars[c5] || c5 == 26) {
                consumeRange(i, this.index);
                return toDouble();
            }
            scanTo(stopChars);
            consumeRange(i, this.index);
            if (this.valid) {
                return this.text;
            }
            throw new ParseException3(this.index, 1, this.text);
        }
        skipWhitespace();
        char c6 = this.current;
        if (c6 < 0 || c6 >= '~' || stopChars[c6] || c6 == 26) {
            consumeRange(i, this.index);
            return toInteger(this.text);
        }
        scanTo(stopChars);
        consumeRange(i, this.index);
        if (this.valid) {
            return this.text;
        }
        throw new ParseException3(this.index, 1, this.text);
    }

    @Override
    protected void readString() throws ParseException3, IOException {
        char c = this.current;
        // The current character is treated as the opening quote unless it is a single quote
        // outside quoted mode; that case is read as a bare token instead.
        if (this.quoted || c != '\'') {
            int findClosingQuote = findClosingQuote(c, this.index + 1);
            if (findClosingQuote == -1) {
                throw new ParseException3(this.startIndex, 3, null);
            }
            setFragment(this.index + 1, findClosingQuote);
            // Without the checked character, the fragment is kept as is and advance() steps past
            // the closing quote; otherwise readEscapedString rebuilds the string in a reset
            // buffer.
            if (this.text.indexOf(92) == -1) {
                appendCurrent();
                this.index = findClosingQuote;
                advance();
                return;
            }
            this.buffer.reset();
            readEscapedString();
            return;
        }
        if (!this.valid) {
            throw new ParseException3(this.index, 0, Character.valueOf(this.current));
        }
        readToken(LexerBase.QUOTE_STOPS);
    }

    protected abstract void setFragment(int start, int end);

    protected void consumeRange(int start, int end) {
        setFragment(start, end);
        this.text = this.text.trim();
    }

    protected abstract int findClosingQuote(char quote, int from);
}
