package unnamed;

import org.ejml.UtilEjml;

/**
 * Makes the linear solvers of {@link DoubleDenseMatrix} systems, and holds shape checks of the dense matrices.
 */
public final class MatrixUtils {

    /** The data of a matrix without elements. */
    public static final float[] EMPTY = new float[0];

    private MatrixUtils() {
    }

    /** Rejects a negative matrix size. */
    public static void checkShape(int columns, int rows) {
        if (columns < 0 || rows < 0)
            throw new IllegalArgumentException("Rows and columns must be zero or more: " + rows + " x " + columns);
    }

    /** Makes m upper (else lower) triangular by zeroing the elements on the other side of the diagonal. */
    public static void setTriangular(boolean upper, FloatBlockMatrix m) {
        for (int i = 0; i < m.numRows; i++)
            for (int j = 0; j < m.numCols; j++)
                if (upper ? j < i : j > i)
                    m.data[m.index(i, j)] = 0;
    }

    /** A solver of square size x size systems. */
    public static Applier<DoubleDenseMatrix> createSolver(int size) {
        return new QrSolver();
    }

    /** A least-squares solver of systems with up to rows x cols matrices (rows &gt;= cols). */
    public static Applier<DoubleDenseMatrix> createSolver(int rows, int cols) {
        return new QrSolver();
    }

    /**
     * Solves A X = B (in the least-squares sense when A has more rows than columns) through a Householder QR
     * decomposition of A, kept column by column: below the diagonal reflector j (u<sub>j</sub> = 1 implied), R on
     * and above it.
     */
    private static final class QrSolver implements Applier<DoubleDenseMatrix>, Collection2<DoubleDenseMatrix> {

        private double[][] columns = new double[0][];

        private double[] gammas = new double[0];

        private int rows, cols;

        @Override
        public boolean update(DoubleDenseMatrix A) {
            rows = A.numRows;
            cols = A.numCols;
            if (rows < cols)
                throw new IllegalArgumentException("A has fewer rows than columns");
            if (columns.length < cols || (cols > 0 && columns[0].length < rows)) {
                columns = new double[cols][rows];
                gammas = new double[cols];
            }
            double[] scales = new double[cols];
            for (int j = 0; j < cols; j++)
                for (int i = 0; i < rows; i++) {
                    columns[j][i] = A.data[i * cols + j];
                    scales[j] = Math.max(scales[j], Math.abs(columns[j][i]));
                }
            for (int j = 0; j < cols; j++) {
                double[] u = columns[j];
                double max = 0;
                for (int i = j; i < rows; i++)
                    max = Math.max(max, Math.abs(u[i]));
                // what is left of a column that depends on the ones before it is rounding error
                if (max <= scales[j] * UtilEjml.EPS * rows)
                    return false;
                double sum = 0;
                for (int i = j; i < rows; i++) {
                    u[i] /= max;
                    sum += u[i] * u[i];
                }
                double tau = Math.sqrt(sum);
                if (u[j] < 0)
                    tau = -tau;
                double u0 = u[j] + tau;
                gammas[j] = u0 / tau;
                for (int i = j + 1; i < rows; i++)
                    u[i] /= u0;
                u[j] = -tau * max;
                for (int k = j + 1; k < cols; k++)
                    reflect(j, columns[k]);
            }
            return true;
        }

        /** v = Q<sub>j</sub><sup>T</sup> v, rows j.. */
        private void reflect(int j, double[] v) {
            double[] u = columns[j];
            double dot = v[j];
            for (int i = j + 1; i < rows; i++)
                dot += u[i] * v[i];
            dot *= gammas[j];
            v[j] -= dot;
            for (int i = j + 1; i < rows; i++)
                v[i] -= u[i] * dot;
        }

        @Override
        public void solve(DoubleDenseMatrix B, DoubleDenseMatrix X) {
            if (B.numRows != rows)
                throw new IllegalArgumentException("Unexpected number of rows in B: " + B.numRows + " expected " + rows);
            int n = B.numCols;
            double[] b = new double[rows];
            double[] x = new double[cols * n];
            for (int c = 0; c < n; c++) {
                for (int i = 0; i < rows; i++)
                    b[i] = B.data[i * n + c];
                for (int j = 0; j < cols; j++)
                    reflect(j, b);
                for (int i = cols - 1; i >= 0; i--) {
                    double sum = b[i];
                    for (int k = i + 1; k < cols; k++)
                        sum -= columns[k][i] * b[k];
                    b[i] = sum / columns[i][i];
                }
                for (int i = 0; i < cols; i++)
                    x[i * n + c] = b[i];
            }
            X.reshape(cols, n);
            System.arraycopy(x, 0, X.data, 0, cols * n);
        }

        @Override
        public void apply(DoubleDenseMatrix inverse) {
            DoubleDenseMatrix identity = new DoubleDenseMatrix(rows, rows);
            for (int i = 0; i < rows; i++)
                identity.set(i, i, 1);
            solve(identity, inverse);
        }

        /** The product of |r<sub>ii</sub>| / max |r| over R's diagonal: 0 when singular, 1 at best. */
        @Override
        public double getNorm() {
            double max = 0;
            for (int i = 0; i < cols; i++)
                max = Math.max(max, Math.abs(columns[i][i]));
            if (max == 0)
                return 0;
            double quality = 1;
            for (int i = 0; i < cols; i++)
                quality *= Math.abs(columns[i][i]) / max;
            return quality;
        }

        @Override
        public boolean isConverged() {
            return false;
        }

        @Override
        public boolean isStationary() {
            return false;
        }

        @Override
        public Collection2<DoubleDenseMatrix> getResult() {
            return this;
        }

        @Override
        public boolean process(DoubleDenseMatrix A) {
            return update(A);
        }

        @Override
        public boolean isDone() {
            return false;
        }
    }
}
