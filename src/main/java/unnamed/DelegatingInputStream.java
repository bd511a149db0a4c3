package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream reading from a buffered upstream; a subclass sets when the end of its data is
 * reached.
 */
abstract class DelegatingInputStream extends InputStream {

    protected final InputStream source;
    private boolean endOfData;

    DelegatingInputStream(InputStream upstream, int bufferSize) {
        this.source = new BufferedInputStream(upstream, bufferSize);
    }

    void setEndOfData(boolean endOfData) {
        this.endOfData = endOfData;
    }

    boolean isEndOfData() {
        return endOfData;
    }

    /** Reads byte by byte through {@link #read()}, up to its end of data. */
    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        int count = 0;
        while (count < length) {
            int c = read();
            if (c < 0) {
                break;
            }
            b[offset + count++] = (byte) c;
        }
        return count == 0 && length > 0 ? -1 : count;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
