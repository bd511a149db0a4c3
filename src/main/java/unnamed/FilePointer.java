package unnamed;

/**
 * A position in a file.
 */
public class FilePointer {

    private final long offset;

    public FilePointer(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
