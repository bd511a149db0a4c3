package unnamed;

import java.text.DecimalFormat;

/**
 * Argument checks shared by the linear solvers, and numerical constants and number formatting shared by the
 * estimation and matrix code.
 */
public final class Copier {

    /** Machine epsilon of double: the gap between 1 and the next larger double. */
    public static final double epsilon = Math.ulp(1.0);

    /** Default tolerance of iterative solvers: the change between two estimates below which they have converged. */
    public static final double DEFAULT_TOLERANCE = 1e-8;

    /** The data of a matrix without elements. */
    public static final float[] EMPTY = new float[0];

    private Copier() {
    }

    /** Rejects a negative matrix size. */
    public static void checkSize(int rows, int cols) {
        if (rows < 0 || cols < 0)
            throw new IllegalArgumentException("Rows and columns must be zero or more: " + rows + " x " + cols);
    }

    /**
     * Checks that B has the rows of the solved system (rows x cols) and reshapes X to cols x (B's columns).
     */
    public static void checkShapes(int rows, int cols, FloatDenseMatrix B, FloatDenseMatrix X) {
        if (B.numRows != rows)
            throw new IllegalArgumentException("Unexpected number of rows in B: " + B.numRows + " expected " + rows);
        X.reshape(cols, B.numCols);
    }

    /** Same check as {@link #checkShapes}. */
    public static void copyInto(int rows, int cols, FloatDenseMatrix B, FloatDenseMatrix X) {
        checkShapes(rows, cols, B, X);
    }

    /** Same check as {@link #checkShapes}. */
    public static void prepare(int rows, int cols, FloatDenseMatrix B, FloatDenseMatrix X) {
        checkShapes(rows, cols, B, X);
    }

    /** Same check for complex matrices. */
    public static void checkShapes(int rows, int cols, ComplexArray B, ComplexArray X) {
        if (B.numRows != rows)
            throw new IllegalArgumentException("Unexpected number of rows in B: " + B.numRows + " expected " + rows);
        X.reshape(cols, B.numCols);
    }

    /** True when the value is NaN or infinite. */
    public static boolean isUncountable(float value) {
        return Float.isNaN(value) || Float.isInfinite(value);
    }

    /**
     * True when a and b are within tol of each other; two NaNs, or two infinities of the same sign, are identical.
     */
    public static boolean isIdentical(float a, float b, float tol) {
        if (Float.isNaN(a) || Float.isNaN(b))
            return Float.isNaN(a) && Float.isNaN(b);
        if (Float.isInfinite(a) || Float.isInfinite(b))
            return a == b;
        return Math.abs(a - b) <= tol;
    }

    /**
     * Formats a number right-aligned in a field of the given length: whole numbers through the given format,
     * others with the given number of significant digits (in scientific notation when plain digits don't fit).
     */
    public static String formatNumber(double value, DecimalFormat format, int length, int significant) {
        String text;
        if (value == Math.rint(value) && !Double.isInfinite(value) && format.format(value).length() <= length)
            text = format.format(value);
        else {
            text = String.format("%." + significant + "f", value);
            if (text.length() > length)
                text = String.format("%." + Math.max(0, significant - 1) + "e", value);
        }
        StringBuilder out = new StringBuilder();
        for (int i = text.length(); i < length; i++)
            out.append(' ');
        return out.append(text).toString();
    }

    /** {@link #formatNumber}, with a leading space before a value that is not negative when hasSpace. */
    public static String formatFloat(double value, DecimalFormat format, boolean hasSpace, int length, int significant) {
        String text = formatNumber(value, format, length, significant);
        return hasSpace && value >= 0 ? " " + text : text;
    }

    /** The work space's array with room for length entries (a new array when work is null), all of them zero. */
    public static int[] adjust(@Nullable2 IndexMapping work, int length) {
        return adjustInts(work, length, length);
    }

    /** The work space's array with room for length entries (a new array when work is null), the first zeroTo zero. */
    public static int[] adjustInts(@Nullable2 IndexMapping work, int length, int zeroTo) {
        if (work == null)
            return new int[length];
        if (work.data.length < length)
            work.data = new int[length];
        work.size = length;
        java.util.Arrays.fill(work.data, 0, zeroTo, 0);
        return work.data;
    }

    /** The work space's array with room for length entries (a new array when work is null). */
    public static double[] adjustDoubles(@Nullable2 ScratchBuffer work, int length) {
        if (work == null)
            return new double[length];
        if (work.data.length < length)
            work.data = new double[length];
        return work.data;
    }

    /** The shapes of two operands, for error messages. */
    public static String describeShapes(SparseMatrix a, SparseMatrix b) {
        return "A = " + a.numRows + "x" + a.numCols + ", B = " + b.numRows + "x" + b.numCols;
    }

    /** The shapes of two operands, for error messages. */
    public static String describeShapes(SparseMatrix a, FloatDenseMatrix b) {
        return "A = " + a.numRows + "x" + a.numCols + ", B = " + b.numRows + "x" + b.numCols;
    }

    /** The shapes of two operands and the output, for error messages. */
    public static String describeAllShapes(SparseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
        return describeShapes(a, b) + ", C = " + c.numRows + "x" + c.numCols;
    }

    /**
     * output emptied and shaped rows x cols with room for a's entries, or a new such matrix when output is null.
     */
    public static SparseMatrix reshapeSparse(@Nullable2 SparseMatrix output, SparseMatrix a, int rows, int cols) {
        if (output == null)
            return new SparseMatrix(rows, cols, a.nonZeroCount);
        output.reshape(rows, cols, a.nonZeroCount);
        return output;
    }

    /** output shaped rows x cols, or a new such matrix when output is null. */
    public static FloatDenseMatrix reshapeDense(@Nullable2 FloatDenseMatrix output, int rows, int cols) {
        if (output == null)
            return new FloatDenseMatrix(rows, cols);
        output.reshape(rows, cols);
        return output;
    }
}
