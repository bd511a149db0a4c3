package unnamed;

/**
 * Boolean view of a sparse {@link DoubleSparseMatrix}: an entry is set when its value differs from the
 * threshold, and the result is flipped when the view is inverted. The entries of the selected row
 * are cached in a row map.
 */
public class SparseRowIterator extends AbstractBitSet
{
    protected final DoubleSparseMatrix matrix;
    private int[] rowMap;
    private int cachedRow = -1;
    public final double threshold;


    public static class Builder extends AbstractBuilder<SparseRowIterator>
    {
        private DoubleSparseMatrix matrix;
        @Nullable2
        private IndexMapping kernel;
        private double threshold = 0;
        private boolean initRow = false;

        /**
         * Instantiates a new builder
         * @param matrix the sparse matrix
         */
        public Builder(DoubleSparseMatrix matrix)
        {
            this.matrix = matrix;
        }

        /**
         * Sets the {@link IndexMapping} used to hold the row map
         * @param kernel the mapping
         * @return the builder
         */
        public Builder setKernel(IndexMapping kernel)
        {
            this.kernel = kernel;
            return this;
        }

        /**
         * Elements equal to the threshold are 'unset', all others are 'set'
         * @param threshold the threshold value
         * @return the builder
         */
        public Builder setThreshold(double threshold)
        {
            this.threshold = threshold;
            return this;
        }

        /**
         * @param initRow whether row 0 is selected on creation
         * @return the builder
         */
        public Builder setInitRow(boolean initRow)
        {
            this.initRow = initRow;
            return this;
        }

        @Override
        public SparseRowIterator build()
        {
            return new SparseRowIterator(matrix, this.inverted, threshold, kernel, initRow);
        }
    }

    /**
     * Instantiates a new view of the given matrix which returns true/false values based on a given threshold
     * @param initRow whether to select row 0 on creation
     */
    public SparseRowIterator(DoubleSparseMatrix matrix, boolean inverted, double threshold,
                             @Nullable2 IndexMapping kernel, boolean initRow)
    {
        super(inverted);
        this.matrix = matrix;
        this.threshold = threshold;

        this.rowMap = Copier.adjust(kernel, matrix.numRows);

        if (initRow)
            moveTo(0);
    }

    @Override
    public int getNumRows()
    {
        return matrix.numRows;
    }

    @Override
    public int getNumCols()
    {
        return matrix.numCols;
    }

    @Override
    public boolean isSet(int index)
    {
        return isSet(index, 0);
    }

    /**
     * The cached row is answered from the row map, other rows from the matrix itself
     * @param index the index within the row
     * @param row the row
     * @return whether the entry is set, flipped when inverted
     */
    @Override
    public boolean isSet(int index, int row)
    {
        return inverted ^ (row == cachedRow ? rowMap[index] - 1 == row :
                matrix.get(index, row) != threshold);
    }

    @Override
    public int count()
    {
        return inverted ? matrix.getNumRows() * matrix.getNumCols() - matrix.nonZeroCount : matrix.nonZeroCount;
    }

    @Override
    public void moveTo(int row)
    {
        if (cachedRow != row)
        {
            cachedRow = row;
            DoubleSparseMatrix m = this.matrix;
            for(int i = m.colOffsets[row]; i < m.colOffsets[row+1]; i++)
            {
                if (m.values[i] == threshold)
                    continue;

                int col = m.rowIndices[i];
                rowMap[col] = (row+1);
            }
        }
    }
}
