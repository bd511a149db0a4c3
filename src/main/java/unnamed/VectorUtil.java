package unnamed;

/**
 * Element operations on complex {@link ComplexFloatMatrix} matrices.
 */
public final class VectorUtil {

    private VectorUtil() {
    }

    /** The largest magnitude |z| of the elements. */
    public static float maxMagnitude(ComplexFloatMatrix m) {
        float max = 0;
        for (int i = 0; i < m.numRows * m.numCols * 2; i += 2)
            max = Math.max(max, (float) Math.hypot(m.data[i], m.data[i + 1]));
        return max;
    }

    /** Writes the transpose of input (not conjugated) into output, which must be input.c x input.b. */
    public static void transpose(ComplexFloatMatrix input, ComplexFloatMatrix output) {
        if (output.numRows != input.numCols || output.numCols != input.numRows)
            throw new IllegalArgumentException("Output must be " + input.numCols + " x " + input.numRows);
        for (int row = 0; row < input.numRows; row++)
            for (int col = 0; col < input.numCols; col++) {
                int from = (row * input.numCols + col) * 2;
                int to = (col * input.numRows + row) * 2;
                output.data[to] = input.data[from];
                output.data[to + 1] = input.data[from + 1];
            }
    }

    /** c = a * b; c must be a.b x b.c and not a or b. */
    public static void multiply(ComplexFloatMatrix a, ComplexFloatMatrix b, ComplexFloatMatrix c) {
        if (a.numCols != b.numRows)
            throw new IllegalArgumentException("Columns of a must match rows of b: " + a.numCols + " != " + b.numRows);
        if (c.numRows != a.numRows || c.numCols != b.numCols)
            throw new IllegalArgumentException("Output must be " + a.numRows + " x " + b.numCols);
        for (int row = 0; row < a.numRows; row++)
            for (int col = 0; col < b.numCols; col++) {
                float real = 0, imag = 0;
                for (int k = 0; k < a.numCols; k++) {
                    int ia = (row * a.numCols + k) * 2;
                    int ib = (k * b.numCols + col) * 2;
                    real += a.data[ia] * b.data[ib] - a.data[ia + 1] * b.data[ib + 1];
                    imag += a.data[ia] * b.data[ib + 1] + a.data[ia + 1] * b.data[ib];
                }
                c.data[(row * c.numCols + col) * 2] = real;
                c.data[(row * c.numCols + col) * 2 + 1] = imag;
            }
    }

    /** Writes the conjugate transpose of input into output, which is reshaped to input.c x input.b. */
    public static void copy(ComplexFloatMatrix input, ComplexFloatMatrix output) {
        output.reshape(input.numCols, input.numRows);
        for (int row = 0; row < input.numRows; row++)
            for (int col = 0; col < input.numCols; col++) {
                int from = (row * input.numCols + col) * 2;
                int to = (col * input.numRows + row) * 2;
                output.data[to] = input.data[from];
                output.data[to + 1] = -input.data[from + 1];
            }
    }
}
