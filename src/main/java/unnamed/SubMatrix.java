package unnamed;

/**
 * A view of the rows row0 (inclusive) to row1 (exclusive) and columns col0 to col1 of a matrix.
 */
public class SubMatrix {

	public Object matrix;

	public int row0;

	public int row1;

	public int col0;

	public int col1;

	public SubMatrix() {
	}

	/** Views all of m. */
	public void wrap(FloatBlockMatrix m) {
		this.matrix = m;
		this.row0 = 0;
		this.row1 = m.numRows;
		this.col0 = 0;
		this.col1 = m.numCols;
	}

	public SubMatrix(Object matrix, int row0, int row1, int col0, int col1) {
		this.matrix = matrix;
		this.row0 = row0;
		this.row1 = row1;
		this.col0 = col0;
		this.col1 = col1;
	}
}
