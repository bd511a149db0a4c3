package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads settings from a stream into its target.
 */
public interface StreamLoader {
    void load(InputStream in) throws IOException;
}
