package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import org.junit.Test;

public class EstimationTest {

    /** Rotation matrix of a rotation vector (Rodrigues' formula), row by row. */
    private static double[] rotation(double[] v) {
        double theta = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        double x = v[0] / theta, y = v[1] / theta, z = v[2] / theta;
        double c = Math.cos(theta), s = Math.sin(theta), t = 1 - c;
        return new double[]{
            t * x * x + c, t * x * y - s * z, t * x * z + s * y,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c};
    }

    @Test
    public void rodriguesJacobiansMatchNumericalGradients() {
        double[] v = {0.3, -0.8, 0.5};
        RodriguesJacobians analytic = new RodriguesJacobians();
        analytic.fillRotationDerivatives(v[0], v[1], v[2]);
        DoubleDenseMatrix[] byComponent = {analytic.jacobianX, analytic.jacobianY, analytic.jacobianZ};

        for (int element = 0; element < 9; element++) {
            final int e = element;
            NumericalGradient numeric = new NumericalGradient(new Objective() {
                @Override public int getDimension() { return 3; }
                @Override public double value(double[] input) { return rotation(input)[e]; }
            });
            double[] gradient = new double[3];
            double[] at = v.clone();
            numeric.gradient(at, gradient);
            for (int k = 0; k < 3; k++)
                assertEquals("dR[" + e + "]/dv" + k, gradient[k], byComponent[k].data[e], 1e-6);
            // the point is handed back unchanged
            assertEquals(v[element % 3], at[element % 3], 0);
        }
    }

    @Test
    public void rodriguesJacobiansAtZeroAreTheGenerators() {
        RodriguesJacobians j = new RodriguesJacobians();
        j.fillRotationDerivatives(0.4, 0.1, 0.2);
        j.fillRotationDerivatives(0, 0, 0);
        // d R / d v_x at zero is the cross-product matrix of (1,0,0); earlier values are cleared
        assertEquals(-1, j.jacobianX.get(1, 2), 0);
        assertEquals(1, j.jacobianX.get(2, 1), 0);
        assertEquals(0, j.jacobianX.get(0, 0), 0);
        assertEquals(1, j.jacobianY.get(0, 2), 0);
        assertEquals(-1, j.jacobianZ.get(0, 1), 0);
    }

    @Test
    public void numericalGradientScalesItsStepWithTheParameter() {
        // f = x^2 + 1000 y^3 at (1e6, 0): a fixed tiny step would lose x's change in rounding
        NumericalGradient numeric = new NumericalGradient(new Objective() {
            @Override public int getDimension() { return 2; }
            @Override public double value(double[] p) { return p[0] * p[0] + 1000 * p[1] * p[1] * p[1]; }
        });
        double[] gradient = new double[2];
        numeric.gradient(new double[]{1e6, 0}, gradient);
        assertEquals(2e6, gradient[0], 2e6 * 1e-6);
        assertEquals(0, gradient[1], 1e-9);
    }

    private static Candidate2 pair(double x1, double y1, double x2, double y2) {
        Candidate2 c = new Candidate2();
        c.p1.set(x1, y1);
        c.p2.set(x2, y2);
        return c;
    }

    private static DoublePoint2D point(double x, double y) {
        DoublePoint2D p = new DoublePoint2D();
        p.set(x, y);
        return p;
    }

    /** Copies scale-and-translation models (scale, tx, ty), as the estimator's caller hands it in. */
    private static final ModelMerger<Vector33> COPY = new ModelMerger<Vector33>() {
        @Override public void merge(Vector33 src, Vector33 dst) { dst.x = src.x; dst.y = src.y; dst.z = src.z; }
        @Override public Vector33 getModel() { return new Vector33(); }
    };

    /** Pairs p2 = 2 p1 + (3, -1), 70 exact and 30 random ones, shuffled. */
    private static List<Candidate2> pairsWithOutliers(Random rand, List<Candidate2> inliers) {
        List<Candidate2> pairs = new ArrayList<>();
        for (int i = 0; i < 70; i++) {
            double x = rand.nextDouble() * 100, y = rand.nextDouble() * 100;
            Candidate2 c = pair(x, y, 2 * x + 3, 2 * y - 1);
            pairs.add(c);
            inliers.add(c);
        }
        for (int i = 0; i < 30; i++)
            pairs.add(pair(rand.nextDouble() * 100, rand.nextDouble() * 100, rand.nextDouble() * 200, rand.nextDouble() * 200));
        Collections.shuffle(pairs, rand);
        return pairs;
    }

