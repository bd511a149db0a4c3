/*
 * Exposes a tridiagonal decomposition held by the base class as a matrix operator. transform runs
 * the solver over a block view that shares the output's storage, then copies the result back into
 * it. invert builds a dense symmetric tridiagonal matrix from the solver's main and off diagonals.
 */
package unnamed;

public class TridiagonalOperator extends BlockDecomposition
    implements MatrixOperator<FloatDenseMatrix> {

    public TridiagonalOperator() {
        // Uses the default dimension, which the other constructor hands to the base class with a
        // new TridiagonalSolver.
        this(Defaults.DEFAULT_SIZE);
    }

    public TridiagonalOperator(int dim) {
        super(new TridiagonalSolver(), dim);
    }

    @Override
    public FloatDenseMatrix transform(@Nullable2 FloatDenseMatrix out, boolean inPlace) {
        if (out == null) {
            out = new FloatDenseMatrix(grid.numRows, grid.numCols);
        }

        // The view shares out.data rather than copying it, so the solver works directly in the
        // output array.
        FloatBlockMatrix view = new FloatBlockMatrix();
        view.numRows = out.numRows;
        view.numCols = out.numCols;
        view.blockLength = dimension;
        view.data   = out.data;

        ((TridiagonalSolver)solver).applyTo(view, inPlace);
        copyTo(out.numRows, out.numCols, out.data);
        return out;
    }

    @Override
    public FloatDenseMatrix invert(@Nullable2 FloatDenseMatrix out) {
        int n = grid.numRows;
        // A supplied matrix is zeroed first because only the three central diagonals are written
        // below.
        if (out == null) {
            out = new FloatDenseMatrix(n, n);
        } else {
            FloatMatrixOps.fill(out, 0.0f);
        }

        float[] diag = new float[n];
        float[] sub = new float[n];

        ((TridiagonalSolver)solver).getDiagonals(diag, sub);

        // Example with n = 3: the diagonal fills (0,0), (1,1) and (2,2); sub[0] goes to (1,0) and
        // (0,1); sub[1] goes to (2,1) and (1,2).
        out.set(0, 0, diag[0]);

        for (int i = 1; i < n; i++) {
            out.set(i, i, diag[i]);
            out.set(i, i - 1, sub[i - 1]);
            out.set(i - 1, i, sub[i - 1]);
        }

        return out;
    }

    @Override
    public void getDiagonals(float[] diag, float[] sub) {
        ((TridiagonalSolver)solver).getDiagonals(diag, sub);
    }

}
