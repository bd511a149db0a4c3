/*
 * Default methods for matrices whose shape cannot change: create only accepts the current row and
 * column counts and hands back createLike, and assign copies through setFromMatrix.
 */
package unnamed;

public interface FixedSizeMatrix extends Grid2
{
	@Override
	default <T extends Matrix> T create(int rows , int cols) {
		// Any other shape throws RuntimeException, e.g. asking a 3x3 matrix for 3x4.
		if( rows != getRowCount() || cols != getColumnCount())
			throw new RuntimeException("Fixed sized matrices can't be used to create matrices of arbitrary shape");

		return createLike();
	}

	@Override
	default void assign(Matrix a) {
		setFromMatrix(a);
	}

	/** Ones on the main diagonal, zeros elsewhere. */
	@Override
	default void setIdentity() {
		zero();
		// For a 2x3 matrix only (0,0) and (1,1) become 1.
		for (int i = 0; i < Math.min(getNumRows(), getNumCols()); i++)
			setValue(i, i, 1);
	}

	/** A new dense matrix holding the transpose of this one. */
	@Override
	@SuppressWarnings("unchecked")
	default <T extends Matrix> T transpose() {
		// Always float-valued, whatever this matrix holds.
		FloatDenseMatrix out = new FloatDenseMatrix(getNumCols(), getNumRows());
		for (int row = 0; row < getNumRows(); row++)
			for (int col = 0; col < getNumCols(); col++)
				out.set(col, row, get(row, col));
		return (T) out;
	}
}
