package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An archive read as a stream of entries: {@link #getNextEntry()} moves to the next entry, whose data
 * the stream then reads.
 */
abstract class EntryInputStream extends InputStream {

    private StreamEntry currentEntry;
    private boolean closed;

    /** The next entry of the archive, or null at its end. */
    public StreamEntry getNextEntry() throws IOException {
        if (closed) {
            throw new IllegalStateException("Stream has already been closed");
        }
        currentEntry = nextEntry();
        return currentEntry;
    }

    /** Reads the archive up to its next entry; null at its end. */
    protected abstract StreamEntry nextEntry() throws IOException;

    StreamEntry getCurrentEntry() {
        return currentEntry;
    }

    boolean isClosed() {
        return closed;
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }
}
