package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void transposeOfKnownMatrix() {
        Matrix32 a = new Matrix32(2, 3);
        for (int i = 0; i < 6; i++)
            a.data[i] = i + 1;
        Matrix32 t = a.transpose();
        assertEquals(3, t.numRows);
        assertEquals(2, t.numCols);
        assertArrayEquals(new float[] {1, 4, 2, 5, 3, 6}, t.data, 0f);
        assertEquals(6f, t.get(2, 1), 0f);
    }

    @Test
    public void conicFitterFindsCircleThroughPoints() {
        // (x-1)^2 + (y-2)^2 = 9  ->  x^2 + y^2 - 2x - 4y - 4 = 0
        List<Point4> points = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            double angle = i * Math.PI / 6;
            points.add(new Point4((float) (1 + 3 * Math.cos(angle)), (float) (2 + 3 * Math.sin(angle))));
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
        MatrixView2 fv = new MatrixView2(f, 0, 2, 0, 3), rv = new MatrixView2(r, 0, 2, 0, 3);
        // row 0 of r = 2 * row 1 of f - row 0 of f, columns 0..3
        MatrixBlockOps.blendBlocks(4, fv, 1, 2f, fv, 0, -1f, rv, 0, 0, 3);
        assertArrayEquals(new float[] {7, 8, 9, 0, 0, 0}, r.data, 0f);
    }

    @Test
    public void nullSpaceNeedsAsManyRowsAsColumns() {
        Matrix32 wide = new Matrix32(2, 3);
        assertFalse(new DefaultLinearSolver().solve(wide, 1, new Matrix32(3, 1)));
    }
}
