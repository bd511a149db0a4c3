package unnamed;

/**
 * Kind of storage behind a {@link Matrix}.
 */
public enum MatrixType {
	/** Dense float values in row-major order ({@link FloatDenseMatrix}). */
	DENSE_ROW_MAJOR_32,
	/** Dense double values in row-major order ({@link DoubleDenseMatrix}). */
	DENSE_ROW_MAJOR_64,
	UNSPECIFIED
}
