package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the entries of one directory as files: each name goes through a {@link FileLocator},
 * and the names it turns into null are left out.
 */
class FileListing implements Enumeration {

    /** Turns a name found in a directory into a file, or null to leave it out. */
    interface FileLocator {
        File accept(File directory, String name);
    }

    private final File directory;
    private final FileLocator locator;
    private final String[] names;
    private int index;
    private File next;

    FileListing(File directory, FileLocator locator) {
        this.directory = directory;
        this.locator = locator;
        String[] list = directory.list();
        this.names = list != null ? list : new String[0];
    }

    @Override
    public boolean hasMoreElements() {
        while (next == null && index < names.length) {
            next = locator.accept(directory, names[index++]);
        }
        return next != null;
    }

    @Override
    public Object nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        File file = next;
        next = null;
        return file;
    }
}
