/*
 * Solves A·X = B for complex matrices stored as interleaved real and imaginary floats, using a
 * Householder QR factorisation. decompose sizes the work buffers, records A's shape, and keeps the
 * reflector scales (gammas) and the packed QR matrix. solve then handles each column of B: it
 * copies the column into work, applies every reflector in turn to form Q^H b, and back-substitutes
 * against the upper triangle R. decompose must succeed before solve is called.
 */
package unnamed;

public class ComplexLuSolver extends ComplexSolverBase {
    private float[] diagonal;
    private float[] work;
    private float[] temp;
    private ComplexFloatMatrix matrix;
    private int capacity = -1;

    private final ComplexHouseholderQr indexSet = new ComplexHouseholderQr();

    @Override
    public double quality() {
        return ComplexMatrixChecks.triangularQuality(matrix);
    }

    @Override
    public boolean modifiesA() {
        return false;
    }

    @Override
    public boolean modifiesB() {
        return false;
    }

    @Override
    public MatrixDecomposition<ComplexFloatMatrix> getDecomposition() {
        return indexSet;
    }

    @Override
    public boolean decompose(final ComplexFloatMatrix A) {
        final int maxRowsAcols = A.numRows;
        // Buffers only grow, so a smaller A reuses the existing arrays, which hold 2 floats per
        // row.
        if (maxRowsAcols > capacity) {
            allocate(maxRowsAcols);
        }
        recordShape(A);
        if (!indexSet.decompose(A)) {
            return false;
        }

        diagonal = indexSet.getGammas();
        matrix = indexSet.getQR();

        return true;
    }

    public void allocate(int maxSize) {
        capacity = maxSize;
        work = new float[maxSize * 2];
        temp = new float[maxSize * 2];
    }

    @Override
    public void solve(ComplexFloatMatrix B, ComplexFloatMatrix X) {
        SolverArgumentChecks.checkReshapeSolution(rows, this.cols, B, X);

        final float[] b = B.data;
        final float[] x = X.data;
        final float[] lu = this.matrix.data;

        final int nrhs = B.numCols;
        for (int colB = 0; colB < nrhs; colB++) {
            for (int i = 0; i < this.rows; i++) {
                // B is row-major with interleaved parts, so element (i, colB) starts at
                // (i*nrhs+colB)*2; for example, row 2, column 1 of a 3-column B starts at float
                // 14.
                int index = (i * nrhs + colB) * 2;
                int index2 = i * 2;
                this.work[index2] = b[index];
                this.work[index2 + 1] = b[index + 1];
            }
            for (int i = 0; i < this.cols; i++) {
                final int resultOffset = i * 2;
                // The reflector vector has an implicit leading 1 at row i, and its remaining
                // entries come from column i of the packed QR below the diagonal.
                temp[resultOffset] = 1f;
                temp[resultOffset + 1] = 0;

                float reb = this.work[resultOffset];
                float imb = this.work[resultOffset + 1];

                for (int j = i + 1; j < this.rows; j++) {
                    int exponent = (i + j * this.matrix.numCols) * 2;
                    int valueOffset = j * 2;
                    float re = lu[exponent];
                    float im = lu[exponent + 1];
                    temp[valueOffset] = re;
                    temp[valueOffset + 1] = im;
                    float re2 = this.work[valueOffset];
                    float im2 = this.work[valueOffset + 1];
                    // Accumulates conj(v_j)·b_j, so (reb, imb) ends up holding v^H b.
                    reb += re * re2 + im * im2;
                    imb += re * im2 - im * re2;
                }
                // Scaling by the real gamma and then subtracting v·(gamma·v^H b) applies I −
                // gamma·v·v^H to the working column.
                float mul = diagonal[i];
                reb = reb * mul;
                imb = imb * mul;

                for (int j = i; j < this.rows; j++) {
                    int valueOffset = j * 2;
                    float re = temp[valueOffset];
                    float im = temp[valueOffset + 1];
                    this.work[valueOffset] -= re * reb - im * imb;
                    this.work[valueOffset + 1] -= re * imb + im * reb;
                }
            }
            // After all reflectors, work holds Q^H b, and solving with the upper triangle leaves
            // the solution in its first cols entries.
            ComplexTriangularSolver.solveUpper(matrix.data, this.work, this.cols);
            for (int i = 0; i < this.cols; i++) {
                int exponent = (colB + i * X.numCols) * 2;
                int resultOffset = i * 2;
                x[exponent] = this.work[resultOffset];
                x[exponent + 1] = this.work[resultOffset + 1];
            }
        }
    }
}
