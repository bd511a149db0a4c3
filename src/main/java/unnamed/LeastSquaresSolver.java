package unnamed;

public class LeastSquaresSolver extends SolverBase {

    private FloatDenseMatrix scratch = new FloatDenseMatrix(1, 1);
    private Factorization operator;

    public LeastSquaresSolver (Factorization operator, boolean factors) {
        super(operator, factors);
        this.operator = operator;
    }

    @Override
    public boolean isReady () {
        return operator.isFactored();
    }

    @Override
    public boolean allowsInPlace () {
        return false;
    }

    @Override
    public void solveColumns (FloatDenseMatrix input, FloatDenseMatrix output) {

        Copier.copyInto(inputSize, outputSize, input, output);

        int inputColumns = input.numCols;

        final int[] pivots = operator.getPivots();
        final float[][] factors = operator.getFactors();
        final float[] tau = operator.getScales();

        // Solve each column
        for (int i = 0; i < inputColumns; i++) {

            FloatDenseMatrix scratch = this.scratch;
            scratch.reshape(inputSize, 1);
            workVector.reshape(inputSize, 1);

            // Copy column i of the input
            for (int js = 0; js < inputSize; js++) {
                scratch.data[js] = input.get(js, i);
            }

            // Apply the Householder transforms
            for (int j = 0; j < pivotCount; j++) {

                // Get pivot element Ajj
                float[] column = factors[j];
                float ajj = column[j];

                // Set Ajj temp to 1.0
                column[j] = 1.0f;

                Householder.applyReflector(scratch, column, tau[j], 0, j, inputSize, workVector.data);

                // Restore Ajj
                column[j] = ajj;
            }

            // Back-solve the triangular factor
            TriangularSolver.solve(decomposition.factors, scratch.data, pivotCount);

            // Marshall the output, ensure entries above pivotCount are zeroed
            scratch.reshape(outputSize, 1, true);
            for (int is = pivotCount; is < outputSize; is++) {
                scratch.data[is] = 0;
            }

            if (clamp && pivotCount < outputSize) {
                enforceBounds(scratch);
            }

            // Because rows have been reordered, must copy back with reorder
            for (int jp = 0; jp < outputSize; jp++) {
                output.set(pivots[jp], i, scratch.data[jp]);
            }
        }
    }
}
