package unnamed;

/**
 * Products of a float {@link SparseMatrix} with a dense {@link FloatDenseMatrix} or another sparse matrix over an
 * {@link ElementOps} semiring, without shape checks (see {@link FloatSparseOps}). The ...Into forms add onto C with
 * the semiring's plus, the others overwrite it.
 */
public final class MultiplyKernels {

    private MultiplyKernels() {
    }

    /** C = A B */
    public static void multiply(SparseMatrix A, FloatDenseMatrix B, FloatDenseMatrix C, ElementOps op) {
        java.util.Arrays.fill(C.data, 0, C.numRows * C.numCols, op.plus.identity);
        multiplyInto(A, B, C, op);
    }

    /** C = C + A B: row k of C gains A(k,i) times row i of B. */
    public static void multiplyInto(SparseMatrix A, FloatDenseMatrix B, FloatDenseMatrix C, ElementOps op) {
        for (int i = 0; i < A.numCols; i++) {
            for (int idx = A.colOffsets[i]; idx < A.colOffsets[i + 1]; idx++) {
                int k = A.rowIndices[idx];
                float value = A.values[idx];
                for (int j = 0; j < B.numCols; j++) {
                    int c = k * C.numCols + j;
                    C.data[c] = op.plus.operator.apply(C.data[c], op.times.operator.apply(value, B.data[i * B.numCols + j]));
                }
            }
        }
    }

    /** C = A<sup>T</sup> B */
    public static void multiplyTransA(SparseMatrix A, FloatDenseMatrix B, FloatDenseMatrix C, ElementOps op) {
        java.util.Arrays.fill(C.data, 0, C.numRows * C.numCols, op.plus.identity);
        multiplyTransAInto(A, B, C, op);
    }

    /** C = C + A<sup>T</sup> B: C(i,j) gains the sum over k of A(k,i) B(k,j). */
    public static void multiplyTransAInto(SparseMatrix A, FloatDenseMatrix B, FloatDenseMatrix C, ElementOps op) {
        for (int j = 0; j < B.numCols; j++) {
            for (int i = 0; i < A.numCols; i++) {
                float sum = op.plus.identity;
                for (int idx = A.colOffsets[i]; idx < A.colOffsets[i + 1]; idx++) {
                    int k = A.rowIndices[idx];
                    sum = op.plus.operator.apply(sum, op.times.operator.apply(A.values[idx], B.data[k * B.numCols + j]));
                }
                int c = i * C.numCols + j;
                C.data[c] = op.plus.operator.apply(C.data[c], sum);
            }
        }
    }

    /** C = A B<sup>T</sup> */
    public static void multiplyTransB(SparseMatrix A, FloatDenseMatrix B, FloatDenseMatrix C, ElementOps op) {
        java.util.Arrays.fill(C.data, 0, C.numRows * C.numCols, op.plus.identity);
        multiplyTransBInto(A, B, C, op);
    }

    /** C = C + A B<sup>T</sup>: C(j,k) gains A(j,i) B(k,i). */
    public static void multiplyTransBInto(SparseMatrix A, FloatDenseMatrix B, FloatDenseMatrix C, ElementOps op) {
        for (int i = 0; i < A.numCols; i++) {
            for (int idx = A.colOffsets[i]; idx < A.colOffsets[i + 1]; idx++) {
                int j = A.rowIndices[idx];
                for (int k = 0; k < B.numRows; k++) {
                    int c = j * C.numCols + k;
                    C.data[c] = op.plus.operator.apply(C.data[c], op.times.operator.apply(A.values[idx], B.data[k * B.numCols + i]));
                }
            }
        }
    }

    /** C = A<sup>T</sup> B<sup>T</sup> */
    public static void multiplyTransAB(SparseMatrix A, FloatDenseMatrix B, FloatDenseMatrix C, ElementOps op) {
        java.util.Arrays.fill(C.data, 0, C.numRows * C.numCols, op.plus.identity);
        multiplyTransABInto(A, B, C, op);
    }

    /** C = C + A<sup>T</sup> B<sup>T</sup>: C(i,k) gains A(j,i) B(k,j). */
    public static void multiplyTransABInto(SparseMatrix A, FloatDenseMatrix B, FloatDenseMatrix C, ElementOps op) {
        for (int i = 0; i < A.numCols; i++) {
            for (int idx = A.colOffsets[i]; idx < A.colOffsets[i + 1]; idx++) {
                int j = A.rowIndices[idx];
                for (int k = 0; k < B.numRows; k++) {
                    int c = i * C.numCols + k;
                    C.data[c] = op.plus.operator.apply(C.data[c], op.times.operator.apply(A.values[idx], B.data[k * B.numCols + j]));
                }
            }
        }
    }

    /**
     * C = A B, both sparse: each column of C sums the columns of A that the entries of B's column select. With a
     * mask only the positions it sets may become entries of C. The row indices of C come out unsorted.
     */
    public static void multiplySparse(SparseMatrix A, SparseMatrix B, SparseMatrix C, ElementOps op,
            @Nullable2 AbstractBitSet mask, @Nullable2 IndexMapping indexMapping, @Nullable2 WorkArray workspace) {
        float[] accum = org.ejml.UtilEjml.adjust(workspace, A.numRows);
        // the last column + 1 that each row entered; 0 for none yet
        int[] seen = Copier.adjustInts(indexMapping, A.numRows, A.numRows);
        C.grow(A.nonZeroCount + B.nonZeroCount, false);
        C.sorted = false;
        C.nonZeroCount = 0;
        for (int col = 0; col < B.numCols; col++) {
            C.colOffsets[col] = C.nonZeroCount;
            if (mask != null)
                mask.moveTo(col);
            for (int ib = B.colOffsets[col]; ib < B.colOffsets[col + 1]; ib++) {
                ElementwiseKernels.addColumn(A, B.rowIndices[ib], B.values[ib], true, C, col, op, mask, accum, seen);
            }
            for (int j = C.colOffsets[col]; j < C.nonZeroCount; j++)
                C.values[j] = accum[C.rowIndices[j]];
        }
        C.colOffsets[B.numCols] = C.nonZeroCount;
    }
}
