package unnamed;

/**
 * A matrix whose elements are read and written as floats.
 */
public interface Grid2 extends Matrix {

	/** Element (row, col), with its position checked. */
	float get(int row, int col);

	/** Element (row, col), without the checks of {@link #get}. */
	float getValue(int row, int col);

	void setElement(int row, int col, float val);

	/** Sets element (row, col) without the checks of {@link #setElement}. */
	void setValue(int row, int col, float val);

	int getNumRows();

	int getNumCols();

	int getNumElements();

	void zero();

	/** A new zero matrix of the same type and shape. */
	<T extends Matrix> T createLike();

	/** Copies the values of source, which has this matrix's shape. */
	void setFromMatrix(Matrix source);

	void printWithLabel(String label);

	@Override
	default int getRowCount() {
		return getNumRows();
	}

	@Override
	default int getColumnCount() {
		return getNumCols();
	}
}
