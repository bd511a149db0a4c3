package unnamed;

public class LuSolver2 extends DoubleLuSolverBase {
    private double[] factors;
    private int[] permutation;

    public LuSolver2(DoubleLuDecomposition decomposition) {
        super(decomposition);
    }

    @Override
    public boolean j(DoubleMatrix a) {
        boolean x = super.j(a);
        permutation = d.W();
        factors = d.U().data;
        return x;
    }

    @Override
    public void e(DoubleMatrix B, DoubleMatrix X) {
        SolverArgumentChecks.p(b, this.c, B, X);

        if (B == X) {
            throw new IllegalArgumentException("Current doesn't support using the same matrix instance");
        }

        int nrhs = B.numCols;
        RowPermutations.b(permutation, B, X);

        final double vdata[] = X.data;

        for (int k = 0; k < this.c; k++) {
            final int uix = k + 1;
            for (int i = uix; i < this.c; i++) {
                for (int j = 0; j < nrhs; j++) {
                    vdata[i * nrhs + j] -= vdata[k * nrhs + j] * factors[i * this.c + k];
                }
            }
        }

        for (int k = this.c - 1; k >= 0; k--) {
            for (int j = 0; j < nrhs; j++) {
                vdata[k * nrhs + j] /= factors[k * this.c + k];
            }
            for (int i = 0; i < k; i++) {
                for (int j = 0; j < nrhs; j++) {
                    vdata[i * nrhs + j] -= vdata[k * nrhs + j] * factors[i * this.c + k];
                }
            }
        }
    }
}
