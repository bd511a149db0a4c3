package unnamed;

/**
 * Element-wise sums of float {@link SparseMatrix} operands over an {@link ElementOps} semiring, without shape checks
 * (see {@link FloatSparseOps}), and the column accumulation they share with {@link MultiplyKernels#multiplySparse}.
 */
public final class ElementwiseKernels {

    private ElementwiseKernels() {
    }

    /** C = A + B with the semiring's plus; where only one holds an entry C takes it as it is. */
    public static void combine(SparseMatrix A, SparseMatrix B, SparseMatrix C, ElementOps op,
            @Nullable2 AbstractBitSet mask, @Nullable2 IndexMapping indexMapping, @Nullable2 WorkArray workspace) {
        sum(0, false, A, 0, false, B, C, op, mask, indexMapping, workspace);
    }

    /** C = scaleA A + scaleB B, the scaling by the semiring's times, the sum by its plus. */
    public static void combineScaled(float scaleA, SparseMatrix A, float scaleB, SparseMatrix B, SparseMatrix C,
            ElementOps op, @Nullable2 AbstractBitSet mask, @Nullable2 IndexMapping indexMapping,
            @Nullable2 WorkArray workspace) {
        sum(scaleA, true, A, scaleB, true, B, C, op, mask, indexMapping, workspace);
    }

    private static void sum(float scaleA, boolean scaledA, SparseMatrix A, float scaleB, boolean scaledB,
            SparseMatrix B, SparseMatrix C, ElementOps op, @Nullable2 AbstractBitSet mask,
            @Nullable2 IndexMapping indexMapping, @Nullable2 WorkArray workspace) {
        float[] accum = org.ejml.UtilEjml.adjust(workspace, A.numRows);
        int[] seen = Copier.adjustInts(indexMapping, A.numRows, A.numRows);
        C.grow(A.nonZeroCount + B.nonZeroCount, false);
        C.sorted = false;
        C.nonZeroCount = 0;
        for (int col = 0; col < A.numCols; col++) {
            C.colOffsets[col] = C.nonZeroCount;
            if (mask != null)
                mask.moveTo(col);
            addColumn(A, col, scaleA, scaledA, C, col, op, mask, accum, seen);
            addColumn(B, col, scaleB, scaledB, C, col, op, mask, accum, seen);
            for (int j = C.colOffsets[col]; j < C.nonZeroCount; j++)
                C.values[j] = accum[C.rowIndices[j]];
        }
        C.colOffsets[A.numCols] = C.nonZeroCount;
    }

    /**
     * Adds column column of A (times factor when scaled) into accum for column target of C, appending to C's row
     * indices each row the column reaches first. seen[row] is target + 1 once row has an entry in that column.
     */
    static void addColumn(SparseMatrix A, int column, float factor, boolean scaled, SparseMatrix C, int target,
            ElementOps op, @Nullable2 AbstractBitSet mask, float[] accum, int[] seen) {
        for (int ix = A.colOffsets[column]; ix < A.colOffsets[column + 1]; ix++) {
            int row = A.rowIndices[ix];
            if (mask != null && !mask.isSet(row, target))
                continue;
            float value = scaled ? op.times.operator.apply(A.values[ix], factor) : A.values[ix];
            if (seen[row] <= target) {
                if (C.nonZeroCount >= C.rowIndices.length) {
                    C.grow(C.nonZeroCount * 2 + 1, true);
                }
                seen[row] = target + 1;
                C.rowIndices[C.nonZeroCount++] = row;
                accum[row] = value;
            } else {
                accum[row] = op.plus.operator.apply(accum[row], value);
            }
        }
    }
}
