/*
 * Static entry points for float sparse-matrix arithmetic. Each one checks dimensions, prepares an
 * output and passes the work to ElementwiseKernels or MultiplyKernels. Methods that return a
 * matrix obtain it from Copier.reshapeSparse or reshapeDense, which receive the caller's output,
 * possibly null. The multiplyInto variants instead write into a dense output the caller supplies,
 * after checking its shape. Optional bit sets, index mappings and work arrays are forwarded to the
 * kernels.
 */
package unnamed;

public class FloatSparseOps {
    /**
     * Only static methods are used, so instances cannot be created.
     */
    private FloatSparseOps(){}

    /**
     * a and b must agree in both rows and columns, and the output takes a's shape; a mismatch
     * throws MatrixException.
     */
    public static SparseMatrix multiplyScaled(float scaleA, SparseMatrix a, float scaleB, SparseMatrix b, @Nullable2 SparseMatrix output, ElementOps mappers, @Nullable2 AbstractBitSet bits, @Nullable2 IndexMapping indexMapping, @Nullable2 WorkArray workspace) {
        if (a.numRows != b.numRows || a.numCols != b.numCols) {
            throw new MatrixException("Inconsistent matrix shapes. " + Copier.describeShapes(a, b));
        }
        output = Copier.reshapeSparse(output, a, a.numRows, a.numCols);
        // Here the bit set is prepared against the reshaped output before the kernel runs; add
        // passes bits on without this step.
        if (bits != null) {
            bits.prepare(output);
        }
        ElementwiseKernels.combineScaled(scaleA, a, scaleB, b, output, mappers, bits, indexMapping, workspace);
        return output;
    }

    public static SparseMatrix add(SparseMatrix a, SparseMatrix b, @Nullable2 SparseMatrix output, ElementOps mappers, @Nullable2 AbstractBitSet bits, @Nullable2 IndexMapping indexMapping, @Nullable2 WorkArray workspace) {
        if (a.numCols != b.numCols || a.numRows != b.numRows) {
            throw new MatrixException("All inputs must have the same number of rows and columns. "+Copier.describeShapes(a, b));
        }
        // The output takes a's dimensions, which equal b's after the check above.
        output = Copier.reshapeSparse(output, a, a.numRows, a.numCols);
        ElementwiseKernels.combine(a, b, output,mappers, bits, indexMapping, workspace);
        return output;
    }

    /**
     * a (r×c) times b (c×k) gives an r×k output, so 3×4 times 4×2 yields 3×2.
     */
    public static FloatDenseMatrix multiplyDenseVector(SparseMatrix a, FloatDenseMatrix b, @Nullable2 FloatDenseMatrix output, ElementOps mappers) {
        if (a.numCols != b.numRows) {
            throw new MatrixException("Inconsistent matrix shapes. "+Copier.describeShapes(a, b));
        }
        output = Copier.reshapeDense(output, a.numRows, b.numCols);
        MultiplyKernels.multiply(a, b, output, mappers);
        return output;
    }

    public static SparseMatrix multiply(SparseMatrix a, SparseMatrix b, @Nullable2 SparseMatrix output, ElementOps mappers) {
        // Same as multiplyFull with no bit set, index mapping or work array.
        return multiplyFull(a, b, output, mappers, null, null, null);
    }

    public static SparseMatrix multiplyFull(SparseMatrix a, SparseMatrix b, @Nullable2 SparseMatrix output, ElementOps mappers, @Nullable2 AbstractBitSet bits, @Nullable2 IndexMapping indexMapping, @Nullable2 WorkArray workspace) {
        if (a.numCols != b.numRows) {
            throw new MatrixException("Inconsistent matrix shapes. " + Copier.describeShapes(a, b));
        }
        // The output has a's row count and b's column count.
        output = Copier.reshapeSparse(output, a, a.numRows, b.numCols);
        MultiplyKernels.multiplySparse(a, b, output, mappers, bits, indexMapping, workspace);
        return output;
    }

