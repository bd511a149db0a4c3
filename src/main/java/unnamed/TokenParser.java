/*
 * Turns a bit-string token into a session object and answers queries about it. A non-empty token
 * must end in a five-bit checksum that matches its head. The head's mode bits pick one of several
 * AbstractSession subclasses, which then reads the whole head. A null or empty token instead makes
 * a TableParser build a fresh token. Each accessor delegates to the session in sink, and the value
 * from sink.getValue() decides which subclass it is cast to.
 */
package unnamed;

import android.text.TextUtils;

class TokenParser {

    /**
     * Used with data only by decrypt to rebuild the strings this class needs.
     */
    private static long key = 5342340687910730810L;
    private static char[] data = {};

    /**
     * The session chosen by load; every accessor reads it, so a mismatched subclass and value
     * would make the casts below fail.
     */
    private AbstractSession sink;
    private String text;
    private boolean ready;

    /**
     * Starts from a NullSink with no text, then lets load replace all three fields or throw.
     */
    public TokenParser(String input) throws CodedException {
        sink = new NullSink();
        text = null;
        ready = false;

        load(input);
    }

    /**
     * Installs a TableParser and has readPayload write a new token; load ignores the returned
     * string because readPayload already stores it in text.
     */
    private String readSource() throws CodedException {
        sink = new TableParser();
        TableParser.enable();
        return readPayload();
    }

    /**
     * Accepts only results 1 to 16 from the bits at positions 1 to 4; anything else becomes -1,
     * which configure rejects.
     */
    private int parseMode(String tok) {
        BitBuffer scan_buf = new BitBuffer(tok, 0);
        int num_bits = scan_buf.countSetBits(1, 4);

        if (num_bits >= 1 && num_bits <= 16) {
            return num_bits;
        }

        return -1;
    }

    private BitBuffer wrapCursor(String inp) {
        BitBuffer stub = new BitBuffer(inp, 0);
        return stub;
    }

    /**
     * Mode 1 and mode 2 both build a TableParser but flush it with mode_mask true and false
     * respectively; for example, mode 3 flushes a NullSink with false.
     */
    private void configure(int tok_mode, String buf) throws CodedException {
        boolean mode_mask = false;
        switch (tok_mode) {
            case 1:
                mode_mask = true;
                // falls through: modes 1 and 2 share the same session type
            case 2:
                sink = new TableParser();
                break;
            case 3:
                sink = new NullSink();
                break;
            case 4:
                sink = new AbstractCodec();
                break;
            case 5:
                sink = new ChainWalker();
                break;
            case 6:
                sink = new CountSink();
                break;
            case 7:
                sink = new ListSink();
                break;
            default:
                throw new CodedException(2, decrypt(91, (char) 0x0, 67).intern() + tok_mode);
        }

        // The session reads the whole head, including the leading mode bits.
        sink.flush(wrapCursor(buf), mode_mask);
    }

    /**
     * Returns the head without its checksum, or null when parseIndex of the head differs from the
     * count taken over the last five bits.
     */
    private String extractToken(String content) {
        BitBuffer work_buf = new BitBuffer(content, 0);
        // the last five bits hold the checksum of the preceding bits
        BitBuffer checksum_buf = work_buf.slice(work_buf.getLength() - 5, 5);
        BitBuffer head_buf = work_buf.slice(0, work_buf.getLength() - 5);
        if (parseIndex(head_buf.toBitString()) != checksum_buf.countSetBits(0, checksum_buf.getLength())) {
            return null;
        }
        return head_buf.toBitString();
    }

    /**
     * Only a single unwrapped character counts; for example '7' gives 7, 'Z' gives 0, 'S' gives 7,
     * and 'R' gives 8, which is bumped to 14.
     */
    private int parseIndex(String inp) {
        int result;
        String raw = Unwrapper.unwrap(inp);
        if (raw.length() != 1) {
            return -1;
        }
        char val = raw.charAt(0);
        if (Character.isDigit(val)) {
            try {
                result = Integer.parseInt(raw);
            } catch (NumberFormatException exc) {
                return -1;
            }
        } else {
            // letters count down from 'Z'
            result = 90 - val;
            if (result > 7) {
                result = result + 6;
            }
        }
        return result;
    }

    /**
     * Each output char is data[startAddr + i] XORed with i times key and with alpha, cut to 16
     * bits.
     */
    private static String decrypt(int buf_size, char alpha, int startAddr) {
        char[] buf = new char[buf_size];
        for (int i = 0; i < buf_size; i++) {
            buf[i] = (char) (data[startAddr + i] ^ i * key ^ alpha);
        }
        return new String(buf);
    }

    /**
     * Lays out a leading 1 bit and the session value in four bits, lets the session append its
     * part, then adds a five-bit checksum from parseIndex, the same tail that extractToken strips.
     */
    private String readPayload() throws CodedException {
        BitBuffer scope = new BitBuffer();
        scope.appendBit(true);
        scope.appendMasked(sink.getValue(), 4);
        BitBuffer code_buf = sink.write(scope);
        code_buf.appendMasked(parseIndex(code_buf.toBitString()), 5);
        text = code_buf.toBitString();
        ready = true;
        return text;
    }

