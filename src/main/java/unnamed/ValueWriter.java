package unnamed;

import java.io.IOException;

/**
 * Writes values of one kind as JSON text.
 */
public interface ValueWriter {
    void write(Object value, Appendable out, Escaper style) throws IOException;
}
