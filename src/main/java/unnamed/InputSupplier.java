package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies a fresh input stream each time it is asked.
 */
public interface InputSupplier {

    InputStream supply() throws IOException;
}
