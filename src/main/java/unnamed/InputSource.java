package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can be moved to a position.
 */
public abstract class InputSource extends InputStream {

    public abstract void seek(FilePointer position) throws IOException;
}
