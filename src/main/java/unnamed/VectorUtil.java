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
        for (int i = 0; i < m.b * m.c * 2; i += 2)
            max = Math.max(max, (float) Math.hypot(m.a[i], m.a[i + 1]));
        return max;
    }

    /** Writes the transpose of input (not conjugated) into output, which must be input.c x input.b. */
    public static void transpose(ComplexFloatMatrix input, ComplexFloatMatrix output) {
        if (output.b != input.c || output.c != input.b)
            throw new IllegalArgumentException("Output must be " + input.c + " x " + input.b);
        for (int row = 0; row < input.b; row++)
            for (int col = 0; col < input.c; col++) {
                int from = (row * input.c + col) * 2;
                int to = (col * input.b + row) * 2;
                output.a[to] = input.a[from];
                output.a[to + 1] = input.a[from + 1];
            }
    }

    /** c = a * b; c must be a.b x b.c and not a or b. */
    public static void multiply(ComplexFloatMatrix a, ComplexFloatMatrix b, ComplexFloatMatrix c) {
        if (a.c != b.b)
            throw new IllegalArgumentException("Columns of a must match rows of b: " + a.c + " != " + b.b);
        if (c.b != a.b || c.c != b.c)
            throw new IllegalArgumentException("Output must be " + a.b + " x " + b.c);
        for (int row = 0; row < a.b; row++)
            for (int col = 0; col < b.c; col++) {
                float real = 0, imag = 0;
                for (int k = 0; k < a.c; k++) {
                    int ia = (row * a.c + k) * 2;
                    int ib = (k * b.c + col) * 2;
                    real += a.a[ia] * b.a[ib] - a.a[ia + 1] * b.a[ib + 1];
                    imag += a.a[ia] * b.a[ib + 1] + a.a[ia + 1] * b.a[ib];
                }
                c.a[(row * c.c + col) * 2] = real;
                c.a[(row * c.c + col) * 2 + 1] = imag;
            }
    }

    /** Writes the conjugate transpose of input into output, which is reshaped to input.c x input.b. */
    public static void copy(ComplexFloatMatrix input, ComplexFloatMatrix output) {
        output.reshape(input.c, input.b);
        for (int row = 0; row < input.b; row++)
            for (int col = 0; col < input.c; col++) {
                int from = (row * input.c + col) * 2;
                int to = (col * input.b + row) * 2;
                output.a[to] = input.a[from];
                output.a[to + 1] = -input.a[from + 1];
            }
    }
}
