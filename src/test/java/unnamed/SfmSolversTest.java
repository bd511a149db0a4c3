package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SfmSolversTest {

    private static Point5 point(double x, double y) {
        Point5 p = new Point5();
        p.set(x, y);
        return p;
    }

    @Test
    public void affineRecoveredFromPointPairs() {
        double[][] src = {{0, 0}, {1, 0}, {0, 2}, {3, 1}, {-2, 4}};
        List<Point5> from = new ArrayList<>(), to = new ArrayList<>();
        for (double[] s : src) {
            from.add(point(s[0], s[1]));
            to.add(point(1.5 * s[0] - 0.5 * s[1] + 3, 0.25 * s[0] + 2 * s[1] - 1));
        }
        ModelEstimator<ModelState, Point5> estimator = new AffineEstimator();
        assertTrue(estimator.estimate(from, to));
        ModelState t = estimator.getTransform();
        double[] expected = {1.5, -0.5, 0.25, 2, 3, -1};
        double[] found = {t.a, t.b, t.c, t.d, t.e, t.f};
        for (int i = 0; i < 6; i++)
            assertEquals(expected[i], found[i], 1e-9);
    }

    @Test
    public void affineRejectsTooFewOrDegeneratePairs() {
        AffineEstimator estimator = new AffineEstimator();
        List<Point5> two = List.of(point(0, 0), point(1, 1));
        try {
            estimator.estimate(two, two);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // every source x is zero: the system has no unique solution
        List<Point5> onAxis = List.of(point(0, 1), point(0, 2), point(0, 5));
        assertFalse(estimator.estimate(onAxis, onAxis));
    }
}
