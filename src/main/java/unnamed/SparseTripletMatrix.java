package unnamed;

import java.util.Arrays;

/**
 * Sparse matrix of doubles kept as (row, column, value) entries.
 */
public class SparseTripletMatrix {

    public int numRows;

    public int numCols;

    private int[] rowIndex;

    private int[] colIndex;

    private double[] values;

    private int count;

    public SparseTripletMatrix() {
        this(0, 0, 0);
    }

    public SparseTripletMatrix(int numRows, int numCols, int capacity) {
        this.numRows = numRows;
        this.numCols = numCols;
        rowIndex = new int[capacity];
        colIndex = new int[capacity];
        values = new double[capacity];
    }

    /** Sets element (row, col), replacing an entry already there. */
    public void setEntry(int row, int col, double value) {
        if (row < 0 || row >= numRows || col < 0 || col >= numCols)
            throw new IllegalArgumentException("Outside of matrix: (" + row + "," + col + ")");
        for (int i = 0; i < count; i++) {
            if (rowIndex[i] == row && colIndex[i] == col) {
                values[i] = value;
                return;
            }
        }
        if (count == values.length) {
            int capacity = Math.max(4, count * 2);
            rowIndex = Arrays.copyOf(rowIndex, capacity);
            colIndex = Arrays.copyOf(colIndex, capacity);
            values = Arrays.copyOf(values, capacity);
        }
        rowIndex[count] = row;
        colIndex[count] = col;
        values[count++] = value;
    }

    /** Element (row, col); zero where no entry was set. */
    public double get(int row, int col) {
        for (int i = 0; i < count; i++)
            if (rowIndex[i] == row && colIndex[i] == col)
                return values[i];
        return 0;
    }
}
