package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * An entry of an archive read through an {@link EntryInputStream}.
 */
interface StreamEntry {

    String getName();

    boolean isDirectory();

    /** Writes the entry below the destination directory; returns the file or directory made. */
    File extract(File destination) throws IOException;
}
