package unnamed;

/**
 * Source of rows of double values.
 */
public interface RowSource {

    /**
     * Returns the row for the given column.
     * @param column the column index
     * @return the row
     */
    DoubleDenseMatrix getRow(int column);

    /**
     * Returns the current cursor.
     * @return the cursor
     */
    DoubleDenseMatrix getCursor();

    /**
     * Fills {@code row} starting at {@code offset} using the given matrix.
     * @param iterate the matrix to read from
     * @param row the array to fill
     * @param offset the start position in {@code row}
     */
    void fillRow(DoubleDenseMatrix iterate, double[] row, int offset);

    /**
     * Writes a row of values.
     * @param row the row values
     * @param numCols the number of columns
     */
    void writeRow(double[] row, int numCols);

    /**
     * Returns the width.
     * @return the width
     */
    int getWidth();
}
