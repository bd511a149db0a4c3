/*
 * Solves A·X = B using a precomputed LU factorisation of real matrices. decompose stores the pivot
 * order and the packed LU data. solve permutes B's rows into X, then works in place on X. It runs
 * forward substitution with the unit lower triangle and back substitution with the upper triangle,
 * covering all right-hand sides at once.
 */
package unnamed;

public class LuSolver2 extends DoubleLuSolverBase {
    private double[] factors;
    private int[] permutation;

    public LuSolver2(DoubleLuDecomposition decomposition) {
        super(decomposition);
    }

    @Override
    public boolean decompose(DoubleMatrix a) {
        boolean x = super.decompose(a);
        permutation = decomposition.getPivots();
        factors = decomposition.getLU().data;
        return x;
    }

    @Override
    public void solve(DoubleMatrix B, DoubleMatrix X) {
        SolverArgumentChecks.checkReshapeSolution(rows, this.cols, B, X);

        // X receives the permuted rows of B and is then overwritten with the result, so B and X
        // must be distinct instances.
        if (B == X) {
            throw new IllegalArgumentException("Current doesn't support using the same matrix instance");
        }

        int nrhs = B.numCols;
        RowPermutations.permuteRows(permutation, B, X);

        final double vdata[] = X.data;

        // Lower-triangle entries have an implicit unit diagonal, so the forward pass only
        // subtracts and never divides.
        for (int k = 0; k < this.cols; k++) {
            final int uix = k + 1;
            for (int i = uix; i < this.cols; i++) {
                for (int j = 0; j < nrhs; j++) {
                    vdata[i * nrhs + j] -= vdata[k * nrhs + j] * factors[i * this.cols + k];
                }
            }
        }

        for (int k = this.cols - 1; k >= 0; k--) {
            for (int j = 0; j < nrhs; j++) {
                vdata[k * nrhs + j] /= factors[k * this.cols + k];
            }
            for (int i = 0; i < k; i++) {
                for (int j = 0; j < nrhs; j++) {
                    vdata[i * nrhs + j] -= vdata[k * nrhs + j] * factors[i * this.cols + k];
                }
            }
        }
    }
}
