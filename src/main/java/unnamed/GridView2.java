package unnamed;

/**
 * A rectangular part of an {@link AbstractGrid}: rows rowStart..rowEnd-1 and columns colStart..colEnd-1, read and
 * written through the grid itself.
 */
public class GridView2 {

    public final AbstractGrid grid;

    /** True if the part is read row by row, false for column by column. */
    public final boolean isRowMajor;

    public final int rowStart, rowEnd, colStart, colEnd;

    public GridView2(AbstractGrid grid, boolean isRowMajor, int rowStart, int rowEnd, int colStart, int colEnd) {
        this.grid = grid;
        this.isRowMajor = isRowMajor;
        this.rowStart = rowStart;
        this.rowEnd = rowEnd;
        this.colStart = colStart;
        this.colEnd = colEnd;
    }
}
