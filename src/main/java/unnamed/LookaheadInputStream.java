/*
 * Delays the source by two bytes, held in first and second, so the stream can stop on a zero pair
 * before handing either byte out. Once that pair is seen, eof stays set and setEndOfData(true) is
 * called a single time.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Maintains lookahead for an end-of-stream marker.
 * <p>
 * End-point is indicated by 2 subsequent 0 bytes.
 */
class LookaheadInputStream extends DelegatingInputStream {
    private boolean eof = false;
    private boolean enabled = true;
    private int first, second;

    LookaheadInputStream(InputStream upstream, int bufferSize) throws IOException {
        super(upstream, bufferSize);
        // The source must supply at least two bytes up front; a shorter source raises
        // EOFException.
        first = upstream.read();
        second = upstream.read();
        if (second < 0) {
            throw new EOFException();
        }
        checkEof();
    }

    private boolean checkEof() {
        if (!eof && enabled && first == 0 && second == 0) {
            eof = true;
            setEndOfData(true); // end data file
        }
        return eof;
    }

    void setEnabled(boolean enable) {
        enabled = enable;
        // Re-checks at once, so enabling detection while a zero pair is already held ends the data
        // immediately.
        checkEof();
    }


    @Override
    public int read() throws IOException {
        if (checkEof()) {
            return -1;
        }
        int c = source.read();
        if (c < 0) {
            throw new EOFException();
        }
        // Returns the older held byte and shifts a new one in. For the bytes 5, 0, 0, the first
        // read returns 5 and the next returns -1.
        int result = first;
        first = second;
        second = c;
        return result;
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        // While detection is on, or when the buffer is shorter than three bytes, the parent's read
        // is used.
        if (enabled  || length < 3) {
            return super.read(b, offset, length);
        }
        if (eof) {
            return -1;
        }
        int len = source.read(b, offset + 2, length - 2);
        if (len < 0) {
            throw new EOFException();
        }
        // The two held bytes come before the newly read ones in stream order, so they fill the
        // first two slots. Two fresh bytes are then fetched to refill the lookahead.
        b[offset] = (byte) first;
        b[offset+1] = (byte) second;

        first = source.read();
        second = source.read();
        if (second < 0) {
            throw new EOFException();
        }
        return len+2;
    }
}