    @Test
    public void robustEstimatorRecoversModelDespiteOutliers() {
        List<Candidate2> inliers = new ArrayList<>();
        List<Candidate2> pairs = pairsWithOutliers(new Random(7), inliers);
        // ranks models by the median distance; keeps the half of the points nearest the winner
        ParallelRansacEstimator<Vector33, Candidate2> estimator =
                new ParallelRansacEstimator<>(42, 200, 1e-6, 0.5, COPY, Candidate2.class);
        estimator.setFactories(CircleFromPoints::new, SquaredDistanceFunction::new);

        assertTrue(estimator.process(pairs));
        Vector33 model = estimator.getModel();
        assertEquals(2, model.x, 1e-9);
        assertEquals(3, model.y, 1e-9);
        assertEquals(-1, model.z, 1e-9);
        assertEquals(50, estimator.getMatchSet().size());
        assertTrue(inliers.containsAll(estimator.getMatchSet()));
        for (int i = 0; i < 50; i++)
            assertSame(estimator.getMatchSet().get(i), pairs.get(estimator.getInputIndex(i)));

        // the sequential estimator finds the same model
        RobustEstimator<Vector33, Candidate2> sequential = new RobustEstimator<>(42, 200, 1e-6, 0.5, COPY, Candidate2.class);
        sequential.setFactories(CircleFromPoints::new, SquaredDistanceFunction::new);
        assertTrue(sequential.process(pairs));
        assertEquals(2, sequential.getModel().x, 1e-9);
    }

    @Test
    public void withEveryPointAnInlierModelsAreRankedByTheirLargestError() {
        List<Candidate2> inliers = new ArrayList<>();
        pairsWithOutliers(new Random(5), inliers);
        List<RobustEstimator<Vector33, Candidate2>> estimators = new ArrayList<>();
        estimators.add(new RobustEstimator<>(42, 20, 1e-6, 1.0, COPY, Candidate2.class));
        estimators.add(new ParallelRansacEstimator<>(42, 20, 1e-6, 1.0, COPY, Candidate2.class));
        for (RobustEstimator<Vector33, Candidate2> estimator : estimators) {
            estimator.setFactories(CircleFromPoints::new, SquaredDistanceFunction::new);
            assertTrue(estimator.process(inliers));
            assertEquals(2, estimator.getModel().x, 1e-9);
            assertEquals(70, estimator.getMatchSet().size());
        }
    }

    /** The scale-and-translation generator and distance seen over views, as a multi-view caller hands them in. */
    private static final class ViewGenerator extends CircleFromPoints implements ModelAcceptor<Vector33, Candidate2, Selection> {
        final int views;
        final Selection[] cameras;
        ViewGenerator(int views) { this.views = views; cameras = new Selection[views]; }
        @Override public int size() { return views; }
        @Override public void setCamera(int cameraNo, Selection camera) { cameras[cameraNo] = camera; }
    }

    private static final class ViewSquaredDistance extends SquaredDistanceFunction implements ViewDistance<Vector33, Candidate2, Selection> {
        final Selection[] cameras = new Selection[2];
        @Override public int size() { return 2; }
        @Override public void setCamera(int cameraNo, Selection camera) { cameras[cameraNo] = camera; }
    }

