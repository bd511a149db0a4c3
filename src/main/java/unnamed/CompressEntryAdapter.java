package unnamed;

import java.io.File;
import java.io.IOException;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.input.CloseShieldInputStream;

/**
 * A Commons Compress archive entry read through an {@link EntryInputStream}: extracting it writes the
 * data the stream holds for it.
 */
class CompressEntryAdapter implements StreamEntry {

    private final EntryInputStream stream;
    private final ArchiveEntry entry;

    CompressEntryAdapter(EntryInputStream stream, ArchiveEntry entry) {
        this.stream = stream;
        this.entry = entry;
    }

    @Override
    public String getName() {
        return entry.getName();
    }

    @Override
    public boolean isDirectory() {
        return entry.isDirectory();
    }

    @Override
    public File extract(File destination) throws IOException {
        if (stream.isClosed()) {
            throw new IllegalStateException("Stream has already been closed");
        }
        if (stream.getCurrentEntry() != this) {
            throw new IllegalStateException("Stream has moved past this entry");
        }
        File file = new File(destination, entry.getName());
        String destinationPath = destination.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(destinationPath) && !filePath.startsWith(destinationPath + File.separator)) {
            throw new IOException("Entry is outside of the target directory: " + entry.getName());
        }
        if (entry.isDirectory()) {
            FileUtils.forceMkdir(file);
        } else {
            FileUtils.forceMkdirParent(file);
            FileUtils.copyToFile(CloseShieldInputStream.wrap(stream), file);
        }
        return file;
    }
}
