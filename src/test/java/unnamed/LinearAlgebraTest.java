package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LinearAlgebraTest {
    private static final double[] SPD = {4, 2, 0, 2, 5, 3, 0, 3, 6};

    @Test
    public void choleskySolvesAxEqualsBInBothForms() {
        double[] x = {1, -2, 3};
        for (boolean lower : new boolean[] {true, false}) {
            double[] b = new double[3];
            for (int i = 0; i < 3; i++)
                for (int j = 0; j < 3; j++)
                    b[i] += SPD[i * 3 + j] * x[j];
            CholeskyDecomposition2 chol = new CholeskyDecomposition2(lower);
            assertTrue(chol.decompose(SPD, 3));
            chol.solve(b);
            assertArrayEquals("lower=" + lower, x, b, 1e-12);
        }
    }

    @Test
    public void choleskyReportsSingularAndIndefiniteMatrices() {
        double[] singular = {1, 2, 2, 4};
        double[] indefinite = {1, 3, 3, 1};
        for (boolean lower : new boolean[] {true, false}) {
            assertFalse(new CholeskyDecomposition2(lower).decompose(singular, 2));
            assertFalse(new CholeskyDecomposition2(lower).decompose(indefinite, 2));
        }
    }

    @Test
    public void conicFitterFindsCircleThroughPoints() {
        // (x-1)^2 + (y-2)^2 = 9  ->  x^2 + y^2 - 2x - 4y - 4 = 0
        List<FloatPoint2D> points = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            double angle = i * Math.PI / 6;
            points.add(new FloatPoint2D((float) (1 + 3 * Math.cos(angle)), (float) (2 + 3 * Math.sin(angle))));
        }
        Conic conic = new Conic();
        assertTrue(new ConicFitter().fit(points, conic));
        float scale = conic.coeffA;
        assertArrayEquals(new float[] {1, 0, 1, -2, -4, -4},
                new float[] {conic.coeffA / scale, conic.coeffB / scale, conic.coeffC / scale,
                        conic.coeffD / scale, conic.coeffE / scale, conic.coeffF / scale}, 1e-3f);
    }

    @Test
    public void blendBlocksCombinesRowsOfBlockMatrices() {
        FloatBlockMatrix f = new FloatBlockMatrix(2, 3, 4), r = new FloatBlockMatrix(2, 3, 4);
        for (int i = 0; i < 6; i++)
            f.data[i] = i + 1;
        SubMatrix fv = new SubMatrix(f, 0, 2, 0, 3), rv = new SubMatrix(r, 0, 2, 0, 3);
        // row 0 of r = 2 * row 1 of f - row 0 of f, columns 0..3
        MatrixBlockOps.blendBlocks(4, fv, 1, 2f, fv, 0, -1f, rv, 0, 0, 3);
        assertArrayEquals(new float[] {7, 8, 9, 0, 0, 0}, r.data, 0f);
    }

    @Test
    public void dotBlocksTransposedTakesARowOfFTimesAColumnOfANonSquareG() {
        FloatBlockMatrix f = new FloatBlockMatrix(1, 3, 4), g = new FloatBlockMatrix(3, 2, 4);
        f.data = new float[] {1, 2, 3};
        g.data = new float[] {1, 2, 3, 4, 5, 6};
        // row 0 of f (1 x 3) times column 1 of g (3 x 2): 1*2 + 2*4 + 3*6
        assertEquals(28f, MatrixBlockOps.dotBlocksTransposed(4, new SubMatrix(f, 0, 1, 0, 3), 0,
                new SubMatrix(g, 0, 3, 0, 2), 1, 0, 3), 0f);
    }

    @Test
    public void nullSpaceNeedsAsManyRowsAsColumns() {
        FloatDenseMatrix wide = new FloatDenseMatrix(2, 3);
        assertFalse(new DefaultLinearSolver().solve(wide, 1, new FloatDenseMatrix(3, 1)));
    }

    private static FloatDenseMatrix matrix(int rows, int cols, float... values) {
        FloatDenseMatrix m = new FloatDenseMatrix(rows, cols);
        System.arraycopy(values, 0, m.data, 0, values.length);
        return m;
    }

    @Test
    public void luSolvesAxEqualsBWithPivoting() {
        // a zero in the top-left corner needs a row swap
        FloatDenseMatrix a = matrix(3, 3, 0, 2, 1, 1, 1, 1, 2, 1, 3);
        FloatDenseMatrix x = matrix(3, 2, 1, 4, -2, 0, 3, -1);
        FloatDenseMatrix b = new FloatDenseMatrix(3, 2);
        FloatMatrixOps.multiply(a, x, b);
        LowerUpperSolver solver = new LowerUpperSolver(new LuDecomposer());
        assertTrue(solver.decompose(a));
        FloatDenseMatrix solved = new FloatDenseMatrix(1, 1);
        solver.solve(b, solved);
        assertArrayEquals(x.data, java.util.Arrays.copyOf(solved.data, 6), 1e-5f);
    }

    @Test
    public void inverseBySolvingForTheIdentity() {
        FloatDenseMatrix a = matrix(2, 2, 4, 7, 2, 6);
        LdltSolver solver = new LdltSolver();
        assertTrue(solver.update(a));
        FloatDenseMatrix inverse = new FloatDenseMatrix(1, 1), other = new FloatDenseMatrix(1, 1);
        FloatInverseSolver.applyTransform(solver, a, inverse);
        assertArrayEquals(new float[] {0.6f, -0.7f, -0.2f, 0.4f}, java.util.Arrays.copyOf(inverse.data, 4), 1e-5f);
        FloatInverseSolver.applyTransformPair(solver, a, other, new FloatDenseMatrix(2, 2));
        assertArrayEquals(java.util.Arrays.copyOf(inverse.data, 4), java.util.Arrays.copyOf(other.data, 4), 1e-6f);
    }

    @Test
    public void luReportsSingularMatrixAndBadShapes() {
        LowerUpperSolver solver = new LowerUpperSolver(new LuDecomposer());
        assertFalse(solver.decompose(matrix(3, 3, 1, 2, 3, 2, 4, 6, 1, 0, 1)));
        assertTrue(solver.decompose(matrix(2, 2, 2, 1, 1, 3)));
        try {
            solver.solve(new FloatDenseMatrix(3, 1), new FloatDenseMatrix(2, 1));
            org.junit.Assert.fail("B with the wrong row count was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void householderQrSolvesLeastSquaresAndInverts() {
        // line c0 + c1 t through (0,1) (1,3) (2,2) (3,5): normal equations give c0 = c1 = 1.1
        // LdltSolver works on the reflectors, MatrixBlockUpdater on the explicit Q and R
        for (MatrixHolder qr : List.of(new LdltSolver(), new MatrixBlockUpdater(new Decomposition()))) {
            FloatDenseMatrix a = matrix(4, 2, 1, 0, 1, 1, 1, 2, 1, 3);
            FloatDenseMatrix y = matrix(4, 1, 1, 3, 2, 5);
            assertTrue(qr.update(a));
            assertTrue(qr.getNorm() > 0);
            FloatDenseMatrix c = new FloatDenseMatrix(1, 1);
            qr.solve(y, c);
            assertEquals(2, c.numRows);
            assertArrayEquals(new float[] {1.1f, 1.1f}, java.util.Arrays.copyOf(c.data, 2), 1e-5f);

            FloatDenseMatrix square = matrix(2, 2, 4, 7, 2, 6);
            assertTrue(qr.update(square));
            FloatDenseMatrix inverse = new FloatDenseMatrix(1, 1);
            qr.apply(inverse);
            assertArrayEquals(new float[] {0.6f, -0.7f, -0.2f, 0.4f}, java.util.Arrays.copyOf(inverse.data, 4), 1e-5f);
            assertFalse(qr.update(matrix(2, 2, 1, 0, 2, 0)));
        }
    }

    @Test
    public void ldlFactorsRebuildTheMatrixAndIndefiniteIsReported() {
        float[] spd = {4, 2, 0, 2, 5, 3, 0, 3, 6};
        CholeskyDecomposition3 ldl = new CholeskyDecomposition3();
        assertTrue(ldl.decompose(matrix(3, 3, spd)));
        FloatDenseMatrix l = ldl.getL(null), ld = new FloatDenseMatrix(3, 3), ldlt = new FloatDenseMatrix(3, 3);
        FloatMatrixOps.multiply(l, ldl.getD(null), ld);
        FloatMatrixOps.multiplyTransposed(ld, l, ldlt);
        assertArrayEquals(spd, ldlt.data, 1e-5f);
        assertEquals(0f, l.get(0, 1), 0f);
        assertFalse(new CholeskyDecomposition3().decompose(matrix(2, 2, 1, 3, 3, 1)));
    }

    @Test
    public void blockCholeskyFactorsInBothFormsAndReportsIndefinite() {
        // 5 x 5 in blocks of 2: two full blocks update the rest, the last one is a single element
        int n = 5;
        float[] a = new float[n * n];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                a[i * n + j] = i == j ? 6 + i : 1f / (1 + i + j);
        for (boolean upper : new boolean[] {true, false}) {
            FloatBlockMatrix m = new FloatBlockMatrix(n, n, 2);
            for (int i = 0; i < n; i++)
                for (int j = 0; j < n; j++)
                    m.data[m.index(i, j)] = a[i * n + j];
            MatrixDecomposer chol = new MatrixDecomposer(upper);
            assertTrue(chol.decompose(m));
            FloatBlockMatrix t = chol.getMatrix(new FloatBlockMatrix(1, 1, 1));
            for (int i = 0; i < n; i++)
                for (int j = 0; j < n; j++) {
                    float sum = 0; // (U^T U) or (L L^T) at (i, j)
                    for (int k = 0; k < n; k++)
                        sum += upper ? t.data[t.index(k, i)] * t.data[t.index(k, j)]
                                : t.data[t.index(i, k)] * t.data[t.index(j, k)];
                    assertEquals("upper=" + upper + " " + i + "," + j, a[i * n + j], sum, 1e-4f);
                    if (upper ? j < i : j > i)
                        assertEquals(0f, t.data[t.index(i, j)], 0f);
                }
        }
        FloatBlockMatrix diag = new FloatBlockMatrix(3, 3, 2);
        for (int i = 0; i < 3; i++)
            diag.data[diag.index(i, i)] = i + 2;
        MatrixDecomposer chol = new MatrixDecomposer(false);
        assertTrue(chol.decompose(diag));
        assertEquals(24f, chol.getTransform().real, 1e-4f);
        FloatBlockMatrix indefinite = new FloatBlockMatrix(3, 3, 2);
        float[] values = {1, 3, 0, 3, 1, 0, 0, 0, 1};
        for (int i = 0; i < 9; i++)
            indefinite.data[indefinite.index(i / 3, i % 3)] = values[i];
        assertFalse(new MatrixDecomposer(true).decompose(indefinite));
    }

    private static SparseMatrix sparse(int rows, int cols, float... dense) {
        SparseMatrix m = new SparseMatrix(rows, cols, rows * cols);
        for (int j = 0; j < cols; j++) {
            m.colOffsets[j] = m.nonZeroCount;
            for (int i = 0; i < rows; i++)
                if (dense[i * cols + j] != 0) {
                    m.rowIndices[m.nonZeroCount] = i;
                    m.values[m.nonZeroCount++] = dense[i * cols + j];
                }
        }
        m.colOffsets[cols] = m.nonZeroCount;
        return m;
    }

    private static float[] dense(SparseMatrix m) {
        float[] d = new float[m.numRows * m.numCols];
        for (int j = 0; j < m.numCols; j++)
            for (int k = m.colOffsets[j]; k < m.colOffsets[j + 1]; k++)
                d[m.rowIndices[k] * m.numCols + j] = m.values[k];
        return d;
    }

    @Test
    public void floatSparseProductsAndSumsOverASemiring() {
        ElementOps plusTimes = new ElementOps(new ElementOps.Monoid(0, Float::sum), new ElementOps.Monoid(1, (x, y) -> x * y));
        SparseMatrix a = sparse(3, 2, 1, 0, 0, 2, 3, 0);
        FloatDenseMatrix b = matrix(2, 2, 1, 2, 3, 4);
        assertArrayEquals(new float[] {1, 2, 6, 8, 3, 6}, FloatSparseOps.multiplyDenseVector(a, b, null, plusTimes).data, 0f);
        // A^T (1, 1, 1)
        assertArrayEquals(new float[] {4, 2}, FloatSparseOps.multiplyLeft(a, matrix(3, 1, 1, 1, 1), null, plusTimes).data, 0f);
        SparseMatrix swap = sparse(2, 2, 0, 1, 1, 0);
        assertArrayEquals(new float[] {0, 1, 2, 0, 0, 3}, dense(FloatSparseOps.multiply(a, swap, null, plusTimes)), 0f);
        assertArrayEquals(new float[] {1, 1, 0, 2, 3, 0},
                dense(FloatSparseOps.add(a, sparse(3, 2, 0, 1, 0, 0, 0, 0), null, plusTimes, null, null, null)), 0f);
        assertArrayEquals(new float[] {1, 0, 0, 2, 3, 0},
                dense(FloatSparseOps.multiplyScaled(2, a, -1, a, null, plusTimes, null, null, null)), 0f);
        // min-plus: C(k, j) is the least A(k, i) + B(i, j) over A's entries
        ElementOps minPlus = new ElementOps(new ElementOps.Monoid(Float.POSITIVE_INFINITY, Math::min),
                new ElementOps.Monoid(0, Float::sum));
        assertArrayEquals(new float[] {2, 3, 5, 6, 4, 5}, FloatSparseOps.multiplyDenseVector(a, b, null, minPlus).data, 0f);
        try {
            FloatSparseOps.multiplyDenseVector(a, new FloatDenseMatrix(3, 1), null, plusTimes);
            org.junit.Assert.fail("A 3x2 times B 3x1 was accepted");
        } catch (MatrixException expected) {
        }
    }

    @Test
    public void tridiagonalSimilarityRebuildsSymmetricMatrix() {
        // 5 x 5 in blocks of 2; the caller's matrix is handed back in row-major order
        int n = 5;
        FloatDenseMatrix a = new FloatDenseMatrix(n, n);
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                a.set(i, j, i == j ? 4 + i : 1f / (1 + i + j) - (i + j) % 3);
        float[] original = a.data.clone();
        TridiagonalOperator tri = new TridiagonalOperator(2);
        assertTrue(tri.process(a));
        assertArrayEquals(original, a.data, 0f);
        FloatDenseMatrix t = tri.invert(null), q = tri.transform(null, false), qt = tri.transform(null, true);
        FloatDenseMatrix qtm = new FloatDenseMatrix(n, n), rebuilt = new FloatDenseMatrix(n, n), transposed = new FloatDenseMatrix(n, n);
        FloatMatrixOps.multiply(q, t, qtm);
        FloatMatrixOps.multiplyTransposed(qtm, q, rebuilt);
        assertArrayEquals(original, rebuilt.data, 1e-4f);
        FloatMatrixOps.transpose(q, transposed);
        assertArrayEquals(transposed.data, qt.data, 0f);
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                if (Math.abs(i - j) > 1)
                    assertEquals(0f, t.get(i, j), 0f);
    }

    @Test
    public void doubleLuAndComplexQrSolveAxEqualsB() {
        DoubleMatrix a = new DoubleMatrix(3, 3), b = new DoubleMatrix(3, 1), x = new DoubleMatrix(1, 1);
        System.arraycopy(new double[] {0, 2, 1, 1, 1, 1, 2, 1, 3}, 0, a.data, 0, 9);
        System.arraycopy(new double[] {-1, 2, 9}, 0, b.data, 0, 3); // A (1, -2, 3)
        LuSolver2 lu = new LuSolver2(new DoubleLuDecomposition());
        assertTrue(lu.decompose(a));
        lu.solve(b, x);
        assertArrayEquals(new double[] {1, -2, 3}, x.data, 1e-12);
        assertFalse(lu.decompose(new DoubleMatrix(2, 2)));

        // complex: A = [1+i 2; 3 4-i], x = (1-i, 2+0.5i)
        float[] av = {1, 1, 2, 0, 3, 0, 4, -1}, xv = {1, -1, 2, 0.5f};
        ComplexFloatMatrix ca = new ComplexFloatMatrix(2, 2), cb = new ComplexFloatMatrix(2, 1), cx = new ComplexFloatMatrix(1, 1);
        System.arraycopy(av, 0, ca.data, 0, 8);
        for (int i = 0; i < 2; i++)
            for (int k = 0; k < 2; k++) {
                float are = av[(i * 2 + k) * 2], aim = av[(i * 2 + k) * 2 + 1];
                cb.data[i * 2] += are * xv[k * 2] - aim * xv[k * 2 + 1];
                cb.data[i * 2 + 1] += are * xv[k * 2 + 1] + aim * xv[k * 2];
            }
        assertEquals((float) Math.sqrt(32), ComplexVectors.scaledNorm(ca), 1e-5f);
        ComplexLuSolver qr = new ComplexLuSolver();
        assertTrue(qr.decompose(ca));
        assertTrue(qr.quality() > 0);
        qr.solve(cb, cx);
        assertArrayEquals(xv, cx.data, 1e-5f);

        // the same system by the explicit Q, R solver; a zero column is reported
        LinearSystemSolver qrExplicit = new LinearSystemSolver(new ComplexHouseholderQr());
        assertTrue(qrExplicit.decompose(ca));
        ComplexFloatMatrix cx2 = new ComplexFloatMatrix(1, 1);
        qrExplicit.solve(cb, cx2);
        assertArrayEquals(xv, cx2.data, 1e-5f);
        assertFalse(qrExplicit.decompose(new ComplexFloatMatrix(2, 2)));

        // the same system in doubles
        ComplexArray da = new ComplexArray(2, 2), db = new ComplexArray(2, 1), dx = new ComplexArray(1, 1);
        for (int i = 0; i < 8; i++)
            da.data[i] = av[i];
        for (int i = 0; i < 4; i++)
            db.data[i] = cb.data[i];
        ComplexDecomposition dqr = new ComplexDecomposition();
        assertTrue(dqr.solveFor(da));
        dqr.solve(db, dx);
        assertArrayEquals(new double[] {1, -1, 2, 0.5}, dx.data, 1e-5);

        // and by complex LU with row pivoting; a singular matrix is reported
        ComplexTransform clu = new ComplexTransform();
        assertTrue(clu.process(da));
        double[] v = java.util.Arrays.copyOf(db.data, 4);
        clu.apply(v);
        assertArrayEquals(new double[] {1, -1, 2, 0.5}, v, 1e-5);
        ComplexArray singular = new ComplexArray(2, 2);
        System.arraycopy(new double[] {1, 1, 2, 2, 2, 2, 4, 4}, 0, singular.data, 0, 8);
        assertFalse(clu.process(singular));
    }

    @Test
    public void determinantByMinorsOfKnownMatrixAndSizeCheck() {
        // 2 I + ones(6): determinant 2^5 * (2 + 6) = 256; swapping two rows flips the sign
        FloatDenseMatrix a = new FloatDenseMatrix(6, 6);
        for (int i = 0; i < 36; i++)
            a.data[i] = i % 7 == 0 ? 3 : 1;
        assertEquals(256f, new MatrixSolver(6).solve(a), 1e-3f);
        for (int j = 0; j < 6; j++) {
            float t = a.get(0, j);
            a.set(0, j, a.get(4, j));
            a.set(4, j, t);
        }
        assertEquals(-256f, new MatrixSolver(6).solve(a), 1e-3f);
        try {
            new MatrixSolver(5).solve(a);
            org.junit.Assert.fail("a 6 x 6 matrix was taken by a solver for 5 x 5");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void pivotedQrLeastSquaresFullAndRankDeficient() {
        // full rank: the same line fit as the plain QR, c0 = c1 = 1.1
        LeastSquaresSolver full = new LeastSquaresSolver(new Factorization(), false);
        assertTrue(full.update(matrix(4, 2, 1, 0, 1, 1, 1, 2, 1, 3)));
        FloatDenseMatrix c = new FloatDenseMatrix(1, 1);
        full.solve(matrix(4, 1, 1, 3, 2, 5), c);
        assertArrayEquals(new float[] {1.1f, 1.1f}, java.util.Arrays.copyOf(c.data, 2), 1e-5f);

        // rank 1: x + y = 2 three times; the basic solution puts all on one unknown, the clamped one is least norm
        FloatDenseMatrix a = matrix(3, 2, 1, 1, 1, 1, 1, 1), b = matrix(3, 1, 2, 2, 2);
        LeastSquaresSolver basic = new LeastSquaresSolver(new Factorization(), false);
        assertTrue(basic.update(a));
        FloatDenseMatrix x = new FloatDenseMatrix(1, 1);
        basic.solve(b, x);
        assertEquals(2f, x.data[0] + x.data[1], 1e-5f);
        assertEquals(0f, x.data[0] * x.data[1], 1e-5f);
        LeastSquaresSolver leastNorm = new LeastSquaresSolver(new Factorization(), true);
        assertTrue(leastNorm.update(a));
        leastNorm.solve(b, x);
        assertArrayEquals(new float[] {1, 1}, java.util.Arrays.copyOf(x.data, 2), 1e-5f);
    }

    @Test
    public void countsBecomeRowProbabilities() {
        CountMatrix counts = new CountMatrix(2);
        counts.increment(0, 1);
        counts.increment(0, 1);
        counts.increment(0, 0);
        counts.increment(1, 0);
        ProbabilityMatrix p = counts.toProbabilityMatrix();
        assertArrayEquals(new int[] {3, 1}, p.totals);
        assertArrayEquals(new double[] {1 / 3.0, 2 / 3.0, 1, 0}, p.matrix.data, 1e-12);
    }

    @Test
    public void randomComplexMatricesAreHermitianAndSolvable() {
        java.util.Random gen = new java.util.Random(7);
        ComplexFloatMatrix h = RandomComplexMatrices.randomSquare(3, -1, 1, gen);
        for (int i = 0; i < 3; i++) {
            assertEquals(0f, h.data[(i * 3 + i) * 2 + 1], 0f);
            for (int j = i + 1; j < 3; j++) {
                assertEquals(h.data[(i * 3 + j) * 2], h.data[(j * 3 + i) * 2], 0f);
                assertEquals(-h.data[(i * 3 + j) * 2 + 1], h.data[(j * 3 + i) * 2 + 1], 0f);
            }
        }
        try {
            RandomComplexMatrices.fillRandomComplex(new ComplexFloatMatrix(2, 3), 0, 1, gen);
            throw new AssertionError("a non-square matrix was filled");
        } catch (IllegalArgumentException expected) {
        }

        ComplexFloatMatrix a = RandomComplexMatrices.randomWellConditioned(4, gen), b = RandomComplexMatrices.randomMatrix(4, 2, -1, 1, gen), x = new ComplexFloatMatrix(1, 1);
        LinearSystemSolver solver = new LinearSystemSolver(new ComplexHouseholderQr());
        assertTrue(solver.decompose(a));
        solver.solve(b, x);
        ComplexFloatMatrix ax = new ComplexFloatMatrix(4, 2);
        VectorUtil.multiply(a, x, ax);
        assertArrayEquals(b.data, java.util.Arrays.copyOf(ax.data, 16), 1e-4f);
    }

    @Test
    public void matrix3ChecksFindNaNsAndCompareWithinError() {
        FloatMatrix3x3 m = new FloatMatrix3x3();
        assertFalse(Matrix3Checks.hasNaNMatrix3(m));
        m.v4 = Float.POSITIVE_INFINITY;
        m.v5 = Float.NEGATIVE_INFINITY;
        assertTrue(Matrix3Checks.hasNaNMatrix3(m));
        FloatMatrix3x3 n = new FloatMatrix3x3();
        n.v4 = Float.POSITIVE_INFINITY;
        n.v5 = Float.NEGATIVE_INFINITY;
        assertTrue(Matrix3Checks.equalsMatrix3(m, n, 0f));
        n.v8 = 0.5f;
        assertFalse(Matrix3Checks.equalsMatrix3(m, n, 0.1f));
        assertTrue(Matrix3Checks.equalsVector3(new Vector32(1, 2, Float.NaN), new Vector32(1.05f, 2, Float.NaN), 0.1f));
        assertTrue(Matrix3Checks.hasNaNVector3(new Vector32(0, Float.NaN, 0)));
    }

    private static DoubleDenseMatrix dense(int rows, int cols, double... values) {
        DoubleDenseMatrix m = new DoubleDenseMatrix(rows, cols);
        System.arraycopy(values, 0, m.data, 0, values.length);
        return m;
    }

    private static DoubleDenseMatrix times(DoubleDenseMatrix a, DoubleDenseMatrix b, boolean transposeB) {
        int n = transposeB ? b.numRows : b.numCols;
        DoubleDenseMatrix c = new DoubleDenseMatrix(a.numRows, n);
        for (int i = 0; i < a.numRows; i++)
            for (int j = 0; j < n; j++)
                for (int k = 0; k < a.numCols; k++)
                    c.data[i * n + j] += a.get(i, k) * (transposeB ? b.get(j, k) : b.get(k, j));
        return c;
    }

    @Test
    public void svdRebuildsTheMatrixAndGivesItsNullVector() {
        // tall: U W V^T is A, singular values descending
        DoubleDenseMatrix tall = dense(4, 3, 2, 0, 1, -1, 3, 0, 0, 1, 4, 5, -2, 1);
        SolverQueue<DoubleDenseMatrix> svd = new DelegatingImage(SvdFactory.create(4, 3, true, true, true));
        assertTrue(svd.putPixel(tall));
        DoubleDenseMatrix rebuilt = times(times(svd.getSubImage(null, false), svd.getPixelInto(null), false),
                svd.getSubImageNoCopy(null, false), true);
        assertArrayEquals(tall.data, rebuilt.data, 1e-12);
        double[] s = svd.getData();
        assertTrue(s[0] >= s[1] && s[1] >= s[2] && s[2] > 0);

        // wide, rank 2: the null vector is the cross product of its rows
        DoubleDenseMatrix wide = dense(2, 3, 1, 2, 3, 0, 1, -1);
        svd = new DelegatingImage(SvdFactory.create(2, 3, false, true, false));
        assertTrue(svd.putPixel(wide));
        DoubleDenseMatrix x = SingularValueOps.solve(svd, true, null);
        double[] cross = {-5, 1, 1};
        double sign = Math.signum(x.data[0] * cross[0]) / Math.sqrt(27);
        for (int i = 0; i < 3; i++)
            assertEquals(cross[i] * sign, x.data[i], 1e-12);

        // square, rank 1: two singular values vanish, U stays orthonormal
        svd = SvdFactory.create(3, 3, true, true, false);
        assertTrue(svd.putPixel(dense(3, 3, 1, 2, 3, 2, 4, 6, -1, -2, -3)));
        assertEquals(1, SingularValueOps.rank(svd, 1e-9));
        DoubleDenseMatrix u = svd.getSubImage(null, true);
        DoubleDenseMatrix identity = times(u, u, true);
        assertArrayEquals(dense(3, 3, 1, 0, 0, 0, 1, 0, 0, 0, 1).data, identity.data, 1e-12);

        DoubleDenseMatrix h = new DoubleDenseMatrix(1, 1);
        assertTrue(new DefaultNullSpaceSolver().process(wide, 1, h));
        assertEquals(3, h.numRows);
        assertEquals(0, times(wide, h, false).data[0], 1e-12);
    }

    @Test
    public void svdRejectsNaNsAndUnrequestedOrCompactVectors() {
        SolverQueue<DoubleDenseMatrix> svd = SvdFactory.create(2, 2, false, true, true);
        assertFalse(svd.putPixel(dense(2, 2, 1, Double.NaN, 0, 1)));
        assertTrue(svd.putPixel(dense(2, 3, 1, 2, 3, 0, 1, -1)));
        try {
            svd.getSubImage(null, false);
            throw new AssertionError("U was given though not requested");
        } catch (IllegalArgumentException expected) {
        }
        try {
            SingularValueOps.solve(svd, true, null);
            throw new AssertionError("a compact V gave a null vector");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static FloatDenseMatrix rotation(double angle, int axis) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        int a = (axis + 1) % 3, b = (axis + 2) % 3;
        FloatDenseMatrix r = new FloatDenseMatrix(3, 3);
        r.setIdentity();
        r.set(a, a, c);
        r.set(a, b, -s);
        r.set(b, a, s);
        r.set(b, b, c);
        return r;
    }

    @Test
    public void averageRotationOfRotationsAroundIt() {
        FloatDenseMatrix base = rotation(0.7, 0);
        List<FloatDenseMatrix> samples = new ArrayList<>();
        for (double angle : new double[] {0.5, -0.5, 0.2, -0.2}) {
            FloatDenseMatrix r = new FloatDenseMatrix(3, 3);
            FloatMatrixOps.multiply(rotation(angle, 2), base, r);
            samples.add(r);
        }
        FloatDenseMatrix average = new FloatDenseMatrix(3, 3);
        assertTrue(new MatrixAverager().averageMatrices(samples, average));
        assertArrayEquals(base.data, average.data, 1e-5f);
        try {
            new MatrixAverager().averageMatrices(new ArrayList<>(), average);
            throw new AssertionError("an empty list was averaged");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static DoubleSparseMatrix sparse(DoubleDenseMatrix dense) {
        DoubleSparseMatrix m = new DoubleSparseMatrix(dense.numRows, dense.numCols, dense.numRows * dense.numCols);
        for (int j = 0; j < dense.numCols; j++) {
            for (int i = 0; i < dense.numRows; i++) {
                if (dense.get(i, j) != 0) {
                    m.rowIndices[m.nonZeroCount] = i;
                    m.values[m.nonZeroCount++] = dense.get(i, j);
                }
            }
            m.colOffsets[j + 1] = m.nonZeroCount;
        }
        return m;
    }

    private static final Semiring PLUS_TIMES = new Semiring(new Semiring.Monoid(0, (a, b) -> a + b),
            new Semiring.Monoid(1, (a, b) -> a * b));

    @Test
    public void sparseProductsEqualTheDenseProduct() {
        DoubleDenseMatrix a = dense(3, 2, 1, 0, 0, 2, 3, 0), b = dense(2, 3, 0, 4, 0, 5, 0, 6);
        DoubleDenseMatrix ab = times(a, b, false);

        DoubleSparseMatrix c = new DoubleSparseMatrix(3, 3, 0);
        SparseOps.spgemm(sparse(a), sparse(b), c, PLUS_TIMES, null, new IndexMapping(), null);
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                assertEquals(ab.get(i, j), c.get(i, j), 0);
        assertEquals(4, c.nonZeroCount);

        DoubleDenseMatrix out = new DoubleDenseMatrix(3, 3);
        out.fill(7);
        SparseOps.spmmInit(sparse(a), b, out, PLUS_TIMES);
        assertArrayEquals(ab.data, out.data, 0);

        // masked: only the stored positions of the mask may be filled
        DoubleSparseMatrix mask = sparse(dense(3, 3, 0, 1, 0, 0, 0, 0, 0, 1, 0));
        DoubleSparseMatrix masked = new DoubleSparseMatrix(3, 3, 0);
        SparseOps.spgemm(sparse(a), sparse(b), masked, PLUS_TIMES, new RowCursor(mask, false, null, false), null, null);
        assertEquals(2, masked.nonZeroCount);
        assertEquals(4, masked.get(0, 1), 0);
        assertEquals(12, masked.get(2, 1), 0);
        assertEquals(0, masked.get(1, 2), 0);
    }

    @Test
    public void booleanViewsOfASparseMatrix() {
        DoubleSparseMatrix m = sparse(dense(3, 2, 1, 0, 0, 2, 3, 5));
        for (AbstractBitSet view : new AbstractBitSet[] {new RowCursor(m, false, null, true),
                new SparseRowIterator(m, false, 0, null, true)}) {
            assertTrue(view.isSet(0, 0));
            assertFalse(view.isSet(1, 0));
            view.moveTo(1);
            assertTrue(view.isSet(1, 1));
            assertFalse(view.isSet(0, 1));
            assertEquals(4, view.count());
        }
        AbstractBitSet inverted = new SparseRowIterator(m, true, 0, null, false);
        assertTrue(inverted.isSet(1, 0));
        assertEquals(2, inverted.count());
    }

    @Test
    public void householderReflectorOnSparseColumns() {
        double[] x = {3, 0, 4};
        double[] u = x.clone();
        ReflectorHolder gamma = new ReflectorHolder();
        double beta = SparseVectorOps.householderReflect(u, 0, 3, 4, gamma);
        assertEquals(1, u[0], 0);

        // (I - gamma u u^T) x = beta e0, applied to x as a sparse column
        DoubleSparseMatrix reflector = sparse(dense(3, 1, u));
        DoubleSparseMatrix result = new DoubleSparseMatrix(3, 1, 0);
        SparseVectorOps.applyReflectorToColumns(reflector, 0, gamma.value, sparse(dense(3, 1, x)), result, null, null);
        assertEquals(1, result.numCols);
        assertEquals(Math.abs(beta), 5, 1e-12);
        assertEquals(beta, result.get(0, 0), 1e-12);
        assertEquals(0, result.get(2, 0), 1e-12);

        // the same update on a dense vector, by the reflector stored as a compressed column
        double[] y = x.clone();
        SparseVectorOps.sparseRowUpdate(reflector, 0, gamma.value, y);
        assertArrayEquals(new double[] {beta, 0, 0}, y, 1e-12);
    }

    @Test
    public void powerIterationFindsTheDominantAndTheShiftedEigenvector() {
        DoubleDenseMatrix a = new DoubleDenseMatrix(2, 2);
        a.data = new double[]{2, 1, 1, 3};
        IterativeLinearSolver power = new IterativeLinearSolver(2);
        power.setConvergence(200, 1e-12);
        // eigenvalues (5 +- sqrt 5) / 2; the larger one's unit eigenvector is (1, 1.618) / 1.902
        assertTrue(power.solve(a));
        assertEquals(0.5257311, power.getSolution().data[0], 1e-6);
        assertEquals(0.8506508, power.getSolution().data[1], 1e-6);
        // shifted next to the smaller eigenvalue 1.382, solving instead of multiplying finds its eigenvector
        assertTrue(power.solveShiftedWithFactor(a, 1.3));
        assertEquals(0.8506508, power.getSolution().data[0], 1e-6);
        assertEquals(-0.5257311, power.getSolution().data[1], 1e-6);
    }

    @Test
    public void aMatrixWithDependentColumnsIsRefusedByItsSolve() {
        DenseMatrix a = new DenseMatrix(3, 2);
        DenseMatrix b = new DenseMatrix(3, 1);
        double[] x = {0.1, 0.7, 1.3};
        for (int i = 0; i < 3; i++) {
            a.set(i, 0, x[i]);
            a.set(i, 1, 0.3 * x[i]);
            b.set(i, 0, i + 1);
        }
        assertThrows(IllegalArgumentException.class, () -> a.solve(b));
        // a column of small values that doesn't depend on the other is solved for
        for (int i = 0; i < 3; i++) {
            a.set(i, 1, 1e-20 * i * i);
            b.set(i, 0, 2e-20 * i * i);
        }
        assertEquals(2, a.solve(b).get(1), 1e-9);
    }
}
