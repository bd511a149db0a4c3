package unnamed;

/**
 * Singular value decomposition A = U W V<sup>T</sup> of a matrix, under the member names its callers use:
 * {@link #putPixel} decomposes, {@link #getSubImage} gives U, {@link #getSubImageNoCopy} V,
 * {@link #getPixelInto} the diagonal W, {@link #getData} the singular values.
 *
 * @param <T> matrix type
 */
public interface SolverQueue<T> {

	/** True if U, W and V are the compact ones (only min(rows, cols) singular vectors). */
	boolean isValid();

	/** Rows of the decomposed matrix. */
	int getWidth();

	/** Columns of the decomposed matrix. */
	int getHeight();

	/** True if {@link #putPixel} writes into the matrix it is handed. */
	boolean isReadOnly();

	/** Decomposes the matrix; false if it could not be decomposed. */
	boolean putPixel(T matrix);

	/** U, or its transpose, written into storage (a new matrix when null). */
	T getSubImage(@Nullable2 T storage, boolean transposed);

	/** V, or its transpose, written into storage (a new matrix when null). */
	T getSubImageNoCopy(@Nullable2 T storage, boolean transposed);

	/** The diagonal matrix W of singular values, written into storage (a new matrix when null). */
	T getPixelInto(@Nullable2 T storage);

	/** The singular values; the first {@link #getTypeCode()} of the array are used. */
	double[] getData();

	/** The number of singular values, min(rows, cols). */
	int getTypeCode();
}
