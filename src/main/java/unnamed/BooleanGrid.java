package unnamed;

/**
 * A grid of booleans, rows x columns, stored row by row; width is the number of columns.
 */
public class BooleanGrid {
    public final int height;
    public final int width;
    public final boolean[] data;

    public BooleanGrid(int rows, int cols) {
        this.height = rows;
        this.width = cols;
        this.data = new boolean[rows * cols];
    }

    public boolean get(int row, int col) {
        return data[row * width + col];
    }

    public void set(int row, int col, boolean value) {
        data[row * width + col] = value;
    }

    /** Number of cells set to true. */
    public int count() {
        int n = 0;
        for (boolean b : data) {
            if (b) {
                n++;
            }
        }
        return n;
    }
}
