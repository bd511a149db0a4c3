package unnamed;

/**
 * A stack of slices of the same size, one per image row: the matching costs of a row, each slice row one pixel of the
 * image row and each slice column one disparity. columns is the number of rows of a slice, depth its row stride.
 */
public class RasterStack<T extends ImageBase<T>> {
    private final T[] slices;
    public final int columns;
    public final int depth;

    @SafeVarargs
    public RasterStack(T... slices) {
        this.slices = slices;
        this.columns = slices[0].height;
        this.depth = slices[0].stride;
    }

    /** Number of slices: the image's rows. */
    public int getRowCount() {
        return slices.length;
    }

    public T getSlice(int row) {
        return slices[row];
    }
}
