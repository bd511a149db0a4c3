package unnamed;

import java.io.IOException;

/**
 * Provides a tag and a length.
 */
public interface LengthSource {
    public int getTag();

    /**
     * Declared to throw IOException, so callers must handle failures while reading.
     */
    public long getLength() throws IOException;
}
