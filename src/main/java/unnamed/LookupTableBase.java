package unnamed;

/**
 * Reads and writes a 64-bit image at any (x, y), also outside the image: the subclass says which pixel a point
 * outside stands for.
 */
public abstract class LookupTableBase {
    /** The image read and written. */
    protected LongPlane context;

    protected LookupTableBase(LongPlane context) {
        this.context = context;
    }

    protected LookupTableBase() {
    }

    public void setContext(LongPlane context) {
        this.context = context;
    }

    /** The value that stands at (x, y). */
    public abstract long lookup(int x, int y);

    /** Writes value into the pixel that stands for (x, y). */
    public abstract void store(int x, int y, long value);
}