    /**
     * Values below 4 need no codec; otherwise sink must be an AbstractCodec.
     */
    public boolean checkAvailable() throws CodedException {
        if (sink.getValue() < 4) {
            return true;
        }
        return ((AbstractCodec) sink).isAvailable();
    }

    /**
     * Token indexes 2 and 6 are the two that readState maps to state 2.
     */
    public boolean isValid() {
        if (sink.indexOf(decrypt(4, (char) 0x7f16, 158).intern()) == 2) {
            return true;
        }
        return sink.indexOf(decrypt(4, (char) 0x7f16, 158).intern()) == 6;
    }

    /**
     * A codec's own kind wins only when it is not the default; otherwise the index lookup answers.
     */
    public int readKind() throws CodedException {
        if (sink.getValue() > 3 && !((AbstractCodec) sink).isKindDefault()) {
            return ((AbstractCodec) sink).getKind();
        }
        return sink.indexOf(decrypt(6, (char) 0xea14, 168).intern());
    }

    /**
     * Value 4 falls through to hasNext, which asks the AbstractCodec.
     */
    public boolean isFinished() throws CodedException {
        if (sink.getValue() >= 5) {
            boolean done = ((ChainWalker) sink).isFinished();
            return done;
        } else {
            return hasNext();
        }
    }

    /**
     * Defaults to 2 unless the session value exceeds 5 and sink is a CountSink.
     */
    public int readLength() throws CodedException {
        int val = 2;
        if (sink.getValue() > 5) {
            val = ((CountSink) sink).getCount();
        }
        return val;
    }

    /**
     * text keeps the full token with its checksum, while the log shows the checked head; a failed
     * checksum throws code 2.
     */
    public void load(String tok) throws CodedException {
        DebugLog.log(false, getClass(), decrypt(16, (char) 0xd964, 0).intern() + tok);
        boolean want_fresh = (tok == null) || (tok.length() == 0);
        if (want_fresh) {
            readSource();
            return;
        }
        String contents = extractToken(tok);
        if (!TextUtils.isEmpty(contents)) {
            int mode_id = parseMode(contents);
            configure(mode_id, contents);
            this.text = tok;
            this.ready = true;
            DebugLog.log(false, getClass(), decrypt(32, (char) 0x62a4, 16).intern() + contents + decrypt(12, (char) 0x0, 48).intern() + this.text + decrypt(7, (char) 0x7f76, 60).intern() + mode_id);
            return;
        } else {
            throw new CodedException(2, decrypt(16, (char) 0xd964, 0).intern());
        }
    }

    /**
     * Value above 4 asks the ChainWalker, below 4 returns true, and exactly 4 asks the
     * AbstractCodec.
     */
    public boolean hasNext() throws CodedException {
        int val = sink.getValue();
        if (val > 4) {
            return ((ChainWalker) sink).hasMore();
        } else if (sink.getValue() < 4) {
            return true;
        } else {
            return ((AbstractCodec) sink).hasNext();
        }
    }

    public int readFlag() {
        return sink.indexOf(decrypt(6, (char) 0x0, 162).intern());
    }

    public int readSize() {
        return sink.indexOf(decrypt(11, (char) 0x0, 190).intern());
    }

    public int readToken() {
        return sink.indexOf(decrypt(4, (char) 0x7f16, 158).intern());
    }

    /**
     * This raw value is the one that drives every cast in this class.
     */
    public int readVersion() {
        return sink.getValue();
    }

    /**
     * Any nonzero index counts as closed.
     */
    public boolean isClosed() {
        return sink.indexOf(decrypt(10, (char) 0x0, 209).intern()) != 0;
    }

    public int readTag() {
        return sink.indexOf(decrypt(10, (char) 0x4f11, 180).intern());
    }

    /**
     * Sessions with values below 4 have no offset and report 0.
     */
    public int readOffset() throws CodedException {
        if (sink.getValue() < 4) {
            return 0;
        }
        return ((AbstractCodec) sink).getOffset();
    }

    /**
     * Values up to 3 count as enabled without consulting a codec.
     */
    public boolean isEnabled() throws CodedException {
        if (this.sink.getValue() <= 3) {
            return true;
        }
        AbstractCodec ptr = (AbstractCodec) this.sink;
        return ptr.isEnabled();
    }

    public int readSeparator() {
        return sink.indexOf(decrypt(8, (char) 0x0, 201).intern());
    }

    /**
     * Token 3 and anything outside 0 to 6 throw code 1; for example, token 5 gives state 1.
     */
    public int readState() throws CodedException {
        // token values 0..2 and 4..6 map onto the states 0..2
        switch (readToken()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 0;
            case 5:
                return 1;
            case 6:
                return 2;
            default:
                throw new CodedException(1, decrypt(28, (char) 0xd9df, 227).intern());
        }
    }

    public int readCode() {
        return sink.indexOf(decrypt(6, (char) 0xa9f0, 174).intern());
    }

    /**
     * Any nonzero index counts as empty.
     */
    public boolean isEmpty() {
        return sink.indexOf(decrypt(8, (char) 0x0, 219).intern()) != 0;
    }
}