    @Test
    public void compositeEstimatorFitsOverViews() {
        List<Candidate2> inliers = new ArrayList<>();
        List<Candidate2> pairs = pairsWithOutliers(new Random(11), inliers);
        ViewGenerator generator = new ViewGenerator(2);
        ViewSquaredDistance distance = new ViewSquaredDistance();
        CompositeEstimator<Vector33, Candidate2> estimator =
                new CompositeEstimator<>(42, 200, 1e-6, 0.5, COPY, generator, distance);
        Selection second = new Selection(640, 480, 1);
        estimator.setCamera(1, second);
        assertSame(second, generator.cameras[1]);
        assertSame(second, distance.cameras[1]);
        assertEquals(2, estimator.size());

        assertTrue(estimator.process(pairs));
        assertEquals(2, estimator.getModel().x, 1e-9);
        assertEquals(3, estimator.getModel().y, 1e-9);
        assertTrue(inliers.containsAll(estimator.getMatchSet()));

        // generator and distance must see the same number of views
        try {
            new CompositeEstimator<>(42, 200, 1e-6, 0.5, COPY, new ViewGenerator(3), distance);
            throw new AssertionError("views of different counts accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** The Rosenbrock function, least 0 at (1, 1), and its gradient. */
    private static final Objective ROSENBROCK = new Objective() {
        @Override public int getDimension() { return 2; }
        @Override public double value(double[] p) {
            double a = 1 - p[0], b = p[1] - p[0] * p[0];
            return a * a + 100 * b * b;
        }
    };

    private static final Differentiable ROSENBROCK_GRADIENT = new Differentiable() {
        @Override public int getDimension() { return 2; }
        @Override public void gradient(double[] p, double[] g) {
            double b = p[1] - p[0] * p[0];
            g[0] = -2 * (1 - p[0]) - 400 * p[0] * b;
            g[1] = 200 * b;
        }
    };

    private static int minimize(Minimizer minimizer, int maxSteps) {
        int steps = 0;
        while (steps < maxSteps && !minimizer.iterate())
            steps++;
        return steps;
    }

    @Test
    public void quasiNewtonMinimizerReachesRosenbrocksMinimum() {
        LineSearchOptimizer optimizer = new LineSearchOptimizer(new BoundedUpdate(), new BfgsHessian());
        optimizer.setup(ROSENBROCK, ROSENBROCK_GRADIENT, 0);
        optimizer.restart(new double[]{-1.2, 1}, -10, 10);
        assertTrue(minimize(optimizer, 500) < 500);
        assertTrue(optimizer.isConverged());
        assertEquals(1, optimizer.getParameters()[0], 1e-4);
        assertEquals(1, optimizer.getParameters()[1], 1e-4);
        assertEquals(0, optimizer.getError(), 1e-8);

        // without a gradient it takes one numerically
        optimizer.setup(ROSENBROCK, null, 0);
        optimizer.restart(new double[]{-1.2, 1}, -10, 10);
        minimize(optimizer, 500);
        assertEquals(1, optimizer.getParameters()[0], 1e-3);
        assertEquals(1, optimizer.getParameters()[1], 1e-3);
    }

    @Test
    public void quasiNewtonMinimizerKeepsWithinBounds() {
        // (x - 3)^2 + (y + 2)^2 is least at (3, -2); within [-1, 1] at (1, -1)
        Objective bowl = new Objective() {
            @Override public int getDimension() { return 2; }
            @Override public double value(double[] p) { return (p[0] - 3) * (p[0] - 3) + (p[1] + 2) * (p[1] + 2); }
        };
        LineSearchOptimizer optimizer = new LineSearchOptimizer(new BoundedUpdate(), new BfgsHessian());
        optimizer.setup(bowl, null, 0);
        optimizer.restart(new double[]{0, 0}, -1, 1);
        minimize(optimizer, 200);
        assertEquals(1, optimizer.getParameters()[0], 1e-9);
        assertEquals(-1, optimizer.getParameters()[1], 1e-9);
        assertEquals(5, optimizer.getError(), 1e-9);

        // it stops as soon as the function is no larger than the score it was given
        optimizer.setup(bowl, null, 10);
        optimizer.restart(new double[]{-1, 1}, -1, 1);
        assertTrue(minimize(optimizer, 200) < 200);
        assertTrue(optimizer.getError() <= 10);
        assertTrue(optimizer.getError() > 5);
    }

    /** Residuals a exp(b x) - y of samples of y = 2 exp(-0.5 x). */
    private static final Problem EXPONENTIAL = new Problem() {
        @Override public int getNumInputs() { return 2; }
        @Override public int getNumOutputs() { return 8; }
        @Override public void process(double[] p, double[] r) {
            for (int i = 0; i < 8; i++)
                r[i] = p[0] * Math.exp(p[1] * i) - 2 * Math.exp(-0.5 * i);
        }
    };

    private static DerivativeOptimizer<DoubleDenseMatrix> leastSquares() {
        return new DerivativeOptimizer<>(new BoundedUpdate(), new GaussNewtonHessian(), new DenseStateMath());
    }

    @Test
    public void leastSquaresOptimizerFitsACurve() {
        JacobianEvaluator<DoubleDenseMatrix> jacobian = new JacobianEvaluator<DoubleDenseMatrix>() {
            @Override public int getInputCount() { return 2; }
            @Override public int getOutputCount() { return 8; }
            @Override public DoubleDenseMatrix createMatrix() { return new DoubleDenseMatrix(8, 2); }
            @Override public void process(double[] p, DoubleDenseMatrix out) {
                for (int i = 0; i < 8; i++) {
                    out.set(i, 0, Math.exp(p[1] * i));
                    out.set(i, 1, p[0] * i * Math.exp(p[1] * i));
                }
            }
        };
        for (JacobianEvaluator<DoubleDenseMatrix> j : java.util.Arrays.asList(jacobian, null)) {
            DerivativeOptimizer<DoubleDenseMatrix> optimizer = leastSquares();
            optimizer.fitModel(EXPONENTIAL, j);
            optimizer.updateParameters(new double[]{1, 0}, -10, 10);
            int steps = 0;
            while (steps < 200 && !optimizer.iterate())
                steps++;
            assertTrue(optimizer.isConverged());
            assertEquals(2, optimizer.getParameters()[0], 1e-6);
            assertEquals(-0.5, optimizer.getParameters()[1], 1e-6);
            assertEquals(0, optimizer.getCost(), 1e-12);
        }

        // a bound on the parameters holds the scale at 1.5
        DerivativeOptimizer<DoubleDenseMatrix> bounded = leastSquares();
        bounded.fitModel(EXPONENTIAL, null);
        bounded.updateParameters(new double[]{1, 0}, -1, 1.5);
        for (int steps = 0; steps < 200 && !bounded.iterate(); steps++) {
        }
        assertEquals(1.5, bounded.getParameters()[0], 1e-9);
        assertTrue(bounded.getCost() > 0);
    }

    @Test
    public void robustEstimatorRefusesTooFewOrTooScatteredPoints() {
        ParallelRansacEstimator<Vector33, Candidate2> estimator =
                new ParallelRansacEstimator<>(1, 50, 1e-6, 0.5, COPY, Candidate2.class);
        estimator.setFactories(CircleFromPoints::new, SquaredDistanceFunction::new);
        // fewer points than a sample
        List<Candidate2> one = new ArrayList<>();
        one.add(pair(1, 1, 5, 1));
        assertFalse(estimator.process(one));

        // no model fits half of random pairs within the threshold
        Random rand = new Random(5);
        List<Candidate2> noise = new ArrayList<>();
        for (int i = 0; i < 40; i++)
            noise.add(pair(rand.nextDouble() * 100, rand.nextDouble() * 100, rand.nextDouble() * 100, rand.nextDouble() * 100));
        assertFalse(estimator.process(noise));
        assertTrue(estimator.getError() > 1e-6);
    }

    @Test
    public void circleFromPointsRejectsCoincidentPoints() {
        // two source points at the same place give no scale
        List<Candidate2> sample = new ArrayList<>();
        sample.add(pair(1, 1, 5, 1));
        sample.add(pair(1, 1, 7, 2));
        assertFalse(new CircleFromPoints().generate(sample, new Vector33()));
    }

    /** Motion rotating by angle about the y axis, then translating by t. */
    private static Candidate motion(double angle, double tx, double ty, double tz) {
        Candidate m = new Candidate();
        double c = Math.cos(angle), s = Math.sin(angle);
        m.rotation.set(0, 0, c); m.rotation.set(0, 2, s);
        m.rotation.set(2, 0, -s); m.rotation.set(2, 2, c);
        m.translation.set(tx, ty, tz);
        return m;
    }

    /** Where the first view's 3D point is seen, normalized, in the view the motion leads to. */
    private static DoublePoint2D seen(Candidate m, double x, double y, double z) {
        double[] p = new double[3];
        for (int r = 0; r < 3; r++)
            p[r] = m.rotation.get(r, 0) * x + m.rotation.get(r, 1) * y + m.rotation.get(r, 2) * z;
        p[0] += m.translation.x; p[1] += m.translation.y; p[2] += m.translation.z;
        return point(p[0] / p[2], p[1] / p[2]);
    }

    @Test
    public void depthOfAPointSeenFromTwoViews() {
        // the point (1, -0.5, 4) of the first view's frame, seen from two more views
        DoublePoint2D first = point(1 / 4.0, -0.5 / 4.0);
        Candidate toSecond = motion(0.1, -0.5, 0.1, 0.2), toThird = motion(-0.2, 0.7, 0, -0.1);
        ScaleEstimator scale = new ScaleEstimator();
        assertEquals(4, scale.computeRatio(first, seen(toSecond, 1, -0.5, 4), toSecond), 1e-9);

        List<DoublePoint2D> views = new ArrayList<>();
        views.add(first);
        views.add(seen(toSecond, 1, -0.5, 4));
        views.add(seen(toThird, 1, -0.5, 4));
        List<Candidate> motions = new ArrayList<>();
        motions.add(toSecond);
        motions.add(toThird);
        assertEquals(4, scale.computeAverageRatio(views, motions), 1e-9);
    }

    @Test
    public void constantMotionBetweenKeyframesReachesTheSecond() {
        Candidate first = motion(0.3, 1, 2, 3), second = motion(0.9, 2, 0, 5);
        KinematicUpdater model = new KinematicUpdater();
        model.computeDelta(first, second);

        Candidate end = new Candidate();
        model.integrate(1, end);
        for (int i = 0; i < 9; i++)
            assertEquals(second.rotation.data[i], end.rotation.data[i], 1e-9);
        assertEquals(2, end.translation.x, 1e-12);
        assertEquals(5, end.translation.z, 1e-12);

        // half the time: half the turn about y, half the way
        Candidate half = new Candidate();
        model.integrate(0.5, half);
        Candidate expected = motion(0.6, 1.5, 1, 4);
        for (int i = 0; i < 9; i++)
            assertEquals(expected.rotation.data[i], half.rotation.data[i], 1e-9);
        assertEquals(1.5, half.translation.x, 1e-12);
        assertEquals(1, half.translation.y, 1e-12);
    }

    @Test
    public void pointTriangulatedFromTwoViews() {
        Candidate toSecond = motion(0.15, -0.8, 0.1, 0.3);
        PairTest triangulation = new ForwardingChecker();
        DoublePoint3D found = new DoublePoint3D();
        assertTrue(triangulation.test(point(1 / 4.0, -0.5 / 4.0), seen(toSecond, 1, -0.5, 4), toSecond, found));
        assertEquals(1, found.x, 1e-9);
        assertEquals(-0.5, found.y, 1e-9);
        assertEquals(4, found.z, 1e-9);
    }

    /** Points on a cylinder (axis through (1, 2, 3) along (0.3, -0.2, 1), radius 2) with a rough start. */
    private static List<DoublePoint3D> cylinderPoints() {
        double[] axis = {0.3, -0.2, 1};
        double norm = Math.sqrt(0.09 + 0.04 + 1);
        double ax = axis[0] / norm, ay = axis[1] / norm, az = axis[2] / norm;
        // two unit vectors across the axis
        double ux = 1 - ax * ax, uy = -ax * ay, uz = -ax * az;
        double un = Math.sqrt(ux * ux + uy * uy + uz * uz);
        ux /= un; uy /= un; uz /= un;
        double vx = ay * uz - az * uy, vy = az * ux - ax * uz, vz = ax * uy - ay * ux;
        List<DoublePoint3D> points = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            double angle = i * 0.7, along = (i % 7) - 3;
            double c = 2 * Math.cos(angle), s = 2 * Math.sin(angle);
            points.add(new DoublePoint3D().set(1 + along * ax + c * ux + s * vx,
                    2 + along * ay + c * uy + s * vy, 3 + along * az + c * uz + s * vz));
        }
        return points;
    }

    @Test
    public void sampleFitterRecoversCylinderFromPoints() {
        List<DoublePoint3D> points = cylinderPoints();
        SampleFitter fitter = new SampleFitter(200);
        RigidStateCodec codec = new RigidStateCodec();
        RigidState start = new RigidState();
        codec.decode(new double[]{1.3, 1.8, 3.1, 0.2, -0.1, 1, 1.5}, start);
        RigidState found = new RigidState();
        assertTrue(fitter.step(points, start, found));
        assertEquals(2, Math.abs(found.scalar), 1e-6);
        CylinderDistance distance = new CylinderDistance();
        distance.accumulate(points);
        double[] params = new double[7];
        codec.encode(found, params);
        double[] residuals = new double[points.size()];
        distance.process(params, residuals);
        for (double r : residuals)
            assertEquals(0, r, 1e-6);
        assertEquals(0, fitter.getScore(), 1e-10);
    }

    @Test
    public void cylinderJacobianMatchesNumerical() {
        List<DoublePoint3D> points = cylinderPoints();
        CylinderDistance distance = new CylinderDistance();
        distance.accumulate(points);
        Builder analytic = new Builder();
        analytic.append(points);
        double[] params = {1.3, 1.8, 3.1, 0.2, -0.1, 1, 1.5};
        DoubleDenseMatrix expected = new NumericalJacobian(distance).createMatrix();
        new NumericalJacobian(distance).process(params, expected);
        DoubleDenseMatrix found = analytic.createMatrix();
        analytic.process(params, found);
        for (int row = 0; row < points.size(); row++)
            for (int col = 0; col < 7; col++)
                assertEquals(expected.get(row, col), found.get(row, col), 1e-5);
    }
}
