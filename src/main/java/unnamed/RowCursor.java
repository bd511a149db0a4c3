package unnamed;

/**
 * Boolean view over the stored entries of a sparse matrix. The entries of one
 * column are cached in {@link #offsets} for fast lookups.
 */
public class RowCursor extends AbstractBitSet {
	private final DoubleSparseMatrix source;
	private int[] offsets;
	private int currentIndex = -1;

	public RowCursor(DoubleSparseMatrix source, boolean inverted, @Nullable2 IndexMapping x, boolean deepCopy) {
		super(inverted);
		this.source = source;
		// After moveTo, offsets[row] holds the loaded column index plus one for each row stored in
		// that column.
		this.offsets = Copier.adjust(x, source.numRows);
		if(deepCopy) {
			moveTo(0);
		}
	}

	@Override
	public int getNumRows() {
		return source.getNumRows();
	}

	@Override
	public int getNumCols() {
		return source.getNumCols();
	}

	@Override
	public boolean isSet(int i) {
		return isSet(i, 0);
	}

	@Override
	public boolean isSet(int i, int j) {
		// outside the cached column the matrix is asked directly
		if(j != currentIndex) {
			return inverted ^ source.isSet(i, j);
		}
		// Marks left by earlier columns hold a different column plus one, so they never match j
		// and need no clearing; the XOR is applied last.
		return inverted ^ offsets[i] - 1 == j;
	}

	@Override
	public int count() {
		if(inverted)
			return (source.getNumRows() * source.getNumCols()) - source.nonZeroCount;
		return source.nonZeroCount;
	}

	@Override
	public void moveTo(int newIndex) {
		if (this.currentIndex != newIndex) {
			this.currentIndex = newIndex;
			// columnStarts must have an entry for newIndex + 1; the loop covers the stored entries
			// of column newIndex only.
			int start = source.colOffsets[newIndex];
			// mark each row stored in this column with the column index plus one
			for (int pointer = start; pointer < source.colOffsets[newIndex + 1]; pointer++) {
				offsets[source.rowIndices[pointer]] = newIndex + 1;
			}
		}
	}

	public static class Builder extends AbstractBuilder<RowCursor> {

		private DoubleSparseMatrix source;
		private boolean reverse;
		@Nullable2
		private IndexMapping gc;

		public Builder(DoubleSparseMatrix denseMatrix2) {
			super();
			this.source =denseMatrix2;
		}

		@Override
		public RowCursor build() {
			// The reverse flag is passed as deepCopy, so when it is true column 0 is loaded at
			// construction.
			return new RowCursor(source, inverted, gc, reverse);
		}

		public Builder setReverse(boolean reverse) {
			this.reverse = reverse;
			return this;
		}

		public Builder setGc(IndexMapping gc) {
			this.gc = gc;
			return this;
		}

	}

}
