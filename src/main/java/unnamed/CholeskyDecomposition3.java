/*
 * Computes an LDLᵀ factorization of a square float matrix into a unit lower triangular L and a
 * diagonal D, reusing buffers that allocate sizes. decompose copies the input into the internal
 * matrix and overwrites that copy in place, and afterwards getL, getD and getDiagonal read the
 * result.
 */
package unnamed;

public class CholeskyDecomposition3 implements LdlDecomposition<FloatDenseMatrix>
{
    private FloatDenseMatrix matrix;
    float[] work;
    private float[] diagonal;
    private int capacity;
    private int size;

    public float[] getWork() {
        return work;
    }

    @Override
    public boolean decompose(FloatDenseMatrix A)
    {
        final int n = A.numRows;
        // capacity starts at 0, so the first call always allocates. A non-square input is rejected
        // here when it fits the capacity, or by allocate when it does not.
        if(n > capacity) {
            allocate(n, A.numCols);
        } else if(n != A.numCols) {
            throw new RuntimeException("Can only decompose square matrices");
        }
        size = A.numRows;
        matrix.setTo(A);
        final float[] el = matrix.data;

        float invDiag = 0.0f;
        for (int i = 0; i < size; i++) {
            for (int j = i; j < size; j++) {
                // For j ≥ i the sum starts from the upper-triangle entry, and the k loop reads L
                // entries that earlier columns already wrote. For example, at i = j = 1 it gives
                // a11 − L10²·d0.
                float sum = el[i * size + j];
                for (int k = 0; k < i; k++) {
                    sum -= el[i * size + k] * el[j * size + k] * diagonal[k];
                }
                if (i == j) {
                    // A non-positive pivot means the matrix is not positive definite. The method
                    // returns false and leaves the internal copy partly overwritten.
                    if (sum <= 0.0f) {
                        return false;
                    }
                    diagonal[i] = sum;
                    el[i * size + i] = 1.0f;
                    // Because j == i is visited first in each row, this reciprocal is set before
                    // the off-diagonal entries of column i use it.
                    invDiag = 1.0f / sum;
                } else {
                    // This writes L[j][i] below the diagonal. The matching upper entry stays until
                    // the clearing loop below.
                    el[j * size + i] = sum * invDiag;
                }
            }
        }
        // clear the upper triangle, leaving the unit lower triangular factor
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                el[i * size + j] = 0.0f;
            }
        }
        return true;
    }

    @Override
    public FloatDenseMatrix getD(@Nullable2 FloatDenseMatrix destination) {
        return FloatMatrixOps.diag(destination, matrix.numCols, diagonal);
    }

    public FloatDenseMatrix getMatrix() {
        return matrix;
    }

    @Override
    public boolean inputModified()
    {
        // Only the internal copy is written, never A.
        return false;
    }

    public void allocate(int i, int j) {
        if(i != j) throw new IllegalArgumentException("Can only decompose square matrices");
        capacity = i;
        matrix = new FloatDenseMatrix(capacity, capacity);
        work = new float[capacity];
        diagonal = new float[capacity];
    }

    @Override
    public float[] getDiagonal()
    {
        return diagonal;
    }

    @Override
    public FloatDenseMatrix getL(@Nullable2 FloatDenseMatrix lower) {
        if(lower == null) {
            lower = matrix.copy();
        } else {
            lower.setTo(matrix);
        }
        return lower;
    }
}
