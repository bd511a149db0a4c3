package unnamed;

/**
 * A matrix of booleans, e.g. the positions a sparse product may fill. Inverted, it answers the opposite.
 * One column can be selected (moveTo) so that its entries are answered quickly.
 */
public abstract class AbstractBitSet {

	public final boolean inverted;

	protected AbstractBitSet(boolean inverted) {
		this.inverted = inverted;
	}

	public abstract int getNumRows();

	public abstract int getNumCols();

	/** The entry of a vector (column 0). */
	public abstract boolean isSet(int index);

	public abstract boolean isSet(int row, int col);

	/** How many entries are set. */
	public abstract int count();

	/** Selects the column whose entries are asked next. */
	public abstract void moveTo(int column);

	/** Checks that the mask has the shape of the matrix it will select entries of. */
	public void prepare(SparseMatrix matrix) {
		if (matrix.numRows != getNumRows() || matrix.numCols != getNumCols())
			throw new MatrixException("Mask of " + getNumRows() + "x" + getNumCols() + " doesn't fit the "
					+ matrix.numRows + "x" + matrix.numCols + " output");
	}
}
