package unnamed;

/**
 * Row permutations of {@link DoubleMatrix} matrices given as pivot tables.
 */
public final class RowPermutations {

    private RowPermutations() {
    }

    /** Row i of X becomes row pivots[i] of B; X has B's shape. */
    public static void permuteRows(int[] pivots, DoubleMatrix B, DoubleMatrix X) {
        for (int i = 0; i < B.numRows; i++)
            System.arraycopy(B.data, pivots[i] * B.numCols, X.data, i * B.numCols, B.numCols);
    }
}
