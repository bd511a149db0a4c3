package unnamed;

/**
 * Basic arithmetic and transform operations for float matrices.
 */
public class MatrixOps5
{
    private MatrixOps5 () {}

    /**
     * Performs linear interpolation (lerp) between two matrices. If `out` is not provided,
     * new matrix is allocated for the output.
     */
    public static <T extends MatrixBase> T lerp (float value, T m1, T m2, @Nullable2 T out) {
        // The unchecked cast relies on allocate returning the same class as m1; otherwise the
        // ClassCastException appears only where the caller assigns the result.
        out = (T) Copier.allocate (out, m1, m1.rows, m2.cols);
        Copier.copy(m1, out);
        Copier.copy(m2, out);
        MatrixKernels.lerp(value, m1, m2, out);
        return out;
    }
    
    
        /**
     * Pointwise addition of two float matrices. If `out` is not provided,
     * new matrix is allocated for the output.
     */
    public static <T extends MatrixBase> T add (T m1, T m2, @Nullable2 T out) {
        out = (T) Copier.allocate (out, m1, m1.rows, m2.cols);
        Copier.copy(m1, out);
        Copier.copy(m2, out);
        MatrixKernels.add(m1, m2, out);
        return out;
    }
    /**
     * Addition of two scaled float matrices into `out`.
     */
    public static void addScaled (float value, MatrixBase m, MatrixBase addend, MatrixBase out) {
        // These variants never allocate, so out must already exist with a suitable shape.
        MatrixKernels.addScaled(value, m, addend, out);
    }
    /**
     * Addition of two float matrices into `out`.
     */
    public static void addInPlace (MatrixBase m, MatrixBase addend, MatrixBase out) {
        MatrixKernels.addInPlace(m, addend, out);
    }
    /**
     * Scaled subtraction of two float matrices into `out`.
     */
    public static void subtractScaled (float value, MatrixBase m, MatrixBase sub, MatrixBase out) {
        MatrixKernels.subtractScaled(value, m, sub, out);
    }
    /**
     * Subtraction of two float matrices into `out`.
     */
    public static void subtractInPlace (MatrixBase m, MatrixBase sub, MatrixBase out) {
        MatrixKernels.subtractInPlace(m, sub, out);
    }
    /**
     * Scaled multiplication of two matrices into `out`.
     */
    public static void multiplyScaled (float value, MatrixBase m, MatrixBase multer, MatrixBase out) {
        MatrixKernels.multiplyScaled(value, m, multer, out);
    }
    /**
     * Multiplication of two matrices into `out`.
     */
    public static void multiplyInPlace (MatrixBase m, MatrixBase multer, MatrixBase out) {
        MatrixKernels.multiplyInPlace(m, multer, out);
    }
    /**
     * Scaled division of two matrices into `out`.
     */
    public static void divideScaled (float value, MatrixBase m, MatrixBase divider, MatrixBase out) {
        MatrixKernels.divideScaled(value, m, divider, out);
    }
    /**
     * Division of two matrices into `out`.
     */
    public static void divideInPlace (MatrixBase m, MatrixBase divider, MatrixBase out) {
        MatrixKernels.divideInPlace(m, divider, out);
    }
    /**
     * Scaled blend of two matrices. If `out` is not provided,
     * new matrix is allocated for the output.
     */
    public static <T extends MatrixBase> T blendScaled (float value, T m, T blender, @Nullable2 T out) {
        out = (T) Copier.allocate (out, m, m.rows, blender.cols);
        Copier.copy(m, out);
        Copier.copy(blender, out);
        MatrixKernels.blendScaled(value, m, blender, out);
        return out;
    }
    /**
     * Blend of two matrices. If `out` is not provided,
     * new matrix is allocated for the output.
     */
    public static <T extends MatrixBase> T blend (T m, T addend, @Nullable2 T out) {
        out = (T) Copier.allocate (out, m, m.rows, addend.cols);
        Copier.copy(m, out);
        Copier.copy(addend, out);
        MatrixKernels.blend(m, addend, out);
        return out;
    }
        /**
     * Scaled mix of two matrices. If `out` is not provided,
     * new matrix is allocated for the output.
     */
    public static <T extends MatrixBase> T mix (float value, T m1, T m2, @Nullable2 T out) {
        out = (T) Copier.allocate (out, m1, m1.rows, m2.cols);
        Copier.copy(m1, out);
        Copier.copy(m2, out);
        MatrixKernels.mix(value, m1, m2, out);
        return out;
    }
            /**
     * Mix of two matrices. If `out` is not provided,
     * new matrix is allocated for the output.
     */
    public static <T extends MatrixBase> T mixInPlace (T m1, T m2, @Nullable2 T out) {
        out = (T) Copier.allocate (out, m1, m1.rows, m2.cols);
        Copier.copy(m1, out);
        Copier.copy(m2, out);
        MatrixKernels.mixInPlace(m1, m2, out);
        return out;
    }
                /**
     * Scaled minimum of two matrices. If `out` is not provided,
     * new matrix is allocated for the output.
     */
    public static <T extends MatrixBase> T minScaled (float value, T m1, T m2, @Nullable2 T out) {
        out = (T) Copier.allocate (out, m1, m1.rows, m2.cols);
        Copier.copy(m1, out);
        Copier.copy(m2, out);
        MatrixKernels.minScaled(value, m1, m2, out);
        return out;
    }
                /**
     * Minimum of two matrices. If `out` is not provided,
     * new matrix is allocated for the output.
     */
    public static <T extends MatrixBase> T minInPlace (T m1, T m2, @Nullable2 T out) {
        out = (T) Copier.allocate (out, m1, m1.rows, m2.cols);
        Copier.copy(m1, out);
        Copier.copy(m2, out);
        MatrixKernels.minInPlace(m1, m2, out);
        return out;
    }
    /**
     * Creates transposed copy `out` of the matrix `m`.
     */
    public static FloatDenseMatrix transposed (FloatDenseMatrix m, @Nullable2 FloatDenseMatrix out) {
        // The output shape is swapped, so a 3x5 input needs a 5x3 output.
        out = Copier.allocateMatrix (out, m.cols, m.rows);
        // The blocked path is taken only when both dimensions exceed the threshold, so a 10000x2
        // matrix still goes through the naive path.
        if (m.rows > TransposeConfig.threshold && m.cols > TransposeConfig.threshold) {
            MatrixTransforms.transposeBlocked (m, out, TransposeConfig.blockSize);
        }
        else {
            MatrixTransforms.transposeNaive (m, out);
        }
        return out;
    }

    /**
     * Transposes given matrix in-place.
     */
    public static void transposeInPlace (FloatDenseMatrix m) {
        // A square matrix can swap elements across the diagonal without extra memory.
        if (m.cols == m.rows) {
            MatrixTransforms.transposeSquareInPlace (m);
        }
        else {
            // A non-square matrix needs a temporary of rows*cols floats, for example 6 for a 2x3
            // matrix, which is then copied back into m.
            FloatDenseMatrix tmp = new FloatDenseMatrix (m.cols, m.rows);
            transposed (m, tmp);
            m.copyFrom(tmp);
        }
    }
}
