package unnamed;

/**
 * Until setData replaces it, data is the shared MatrixUtils.EMPTY array, so a new matrix has its
 * shape fields but none of its own storage.
 */
public abstract class AbstractMatrix implements MatrixView, Resettable2 {

  public int columns;

  public int rows;

  public float[] data = MatrixUtils.EMPTY;

  public int getSize() {
    // This is the product of the two dimensions. For example, 3 columns by 4 rows gives 12.
    return columns * rows;
  }

  protected void setShape(int columns, int rows) {
    // Validation runs before assignment, so if checkShape throws, both fields keep their old
    // values.
    MatrixUtils.checkShape(columns, rows);
    this.columns = columns;
    this.rows = rows;
  }

  public float[] getData() {
    return data;
  }

  /**
   * Maps a (row, column) pair to a position in data. Subclasses choose the layout.
   */
  public abstract int index(int row, int column);

  @Override
  public int numColumns() {
    return columns;
  }

  @Override
  public int numRows() {
    return rows;
  }

  public void setData(float[] data) {
    this.data = data;
  }

  /**
   * Unlike setShape, this setter and setColumns skip validation and leave data untouched, so
   * callers must keep the array consistent with the shape.
   */
  public void setRows(int rows) {
    this.rows = rows;
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  public void copyDataFrom(AbstractMatrix source) {
    if (columns != source.columns || rows != source.rows)
      throw new MatrixException("The two matrices do not have compatible shapes.");
    // Shapes must match exactly. A 2x3 and a 3x2 matrix are rejected even though both hold 6
    // elements.
    System.arraycopy(source.data, 0, data, 0, source.numElements());
  }
}
