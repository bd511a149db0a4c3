package unnamed;

import java.util.Arrays;

/**
 * Common operations on dense row-major {@link FloatDenseMatrix} matrices. Outputs are reshaped to the size of the result;
 * an output may not be one of the inputs of a product.
 */
public final class FloatMatrixOps {

    private FloatMatrixOps() {
    }

    /** A new rows x cols matrix of zeros. */
    public static FloatDenseMatrix create(int rows, int cols) {
        return new FloatDenseMatrix(rows, cols);
    }

    /** A new size x size identity matrix. */
    public static FloatDenseMatrix identity(int size) {
        FloatDenseMatrix ret = new FloatDenseMatrix(size, size);
        ret.setIdentity();
        return ret;
    }

    public static void setIdentity(FloatDenseMatrix m) {
        m.setIdentity();
    }

    public static void fill(FloatDenseMatrix m, float value) {
        Arrays.fill(m.data, 0, m.numRows * m.numCols, value);
    }

    /** c = a * b */
    public static void multiply(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
        if (a.numCols != b.numRows)
            throw new IllegalArgumentException("Columns of a don't match rows of b: " + a.numCols + " != " + b.numRows);
        checkNotAliased(a, b, c);
        c.reshape(a.numRows, b.numCols);
        for (int i = 0; i < a.numRows; i++)
            for (int j = 0; j < b.numCols; j++) {
                float sum = 0;
                for (int k = 0; k < a.numCols; k++)
                    sum += a.data[i * a.numCols + k] * b.data[k * b.numCols + j];
                c.data[i * c.numCols + j] = sum;
            }
    }

    /** c = a<sup>T</sup> * b */
    public static void multiplyTransposeA(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
        if (a.numRows != b.numRows)
            throw new IllegalArgumentException("Rows of a don't match rows of b: " + a.numRows + " != " + b.numRows);
        checkNotAliased(a, b, c);
        c.reshape(a.numCols, b.numCols);
        for (int i = 0; i < a.numCols; i++)
            for (int j = 0; j < b.numCols; j++) {
                float sum = 0;
                for (int k = 0; k < a.numRows; k++)
                    sum += a.data[k * a.numCols + i] * b.data[k * b.numCols + j];
                c.data[i * c.numCols + j] = sum;
            }
    }

    /** c = a * b<sup>T</sup> */
    public static void multiplyTransposed(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
        if (a.numCols != b.numCols)
            throw new IllegalArgumentException("Columns of a don't match columns of b: " + a.numCols + " != " + b.numCols);
        checkNotAliased(a, b, c);
        c.reshape(a.numRows, b.numRows);
        for (int i = 0; i < a.numRows; i++)
            for (int j = 0; j < b.numRows; j++) {
                float sum = 0;
                for (int k = 0; k < a.numCols; k++)
                    sum += a.data[i * a.numCols + k] * b.data[j * b.numCols + k];
                c.data[i * c.numCols + j] = sum;
            }
    }

    /** out = a<sup>T</sup>; a and out may be the same matrix. */
    public static void transpose(FloatDenseMatrix a, FloatDenseMatrix out) {
        float[] src = a == out ? Arrays.copyOf(a.data, a.numRows * a.numCols) : a.data;
        int rows = a.numRows, cols = a.numCols;
        out.reshape(cols, rows);
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                out.data[j * rows + i] = src[i * cols + j];
    }

    /** c = a - b */
    public static void subtract(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
        if (a.numRows != b.numRows || a.numCols != b.numCols)
            throw new IllegalArgumentException("a and b don't have the same shape");
        c.reshape(a.numRows, a.numCols);
        for (int i = 0; i < a.numRows * a.numCols; i++)
            c.data[i] = a.data[i] - b.data[i];
    }

    /** m = alpha * m */
    public static void scale(float alpha, FloatDenseMatrix m) {
        for (int i = 0; i < m.numRows * m.numCols; i++)
            m.data[i] *= alpha;
    }

    /** m = m / value */
    public static void divideBy(FloatDenseMatrix m, float value) {
        for (int i = 0; i < m.numRows * m.numCols; i++)
            m.data[i] /= value;
    }

    /** Determinant of a square matrix, by Gaussian elimination with partial pivoting on a copy. */
    public static float determinant(FloatDenseMatrix m) {
        int n = m.numRows;
        if (n != m.numCols)
            throw new IllegalArgumentException("Must be a square matrix");
        if (n == 0)
            return 1;
        double[] a = new double[n * n];
        for (int i = 0; i < n * n; i++)
            a[i] = m.data[i];
        double det = 1;
        for (int k = 0; k < n; k++) {
            int pivot = k;
            for (int i = k + 1; i < n; i++)
                if (Math.abs(a[i * n + k]) > Math.abs(a[pivot * n + k]))
                    pivot = i;
            if (a[pivot * n + k] == 0)
                return 0;
            if (pivot != k) {
                for (int j = 0; j < n; j++) {
                    double t = a[k * n + j];
                    a[k * n + j] = a[pivot * n + j];
                    a[pivot * n + j] = t;
                }
                det = -det;
            }
            double d = a[k * n + k];
            det *= d;
            for (int i = k + 1; i < n; i++) {
                double f = a[i * n + k] / d;
                for (int j = k + 1; j < n; j++)
                    a[i * n + j] -= f * a[k * n + j];
            }
        }
        return (float) det;
    }

    /**
     * A width x width matrix with the given values on its diagonal and zeros elsewhere, written into dest
     * (created when null).
     */
    public static FloatDenseMatrix diag(FloatDenseMatrix dest, int width, float... values) {
        if (dest == null)
            dest = new FloatDenseMatrix(width, width);
        else {
            dest.reshape(width, width);
            dest.zero();
        }
        for (int i = 0; i < width; i++)
            dest.data[i * width + i] = values[i];
        return dest;
    }

    private static void checkNotAliased(FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
        if (c == a || c == b)
            throw new IllegalArgumentException("The output can't be one of the inputs");
    }
}