    public static void multiplyInto(SparseMatrix a, FloatDenseMatrix b, FloatDenseMatrix output, ElementOps mappers) {
        // Only the output's shape is checked here, and the output is filled in place without
        // reshaping; mismatches throw IllegalArgumentException rather than MatrixException.
        if (a.numRows != output.numRows || b.numCols != output.numCols) {
            throw new IllegalArgumentException("Inconsistent matrix shapes. "+Copier.describeAllShapes(a, b, output));
        }
        MultiplyKernels.multiplyInto(a, b, output, mappers);
    }

    public static void multiplyIntoTransA(SparseMatrix a, FloatDenseMatrix b, FloatDenseMatrix output, ElementOps mappers) {
        // The output's row count must equal a's column count, matching a transposed a.
        if (a.numCols != output.numRows || b.numCols != output.numCols) {
            throw new IllegalArgumentException("Inconsistent matrix shapes. "+Copier.describeAllShapes(a, b, output));
        }
        MultiplyKernels.multiplyTransAInto(a, b, output, mappers);
    }

    public static void multiplyIntoTransB(SparseMatrix a, FloatDenseMatrix b, FloatDenseMatrix output, ElementOps mappers) {
        // The output's rows are compared with a.numCols and its columns with b.numRows before
        // multiplyTransABInto runs.
        if (a.numCols != output.numRows || b.numRows != output.numCols) {
            throw new IllegalArgumentException("Inconsistent matrix shapes. "+Copier.describeAllShapes(a, b, output));
        }
        MultiplyKernels.multiplyTransABInto(a, b, output, mappers);
    }

    public static void multiplyIntoTransAB(SparseMatrix a, FloatDenseMatrix b, FloatDenseMatrix output, ElementOps mappers) {
        // The output's rows are compared with a.numRows and its columns with b.numRows before
        // multiplyTransBInto runs.
        if (a.numRows != output.numRows || b.numRows != output.numCols) {
            throw new IllegalArgumentException("Inconsistent matrix shapes. "+Copier.describeAllShapes(a, b, output));
        }
        MultiplyKernels.multiplyTransBInto(a, b, output, mappers);
    }

    public static FloatDenseMatrix multiplyLeft(SparseMatrix a, FloatDenseMatrix b, @Nullable2 FloatDenseMatrix output, ElementOps mappers) {
        // a and b must share their row count; a 5×3 a and a 5×2 b give a 3×2 output.
        if (a.numRows != b.numRows) {
            throw new MatrixException("Inconsistent matrix shapes. " + Copier.describeShapes(a, b));
        }
        output = Copier.reshapeDense(output, a.numCols, b.numCols);
        MultiplyKernels.multiplyTransA(a, b, output, mappers);
        return output;
    }

    public static FloatDenseMatrix multiplyRight(SparseMatrix a, FloatDenseMatrix b, FloatDenseMatrix output, ElementOps mappers) {
        // a's row count must equal b's column count; a 4×3 a and a 2×4 b give a 3×2 output.
        if (a.numRows != b.numCols) {
            throw new MatrixException("Inconsistent matrix shapes. " + Copier.describeShapes(a, b));
        }
        output = Copier.reshapeDense(output, a.numCols, b.numRows);
        MultiplyKernels.multiplyTransAB(a, b, output, mappers);
        return output;
    }

    public static FloatDenseMatrix multiplyTransLeft(SparseMatrix a, FloatDenseMatrix b, @Nullable2 FloatDenseMatrix output, ElementOps mappers) {
        // a and b must share their column count; a 3×5 a and a 2×5 b give a 3×2 output.
        if (a.numCols != b.numCols) {
            throw new MatrixException("Inconsistent matrix shapes. " + Copier.describeShapes(a, b));
        }
        output = Copier.reshapeDense(output, a.numRows, b.numRows);
        MultiplyKernels.multiplyTransB(a, b, output, mappers);
        return output;
    }
}
