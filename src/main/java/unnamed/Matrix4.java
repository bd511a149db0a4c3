package unnamed;

/**
 * A matrix whose elements are read and written as doubles.
 */
public interface Matrix4 extends Matrix {

	double get(int row, int col);

	void set(int row, int col, double value);

	int getNumRows();

	int getNumCols();

	/** Changes the shape; the values are not kept. */
	void reshape(int numRows, int numCols);
}
