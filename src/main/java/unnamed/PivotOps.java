package unnamed;

/**
 * Row permutations given as pivot tables.
 */
public final class PivotOps {

    private PivotOps() {
    }

    /** Row i of X becomes row pivots[i] of B; X has B's shape. */
    public static void applyPivots(int[] pivots, FloatDenseMatrix B, FloatDenseMatrix X) {
        int cols = B.numCols;
        for (int i = 0; i < B.numRows; i++)
            System.arraycopy(B.data, pivots[i] * cols, X.data, i * cols, cols);
    }
}
