package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import boofcv.struct.feature.AssociatedIndex;
import org.ddogleg.struct.DogArray;
import org.junit.Test;

public class SfmSolversTest {

    private static DoublePoint2D point(double x, double y) {
        DoublePoint2D p = new DoublePoint2D();
        p.set(x, y);
        return p;
    }

    @Test
    public void affineRecoveredFromPointPairs() {
        double[][] src = {{0, 0}, {1, 0}, {0, 2}, {3, 1}, {-2, 4}};
        List<DoublePoint2D> from = new ArrayList<>(), to = new ArrayList<>();
        for (double[] s : src) {
            from.add(point(s[0], s[1]));
            to.add(point(1.5 * s[0] - 0.5 * s[1] + 3, 0.25 * s[0] + 2 * s[1] - 1));
        }
        ModelEstimator<ModelState, DoublePoint2D> estimator = new AffineEstimator();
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
        List<DoublePoint2D> two = List.of(point(0, 0), point(1, 1));
        try {
            estimator.estimate(two, two);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // every source x is zero: the system has no unique solution
        List<DoublePoint2D> onAxis = List.of(point(0, 1), point(0, 2), point(0, 5));
        assertFalse(estimator.estimate(onAxis, onAxis));
    }

    @Test
    public void cloudFromInverseDepthAddsOnlyPixelsNoPointCoversYet() {
        double f = 10, cx = 3, cy = 2;
        FloatRaster inverseDepth = new FloatRaster(7, 5);
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 7; x++)
                inverseDepth.set(x, y, 0.5f);
        inverseDepth.set(0, 0, 0); // no depth
        Candidate viewToWorld = new Candidate();
        viewToWorld.translation.set(1, 0, 0);
        IndexedConsumer3<DoublePoint2D> pixelToNorm = (x, y, out) -> out.set((x - cx) / f, (y - cy) / f);
        Path2 normToPixel = new Path2() {
            public void compute(double x, double y, DoublePoint2D out) { out.set(x * f + cx, y * f + cy); }
            public Path2 copy() { return this; }
        };
        SampleCollector collector = new SampleCollector();
        collector.reset();
        assertEquals(1, collector.collect(inverseDepth, viewToWorld, normToPixel, pixelToNorm));
        assertEquals(34, collector.getPoints().size);
        DoublePoint3D centre = collector.getPoints().get(16); // pixel (3, 2)
        assertEquals(1, centre.x, 1e-9);
        assertEquals(0, centre.y, 1e-9);
        assertEquals(2, centre.z, 1e-9);
        // the same view again: every pixel is covered
        collector.collect(inverseDepth, viewToWorld, normToPixel, pixelToNorm);
        assertEquals(34, collector.getPoints().size);
        // a pixel whose depth now differs beyond the tolerance gives a new point
        inverseDepth.set(5, 4, 2f);
        assertEquals(3, collector.collect(inverseDepth, viewToWorld, normToPixel, pixelToNorm));
        assertEquals(35, collector.getPoints().size);
        assertEquals(35, collector.getCounter().get(3));
    }

    private static Candidate motion(double yaw, double tx, double ty, double tz) {
        Candidate m = new Candidate();
        double c = Math.cos(yaw), s = Math.sin(yaw);
        m.rotation.set(0, 0, c);
        m.rotation.set(0, 2, s);
        m.rotation.set(2, 0, -s);
        m.rotation.set(2, 2, c);
        m.translation.set(tx, ty, tz);
        return m;
    }

    private static DoublePoint2D seen(Candidate worldToView, DoublePoint3D world) {
        DoublePoint3D v = new DoublePoint3D();
        Blender.transform(worldToView, world, v);
        return point(v.x / v.z, v.y / v.z);
    }

    @Test
    public void stereoPoseChosenAmongCandidatesByTheErrorInBothViews() {
        Candidate worldToLeft = motion(0.1, 0.1, -0.2, 0.3);
        Candidate leftToRight = motion(0, -0.5, 0, 0);
        Candidate worldToRight = new Candidate();
        worldToLeft.combineInto(leftToRight, worldToRight);
        List<StateBundle> samples = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            DoublePoint3D world = new DoublePoint3D();
            world.set(i % 3 - 1, i % 2 - 0.5 + 0.1 * i, 4 + 0.3 * i);
            samples.add(new StateBundle(seen(worldToLeft, world), seen(worldToRight, world), world));
        }
        // two wrong poses besides the true one: a shifted one and one with the points behind the camera
        List<Candidate> proposals = List.of(motion(0.1, 0.3, -0.2, 0.3), worldToLeft, motion(0.1, 0.1, -0.2, -20));
        ModelSelector<Candidate, Edge> selector = new ModelSelector<>() {
            public boolean accepts(List<Edge> sample, ObjectPool<Candidate> pool) {
                assertEquals(3, sample.size());
                for (Candidate c : proposals)
                    pool.grow().setTo(c);
                return true;
            }
            public int minSampleSize() { return 3; }
        };
        ClusterAssigner assigner = new ClusterAssigner(selector, new ReprojectionCost(), new ReprojectionCost(), 1);
        Command stereo = new Command();
        stereo.first.fx = stereo.first.fy = 500;
        stereo.second.fx = stereo.second.fy = 400;
        stereo.assignment.setTo(leftToRight);
        assigner.applyTo(stereo);
        assertEquals(4, assigner.getMinimumPoints());
        Candidate found = new Candidate();
        assertTrue(assigner.generate(samples, found));
        for (int i = 0; i < 9; i++)
            assertEquals(worldToLeft.rotation.data[i], found.rotation.data[i], 1e-12);
        assertEquals(0.1, found.translation.x, 1e-12);
        // every pose puts the points behind the camera: no pose is chosen
        ClusterAssigner behind = new ClusterAssigner(new ModelSelector<>() {
            public boolean accepts(List<Edge> sample, ObjectPool<Candidate> pool) {
                pool.grow().setTo(proposals.get(2));
                return true;
            }
            public int minSampleSize() { return 3; }
        }, new ReprojectionCost(), new ReprojectionCost(), 1);
        behind.applyTo(stereo);
        assertFalse(behind.generate(samples, found));
    }

    private static Candidate2 pair(double x, double y, double[] H) {
        Candidate2 c = new Candidate2();
        c.p1.set(x, y);
        double w = H[6] * x + H[7] * y + H[8];
        c.p2.set((H[0] * x + H[1] * y + H[2]) / w, (H[3] * x + H[4] * y + H[5]) / w);
        return c;
    }

    @Test
    public void homographyRecoveredFromPointPairs() {
        double[] H = {1.2, 0.1, 30, -0.2, 0.9, -12, 0.001, -0.002, 1};
        double[][] src = {{10, 20}, {200, 15}, {180, 160}, {25, 140}, {90, 80}, {140, 40}};
        HomographyEstimator estimator = new HomographyEstimator();
        for (int n : new int[] {4, 6}) {
            List<Candidate2> pairs = new ArrayList<>();
            for (int i = 0; i < n; i++)
                pairs.add(pair(src[i][0], src[i][1], H));
            DoubleDenseMatrix found = new DoubleDenseMatrix(3, 3);
            assertTrue(estimator.estimate(pairs, found));
            for (int i = 0; i < 9; i++)
                assertEquals(H[i], found.data[i], 1e-7 * Math.max(1, Math.abs(H[i])));
        }
    }

    @Test
    public void homographyNeedsFourPairs() {
        double[] identity = {1, 0, 0, 0, 1, 0, 0, 0, 1};
        List<Candidate2> three = List.of(pair(0, 0, identity), pair(1, 0, identity), pair(0, 1, identity));
        try {
            new HomographyEstimator().estimate(three, new DoubleDenseMatrix(3, 3));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    // two calibrated views, X2 = R X1 + t, seeing the plane n . X1 = d: the plane induces H = R + t n^T / d
    private static final double[] R = rotation(0.1, 0.05);
    private static final double[] T = {0.5, -0.1, 0.05};
    private static final double[] N = {0.1, -0.2, 1};
    private static final double D = 5;

    private static double[] rotation(double aboutY, double aboutX) {
        double cy = Math.cos(aboutY), sy = Math.sin(aboutY), cx = Math.cos(aboutX), sx = Math.sin(aboutX);
        // Ry * Rx
        return new double[] {cy, sy * sx, sy * cx, 0, cx, -sx, -sy, cy * sx, cy * cx};
    }

    private static Candidate2 planePair(double x, double y) {
        double depth = D / (N[0] * x + N[1] * y + N[2]);
        double[] X = {x * depth, y * depth, depth};
        double[] X2 = new double[3];
        for (int r = 0; r < 3; r++)
            X2[r] = R[r * 3] * X[0] + R[r * 3 + 1] * X[1] + R[r * 3 + 2] * X[2] + T[r];
        Candidate2 c = new Candidate2();
        c.p1.set(x, y);
        c.p2.set(X2[0] / X2[2], X2[1] / X2[2]);
        return c;
    }

    private static DoubleDenseMatrix fundamental() {
        // F = [t]x R
        DoubleDenseMatrix F = new DoubleDenseMatrix(3, 3);
        double[] tx = {0, -T[2], T[1], T[2], 0, -T[0], -T[1], T[0], 0};
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                for (int k = 0; k < 3; k++)
                    F.data[r * 3 + c] += tx[r * 3 + k] * R[k * 3 + c];
        return F;
    }

    @Test
    public void planeHomographyFromThreePairsAndTheEpipolarGeometry() {
        PoseEstimator estimator = new PoseEstimator();
        estimator.refine(fundamental(), null);
        assertTrue(estimator.solve(planePair(0.1, 0.2), planePair(-0.3, 0.1), planePair(0.2, -0.25)));
        DoubleDenseMatrix H = estimator.getSolution();
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                assertEquals(R[r * 3 + c] + T[r] * N[c] / D, H.get(r, c), 1e-9);
        // a fourth point of the plane is carried to its image in the second view
        Candidate2 other = planePair(-0.15, -0.3);
        DoublePoint3D mapped = new DoublePoint3D();
        HomogeneousMath.matrixPointProduct(H, other.p1, mapped);
        assertEquals(other.p2.x, mapped.x / mapped.z, 1e-9);
        assertEquals(other.p2.y, mapped.y / mapped.z, 1e-9);
    }

    private static double epipolarError(DoubleDenseMatrix F, DoublePoint2D p1, DoublePoint2D p2) {
        DoublePoint3D Fx = new DoublePoint3D();
        HomogeneousMath.matrixPointProduct(F, p1, Fx);
        return p2.x * Fx.x + p2.y * Fx.y + Fx.z;
    }

    @Test
    public void noisyPairIsMovedOntoTheEpipolarConstraint() {
        DoubleDenseMatrix F = fundamental();
        Candidate2 pair = planePair(0.1, 0.2);
        pair.p2.set(pair.p2.x + 0.01, pair.p2.y - 0.02);
        double before = epipolarError(F, pair.p1, pair.p2);
        DoublePoint2D p1 = new DoublePoint2D(), p2 = new DoublePoint2D();
        new Jacobian().transform(F, pair.p1.x, pair.p1.y, pair.p2.x, pair.p2.y, p1, p2);
        // the first-order step leaves an error of second order in the noise
        assertTrue(Math.abs(before) > 1e-3);
        assertTrue(Math.abs(epipolarError(F, p1, p2)) < 1e-3 * Math.abs(before));
    }

    private static Candidate motion(double[] rotation, double sign) {
        Candidate c = new Candidate();
        System.arraycopy(rotation, 0, c.rotation.data, 0, 9);
        c.translation.set(sign * T[0], sign * T[1], sign * T[2]);
        return c;
    }

    @Test
    public void pointTriangulatedFromTwoViewsInHomogeneousCoordinates() {
        Candidate2 pair = planePair(0.2, -0.25);
        double depth = D / (N[0] * 0.2 + N[1] * -0.25 + N[2]);
        Quaternion2 found = new Quaternion2();
        assertTrue(new SuccessChecker2().isSuccess(pair.p1, pair.p2, motion(R, 1), found));
        assertEquals(0.2 * depth, found.x / found.w, 1e-9);
        assertEquals(-0.25 * depth, found.y / found.w, 1e-9);
        assertEquals(depth, found.z / found.w, 1e-9);
        // the same point from pointing vectors of any length
        DoublePoint3D rayA = new DoublePoint3D(), rayB = new DoublePoint3D();
        rayA.set(0.4, -0.5, 2);
        rayB.set(-3 * pair.p2.x, -3 * pair.p2.y, -3);
        Quaternion2 fromRays = new Quaternion2();
        assertTrue(new SuccessChecker().isSatisfied(rayA, rayB, motion(R, 1), fromRays));
        assertEquals(depth, fromRays.z / fromRays.w, 1e-9);
        assertEquals(0.2 * depth, fromRays.x / fromRays.w, 1e-9);
    }

    private static double reprojectionError(List<DoublePoint2D> obs, List<Candidate> views, Quaternion2 p) {
        double sum = 0;
        for (int v = 0; v < views.size(); v++) {
            Candidate m = views.get(v);
            double[] q = new double[3];
            for (int r = 0; r < 3; r++) {
                double t = r == 0 ? m.translation.x : r == 1 ? m.translation.y : m.translation.z;
                q[r] = m.rotation.get(r, 0) * p.x / p.w + m.rotation.get(r, 1) * p.y / p.w + m.rotation.get(r, 2) * p.z / p.w + t;
            }
            double ex = q[0] / q[2] - obs.get(v).x, ey = q[1] / q[2] - obs.get(v).y;
            sum += ex * ex + ey * ey;
        }
        return sum;
    }

    @Test
    public void pointTriangulatedInManyViewsThenRefined() {
        double[] X = {0.3, -0.2, 4};
        List<Candidate> views = List.of(motion(new double[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, 0), motion(R, 1),
                motion(rotation(-0.2, 0.1), -1));
        double[][] noise = {{0.004, -0.003}, {-0.002, 0.005}, {0.003, 0.002}};
        List<DoublePoint2D> obs = new ArrayList<>();
        for (int v = 0; v < 3; v++) {
            Candidate m = views.get(v);
            double[] q = new double[3];
            for (int r = 0; r < 3; r++)
                q[r] = m.rotation.get(r, 0) * X[0] + m.rotation.get(r, 1) * X[1] + m.rotation.get(r, 2) * X[2]
                        + (r == 0 ? m.translation.x : r == 1 ? m.translation.y : m.translation.z);
            obs.add(point(q[0] / q[2] + noise[v][0], q[1] / q[2] + noise[v][1]));
        }
        Quaternion2 linear = new Quaternion2(), refined = new Quaternion2();
        assertTrue(new Evaluator().matches(obs, views, linear));
        ChainedMatcher matcher = new ChainedMatcher(new Evaluator(), new PointRefiner(20, 1e-12));
        assertTrue(matcher.matches(obs, views, refined));
        assertEquals(1, refined.w, 0);
        assertTrue(reprojectionError(obs, views, refined) < reprojectionError(obs, views, linear));
        assertEquals(X[2], refined.z, 0.2);
        // a point at infinity is not refined
        Quaternion2 infinite = new Quaternion2();
        infinite.z = 1;
        assertFalse(new PointRefiner(20, 1e-12).test(obs, views, infinite, refined));
    }

    @Test
    public void motionWithThePointsInFrontOfBothViewsIsSelected() {
        // the four motions an essential matrix allows: (R, t), (R, -t) and both again with R turned half about t
        double tt = T[0] * T[0] + T[1] * T[1] + T[2] * T[2];
        double[] turned = new double[9];
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                for (int k = 0; k < 3; k++)
                    turned[r * 3 + c] += (2 * T[r] * T[k] / tt - (r == k ? 1 : 0)) * R[k * 3 + c];
        Candidate truth = motion(R, 1);
        List<Candidate> candidates = List.of(motion(R, -1), motion(turned, 1), truth, motion(turned, -1));
        List<Candidate2> pairs = new ArrayList<>();
        for (double[] p : new double[][] {{0.1, 0.2}, {-0.3, 0.1}, {0.2, -0.25}, {-0.15, -0.3}})
            pairs.add(planePair(p[0], p[1]));

        Candidate best = new Candidate();
        new BestCandidateSelector().selectBest(candidates, pairs, best);
        for (int i = 0; i < 9; i++)
            assertEquals(R[i], best.rotation.data[i], 1e-12);
        assertEquals(T[0], best.translation.x, 1e-12);

        try {
            new BestCandidateSelector().selectBest(List.of(), pairs, best);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void omnidirectionalPixelLiftedBackOntoTheUnitSphere() {
        CameraParams params = new CameraParams();
        params.fx = 500;
        params.fy = 480;
        params.skew = 0.5;
        params.cx = 320;
        params.cy = 240;
        params.k1 = new double[] {0.1, -0.05};
        params.k2 = 0.001;
        params.k3 = -0.002;
        params.mirrorOffset = 0.8;
        CalibratedModel model = new CalibratedModel(params);

        // project a direction: onto the plane from the offset centre, distort, then to pixels
        double a = 0.3, b = -0.2, c = Math.sqrt(1 - a * a - b * b);
        double x = a / (c + params.mirrorOffset), y = b / (c + params.mirrorOffset);
        double r2 = x * x + y * y;
        double radial = 1 + params.k1[0] * r2 + params.k1[1] * r2 * r2;
        double dx = x * radial + 2 * params.k2 * x * y + params.k3 * (r2 + 2 * x * x);
        double dy = y * radial + params.k2 * (r2 + 2 * y * y) + 2 * params.k3 * x * y;
        double px = params.fx * dx + params.skew * dy + params.cx, py = params.fy * dy + params.cy;

        DoublePoint3D direction = new DoublePoint3D();
        model.draw(px, py, direction);
        assertEquals(a, direction.x, 1e-7);
        assertEquals(b, direction.y, 1e-7);
        assertEquals(c, direction.z, 1e-7);
    }

    private static GeneticEvolver<ModelState, Candidate2> affineRansac() {
        GeneticEvolver<ModelState, Candidate2> ransac =
                new GeneticEvolver<>(123123L, 100, 1e-6, new ModelCopier(), Candidate2.class);
        ransac.setModel(ModelStateAcceptor::new, ScoreEvaluator::new);
        return ransac;
    }

    private static Candidate2 affinePair(double x, double y) {
        Candidate2 c = new Candidate2();
        c.p1.set(x, y);
        c.p2.set(1.5 * x - 0.5 * y + 3, 0.25 * x + 2 * y - 1);
        return c;
    }

    @Test
    public void ransacRecoversAffineMotionDespiteOutliers() {
        List<Candidate2> pairs = new ArrayList<>();
        for (int i = 0; i < 20; i++)
            pairs.add(affinePair(i % 5 * 10, i / 5 * 7 + i % 3));
        // every fourth pair moved off the motion
        for (int i = 0; i < pairs.size(); i += 4)
            pairs.get(i).p2.set(pairs.get(i).p2.x + 5 + i, pairs.get(i).p2.y - 3);

        GeneticEvolver<ModelState, Candidate2> ransac = affineRansac();
        assertTrue(ransac.process(pairs));
        ModelState m = ransac.getModel();
        double[] expected = {1.5, -0.5, 0.25, 2, 3, -1};
        double[] found = {m.a, m.b, m.c, m.d, m.e, m.f};
        for (int i = 0; i < 6; i++)
            assertEquals(expected[i], found[i], 1e-9);
        assertEquals(15, ransac.getMatchSet().size());
        for (int i = 0; i < 15; i++)
            assertTrue(ransac.getInputIndex(i) % 4 != 0);
    }

    @Test
    public void ransacFailsWithoutEnoughOrUsablePoints() {
        GeneticEvolver<ModelState, Candidate2> ransac = affineRansac();
        assertFalse(ransac.process(List.of(affinePair(0, 0), affinePair(1, 0))));
        // all on the line x = 0: no sample determines an affine motion
        assertFalse(ransac.process(List.of(affinePair(0, 0), affinePair(0, 1), affinePair(0, 2), affinePair(0, 3))));
        assertTrue(ransac.getMatchSet().isEmpty());
    }

    @Test
    public void imagesMatchOnlyWithEnoughAssociationsForBothPointSets() {
        DogArray<DoublePoint2D> a = new DogArray<>(DoublePoint2D::new), b = new DogArray<>(DoublePoint2D::new);
        a.resize(10);
        b.resize(20);
        DogArray<AssociatedIndex> matches = new DogArray<>(AssociatedIndex::new);
        matches.resize(7);
        MatchGate.Filter gate = new ToleranceGate();
        // 40% of the larger set (8) is needed
        assertFalse(gate.accept(a, b, matches));
        matches.resize(8);
        assertTrue(gate.accept(a, b, matches));

        // a fixed minimum and no fraction
        gate = new ToleranceGate(OptionCode.fixed(9));
        assertFalse(gate.accept(a, b, matches));
        matches.resize(9);
        assertTrue(gate.accept(a, b, matches));
    }

    /** Views [I | t] looking at points seen by every view but the last point, which view 2 does not see. */
    private static Scene sceneOfFivePoints(Views observed) {
        double[][] t = {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}};
        Scene scene = new Scene(false);
        scene.initialize(3, 5);
        observed.entries.resize(3);
        for (int v = 0; v < 3; v++) {
            DoubleDenseMatrix P = new DoubleDenseMatrix(3, 4);
            for (int i = 0; i < 3; i++) {
                P.set(i, i, 1);
                P.set(i, 3, t[v][i]);
            }
            scene.setView(v, v == 0, P, 640, 480);
        }
        for (int i = 0; i < 5; i++) {
            Point3.Node2 p = scene.points.get(i);
            p.coordinates[0] = 0.5 * i - 1;
            p.coordinates[1] = 0.2 * i;
            p.coordinates[2] = 4 + i;
            for (int v = 0; v < (i == 4 ? 2 : 3); v++) {
                p.views.add(v);
                Views.DataSetElement e = observed.entries.get(v);
                e.pointIds.add(i);
                e.observations.add((float) ((p.coordinates[0] + t[v][0]) / p.coordinates[2]));
                e.observations.add((float) ((p.coordinates[1] + t[v][1]) / p.coordinates[2]));
            }
        }
        return scene;
    }

    @Test
    public void sceneObservationsPrunedByErrorTrackLengthAndViewSupport() {
        Views observed = new Views();
        Scene scene = sceneOfFivePoints(observed);
        DoublePoint2D pixelOfPoint2 = new DoublePoint2D();
        observed.entries.get(0).getPixel(2, pixelOfPoint2);
        // point 1 seen 0.5 off in view 2: the worst of the 14 observations is dropped
        Views.DataSetElement view2 = observed.entries.get(2);
        view2.setPixel(1, view2.observations.get(2) + 0.5f, view2.observations.get(3));

        ViewPruner pruner = new ViewPruner(scene, observed);
        pruner.pruneByError(13 / 14.0);
        assertEquals(3, view2.pointIds.size);
        assertEquals(-1, view2.pointIds.indexOf(1));
        assertEquals(2, scene.points.get(1).views.size);

        // points seen by fewer than three views go, and the views' point ids follow
        assertTrue(pruner.removeShortTracks(3));
        assertEquals(3, scene.points.size);
        assertEquals(-1.0 + 0.5 * 2, scene.points.get(1).coordinates[0], 0);
        for (int v = 0; v < 3; v++) {
            Views.DataSetElement e = observed.entries.get(v);
            assertEquals(3, e.pointIds.size);
            for (int j = 0; j < 3; j++)
                assertEquals(j, e.pointIdAt(j));
        }
        DoublePoint2D moved = new DoublePoint2D();
        observed.entries.get(0).getPixel(1, moved);
        assertEquals(pixelOfPoint2.x, moved.x, 0);
        assertFalse(pruner.removeShortTracks(3));

        // every view sees three points
        assertFalse(pruner.removeWeakPoints(2));
        assertTrue(pruner.removeWeakPoints(3));
        assertEquals(0, scene.views.size);
        assertEquals(0, scene.points.get(0).views.size);
    }

    @Test
    public void aRemovedViewMovesTheLaterViewIdsOfThePointsDown() {
        Views observed = new Views();
        Scene scene = sceneOfFivePoints(observed);
        // view 1 keeps only points 3 and 4, so it alone is weak
        for (int i = 0; i < 3; i++)
            scene.points.get(i).views.removeAt(1);
        assertTrue(new ViewPruner(scene, observed).removeWeakPoints(2));
        assertEquals(2, scene.views.size);
        assertEquals(1, scene.points.get(3).views.get(1)); // was view 2
    }

    @Test
    public void projectiveSceneThroughItsParameterArray() {
        Views observed = new Views();
        Scene scene = sceneOfFivePoints(observed);
        Codecs.Copier<Scene> codec = new StateArrayAdapter();
        // five 3D points and the two views that are not fixed
        double[] params = new double[5 * 3 + 2 * 12];
        codec.encode(scene, params);
        assertEquals(0.5 * 3 - 1, params[9], 0);
        assertEquals(1, params[15 + 3], 0);

        Scene copy = sceneOfFivePoints(new Views());
        copy.points.get(3).coordinates[2] = 0;
        copy.views.get(1).transform.set(0, 3, 7);
        copy.views.get(0).transform.set(0, 3, 7);
        codec.decode(params, copy);
        assertEquals(7, copy.points.get(3).coordinates[2], 0);
        assertEquals(1, copy.views.get(1).transform.get(0, 3), 0);
        // the fixed view is not in the array
        assertEquals(7, copy.views.get(0).transform.get(0, 3), 0);
    }

    @Test
    public void dualQuadricProjectedByEachCameraGivesItsCalibration() {
        // P = K [R | t]; the metric dual quadric diag(1, 1, 1, 0) projects to K K^T
        double f = 400, cx = 320, cy = 240;
        DoubleDenseMatrix K = new DoubleDenseMatrix(3, 3);
        K.set(0, 0, f); K.set(0, 2, cx); K.set(1, 1, f); K.set(1, 2, cy); K.set(2, 2, 1);
        double c = Math.cos(0.3), s = Math.sin(0.3);
        DoubleDenseMatrix Rt = new DoubleDenseMatrix(3, 4);
        double[] rt = {c, 0, s, 1, 0, 1, 0, -2, -s, 0, c, 0.5};
        System.arraycopy(rt, 0, Rt.data, 0, 12);
        DoubleDenseMatrix P = new DoubleDenseMatrix(3, 4);
        LinearAlgebra.mult(K, Rt, P);
        LinearAlgebra.scale(3, P);

        TransformHelper helper = new TransformHelper();
        helper.applyAll(List.of(P));
        Matrix4x4 Q = new Matrix4x4();
        TransformHelper.loadFromArray(Q, new double[]{1, 0, 0, 0, 1, 0, 0, 1, 0, 0});
        DoubleDenseMatrix w = new DoubleDenseMatrix(3, 3);
        helper.computeTransform(helper.pool.get(0), Q, w);
        double[][] expected = {{f * f + cx * cx, cx * cy, cx}, {cx * cy, f * f + cy * cy, cy}, {cx, cy, 1}};
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                assertEquals(expected[i][j], w.get(i, j), 1e-6);
    }

    @Test
    public void associationsKeptUniqueBySourceAndDestination() {
        double[][] found = {{0, 0, 1.0}, {0, 1, 0.5}, {1, 1, 0.2}, {2, 2, 0.3}, {3, 2, 0.3}};
        DogArray<ScoredMatch> matches = new DogArray<>(ScoredMatch::new);
        for (double[] m : found) {
            ScoredMatch a = matches.grow();
            a.indexA = (int) m[0];
            a.indexB = (int) m[1];
            a.value = m[2];
        }
        // errors: the lower is the better
        java.util.Comparator<Double> lowerIsBetter = (a, b) -> Double.compare(b, a);

        // best per source, then per destination; the tie for destination 2 keeps neither
        ParetoMerger both = new ParetoMerger(lowerIsBetter, true, true);
        both.update(matches, 4, 3);
        assertEquals(1, both.getCurrentFront().size);
        assertEquals(0.2, both.getCurrentFront().get(0).value, 0);

        ParetoMerger bySource = new ParetoMerger(lowerIsBetter, true, false);
        bySource.update(matches, 4, 3);
        assertEquals(4, bySource.getCurrentFront().size);
        assertEquals(1, bySource.getCurrentFront().get(0).indexB);

        ParetoMerger byDestination = new ParetoMerger(lowerIsBetter, false, true);
        byDestination.update(matches, 4, 3);
        assertEquals(2, byDestination.getCurrentFront().size);
        assertEquals(1.0, byDestination.getCurrentFront().get(0).value, 0);
        assertEquals(1, byDestination.getCurrentFront().get(1).indexA);

        ParetoMerger none = new ParetoMerger(lowerIsBetter, false, false);
        none.update(matches, 4, 3);
        assertEquals(5, none.getCurrentFront().size);
    }

    @Test
    public void depthImageToColouredPointCloudThroughTheLens() {
        Link camera = new Link(1);
        camera.fx = 200;
        camera.fy = 210;
        camera.cx = 2;
        camera.cy = 1.5;
        camera.coefficients[0] = -0.1;
        camera.tangential1 = 0.01;
        UnsignedShortRaster depth = new UnsignedShortRaster(4, 3);
        int[][] pixels = {{0, 0, 1000}, {1, 1, 500}, {3, 2, 65535}};
        Consumer<ByteImage> rgb = new Consumer<>(ByteImage.class, 4, 3, 3);
        for (int[] p : pixels) {
            depth.setValue(p[0], p[1], p[2]);
            for (int band = 0; band < 3; band++)
                rgb.getBand(band).set(p[0], p[1], 10 * band + p[0]);
        }
        ObjectPool<DoublePoint3D> cloud = new ObjectPool<>(DoublePoint3D::new);
        RasterFiller.fillColors(camera, depth, cloud);
        ObjectPool<DoublePoint3D> cloud2 = new ObjectPool<>(DoublePoint3D::new);
        ObjectPool<int[]> colours = new ObjectPool<>(() -> new int[3]);
        RasterFiller.fillColorsAndIndices(camera, rgb, depth, cloud2, colours);

        // pixels without depth give no point; each point lies at its depth on its pixel's distorted ray
        assertEquals(3, cloud.size());
        assertEquals(3, colours.size());
        Path2 toPixel = new LinkClip(camera).createTransform(false, true);
        DoublePoint2D pixel = new DoublePoint2D();
        for (int i = 0; i < 3; i++) {
            DoublePoint3D p = cloud.get(i);
            assertEquals(pixels[i][2], p.z, 0);
            toPixel.compute(p.x / p.z, p.y / p.z, pixel);
            assertEquals(pixels[i][0], pixel.x, 1e-9);
            assertEquals(pixels[i][1], pixel.y, 1e-9);
            assertEquals(p.x, cloud2.get(i).x, 1e-9);
            assertEquals(p.y, cloud2.get(i).y, 1e-9);
            assertEquals(20 + pixels[i][0], colours.get(i)[2]);
        }
    }

    @Test
    public void fundamentalMatrixThroughItsSevenParameters() {
        // a pure sideways motion puts the epipole at infinity, which picks other columns to keep
        DoubleDenseMatrix sideways = new DoubleDenseMatrix(3, 3);
        System.arraycopy(new double[] {0, 0, 0.5, 0, 0, -1, -0.5, 1, 0}, 0, sideways.data, 0, 9);
        for (DoubleDenseMatrix F : List.of(fundamental(), sideways)) {
            TriangleSolver codec = new TriangleSolver();
            double[] params = new double[codec.getParameterCount()];
            codec.encode(F, params);
            DoubleDenseMatrix decoded = new DoubleDenseMatrix(3, 3);
            codec.decode(params, decoded);
            // the same matrix up to scale
            int largest = 0;
            for (int i = 1; i < 9; i++)
                if (Math.abs(F.data[i]) > Math.abs(F.data[largest]))
                    largest = i;
            double scale = F.data[largest] / decoded.data[largest];
            for (int i = 0; i < 9; i++)
                assertEquals(F.data[i], scale * decoded.data[i], 1e-12);
        }
    }

    @Test
    public void vectorAndScaleCodecDecodesEveryParameterItCounts() {
        PoseVectorMapper codec = new PoseVectorMapper();
        VectorAndScale model = new VectorAndScale();
        model.vector.set(1, -2, 3);
        model.scale = 0.5;
        double[] params = new double[codec.getParameterCount()];
        codec.encode(model, params);
        // an optimizer varies each entry in turn, so each must move the decoded model
        for (int i = 0; i < params.length; i++) {
            params[i] += 1;
            VectorAndScale moved = new VectorAndScale();
            codec.decode(params, moved);
            params[i] -= 1;
            assertEquals(1, Math.abs(moved.vector.x - 1) + Math.abs(moved.vector.y + 2)
                    + Math.abs(moved.vector.z - 3) + Math.abs(moved.scale - 0.5), 1e-12);
        }
    }

    @Test
    public void planarPolygonPlacedInSpaceByAMotion() {
        Attribute3 square = new Attribute3(4);
        double[][] corners = {{0, 0}, {2, 0}, {2, 2}, {0, 2}};
        for (int i = 0; i < 4; i++)
            square.get(i).set(corners[i][0], corners[i][1]);
        ObjectPool<DoublePoint3D> out = new ObjectPool<>(DoublePoint3D::new);
        out.grow();
        PointCopier.copyPoints(square, motion(R, 1), out);
        assertEquals(4, out.size());
        for (int i = 0; i < 4; i++)
            for (int r = 0; r < 3; r++)
                assertEquals(R[r * 3] * corners[i][0] + R[r * 3 + 1] * corners[i][1] + T[r], out.get(i).get(r), 1e-12);
    }

    // a point seen through a lens of the division model: undistorted = distorted / (1 + lambda |distorted|^2)
    private static void distort(DoublePoint2D p, double lambda) {
        double r2 = p.x * p.x + p.y * p.y;
        double s = r2 == 0 || lambda == 0 ? 1 : (1 - Math.sqrt(1 - 4 * lambda * r2)) / (2 * lambda * r2);
        p.set(p.x * s, p.y * s);
    }

    private static List<Candidate2> distortedPairs(int n, double[] H, double lambda1, double lambda2) {
        double[][] src = {{0.1, 0.2}, {-0.5, 0.3}, {0.6, -0.4}, {-0.3, -0.6}, {0.45, 0.5}, {-0.7, 0.05}, {0.2, -0.15}, {0.05, 0.7}};
        List<Candidate2> pairs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Candidate2 c = pair(src[i][0], src[i][1], H);
            distort(c.p1, lambda1);
            distort(c.p2, lambda2);
            pairs.add(c);
        }
        return pairs;
    }

    @Test
    public void homographyAndLensDistortionFromSixOrMorePairs() {
        double[] H = {1.1, 0.05, 0.1, -0.03, 0.95, -0.05, 0.02, -0.01, 1};
        for (int n : new int[] {6, 8}) {
            List<Candidate2> pairs = distortedPairs(n, H, -0.1, 0.05);
            CalibrationSolver solver = new CalibrationSolver();
            assertTrue(solver.process(pairs));
            CalibrationSolver.Solution best = null;
            for (int i = 0; i < solver.getSolutions().size(); i++) {
                CalibrationSolver.Solution candidate = solver.getSolutions().get(i);
                if (best == null || CalibrationSolver.computeError(pairs, candidate) < CalibrationSolver.computeError(pairs, best))
                    best = candidate;
            }
            assertEquals(0, CalibrationSolver.computeError(pairs, best), 1e-9);
            assertEquals(-0.1, best.error, 1e-9);
            assertEquals(0.05, best.offset, 1e-9);
            for (int i = 0; i < 9; i++)
                assertEquals(H[i], best.transform.data[i] / best.transform.data[8], 1e-9);
        }
        try {
            new CalibrationSolver().process(distortedPairs(5, H, -0.1, 0.05));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void trifocalTensorFromSevenOrMoreTriples() {
        // cameras [I|0], [A|a] and [B|b]; the tensor is T_i = A_i b^T - a B_i^T with A_i, B_i the i-th columns
        double[][] A = {{0.98, -0.1, 0.05}, {0.1, 0.99, -0.02}, {-0.05, 0.03, 1.0}};
        double[] a = {0.4, -0.1, 0.05};
        double[][] B = {{0.95, 0.2, -0.1}, {-0.18, 0.97, 0.05}, {0.12, -0.06, 0.99}};
        double[] b = {-0.3, 0.25, 0.1};
        double[][] X = {{0.1, 0.2, 4}, {-0.5, 0.3, 5}, {0.6, -0.4, 6}, {-0.3, -0.6, 4.5}, {0.45, 0.5, 5.5},
                {-0.7, 0.05, 3.5}, {0.2, -0.15, 6.5}, {0.05, 0.7, 4.2}, {-0.2, -0.3, 5.1}};
        List<Correspondence> triples = new ArrayList<>();
        for (double[] x : X) {
            Correspondence c = new Correspondence();
            c.first.set(x[0] / x[2], x[1] / x[2]);
            double[] p2 = new double[3], p3 = new double[3];
            for (int r = 0; r < 3; r++) {
                p2[r] = A[r][0] * x[0] + A[r][1] * x[1] + A[r][2] * x[2] + a[r];
                p3[r] = B[r][0] * x[0] + B[r][1] * x[1] + B[r][2] * x[2] + b[r];
            }
            c.second.set(p2[0] / p2[2], p2[1] / p2[2]);
            c.third.set(p3[0] / p3[2], p3[1] / p3[2]);
            triples.add(c);
        }

        EpipolarSolver solver = new EpipolarSolver();
        for (int n : new int[] {7, 9}) {
            MatrixArray found = new MatrixArray();
            assertTrue(solver.estimate(triples.subList(0, n), found));
            double scale = 0;
            for (int i = 0; i < 3; i++)
                for (int j = 0; j < 3; j++)
                    for (int k = 0; k < 3; k++) {
                        double expected = A[j][i] * b[k] - a[j] * B[k][i];
                        double value = found.get(i).get(j, k);
                        if (scale == 0)
                            scale = value / expected;
                        assertEquals(expected, value / scale, 1e-8);
                    }
        }
        try {
            solver.estimate(triples.subList(0, 6), new MatrixArray());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // seven copies of one triple: no spread to normalize by, the decomposition fails
        assertFalse(solver.estimate(Collections.nCopies(7, triples.get(0)), new MatrixArray()));
    }

    @Test
    public void reprojectionErrorOfObservationsUnderAPose() {
        Candidate pose = motion(R, 1);
        List<Edge> observations = new ArrayList<>();
        for (double[] x : new double[][] {{0.1, 0.2, 4}, {-0.5, 0.3, 5}}) {
            Edge e = new Edge();
            e.target.set(x[0], x[1], x[2]);
            DoublePoint3D seen = new DoublePoint3D();
            Blender.transform(pose, e.target, seen);
            e.point.set(seen.x / seen.z, seen.y / seen.z);
            observations.add(e);
        }
        // the second one seen off by (0.003, -0.004)
        observations.get(1).point.set(observations.get(1).point.x - 0.003, observations.get(1).point.y + 0.004);

        DistanceFunction<Candidate, Edge> distance = new PointDistanceFunction<>(new ResidualFunction());
        distance.setPoint(pose);
        double[] errors = new double[2];
        distance.computeAll(observations, errors);
        assertEquals(0, errors[0], 1e-20);
        assertEquals(0.003 * 0.003 + 0.004 * 0.004, errors[1], 1e-15);
        assertEquals(errors[1], distance.distance(observations.get(1)), 0);
    }

    @Test
    public void pointProjectedThroughAPoseAndABrownLens() {
        Link cam = new Link(2);
        cam.fx = 500; cam.fy = 450; cam.skew = 2; cam.cx = 320; cam.cy = 240;
        cam.coefficients[0] = 0.1; cam.coefficients[1] = -0.02;
        cam.tangential1 = 0.001; cam.tangential2 = -0.002;
        Candidate pose = motion(R, 1);
        ProjectionSolver solver = new ProjectionSolver();
        solver.projectDirection(cam, pose);

        DoublePoint3D world = new DoublePoint3D();
        world.set(0.4, -0.3, 2);
        DoublePoint3D seen = new DoublePoint3D();
        Blender.transform(pose, world, seen);
        DoublePoint2D pixel = solver.solve(world);
        // back to distorted normalized coordinates, then the lens removed by its own inverse
        double yd = (pixel.y - cam.cy) / cam.fy;
        double xd = (pixel.x - cam.cx - cam.skew * yd) / cam.fx;
        FloatPoint2D undistorted = new FloatPoint2D();
        FloatRadialDistortion.undistort((float) xd, (float) yd, new float[] {0.1f, -0.02f}, 0.001f, -0.002f, undistorted, 1e-9f);
        assertEquals(seen.x / seen.z, undistorted.x, 1e-5);
        assertEquals(seen.y / seen.z, undistorted.y, 1e-5);

        // a camera without lens distortion: the pinhole alone
        Intrinsics pinhole = new Intrinsics();
        pinhole.fx = 500; pinhole.fy = 450; pinhole.skew = 2; pinhole.cx = 320; pinhole.cy = 240;
        solver.projectPoint(pinhole, pose);
        DoublePoint2D normalized = new DoublePoint2D();
        DoublePoint2D plain = new DoublePoint2D();
        assertTrue(solver.solveWithGradient(world, plain, normalized));
        assertEquals(seen.x / seen.z, normalized.x, 1e-12);
        assertEquals(500 * normalized.x + 2 * normalized.y + 320, plain.x, 1e-9);
        assertEquals(450 * normalized.y + 240, plain.y, 1e-9);

        // behind the camera: nothing to project
        world.set(0, 0, -3);
        assertEquals(null, solver.solve(world));
    }

    @Test
    public void sphereDistanceJacobianMatchesNumericalOne() {
        List<Point2> points = new ArrayList<>();
        for (float[] p : new float[][] {{1, 2, 5}, {-1, 0.5f, 2}, {3, -2, 1}})
            points.add(new Point2(p[0], p[1], p[2]));
        ReprojectionJacobian jacobian = new ReprojectionJacobian();
        jacobian.setPoints(points);
        double[] params = {0.5, 0.25, 2, 1.5};
        DoubleDenseMatrix J = jacobian.createMatrix();
        assertEquals(3, J.numRows);
        assertEquals(4, J.numCols);
        jacobian.process(params, J);

        VectorCodec codec = new VectorCodec();
        for (int i = 0; i < points.size(); i++) {
            Point2 p = points.get(i);
            // residual i: the point's distance to the sphere's surface
            Objective residual = new Objective() {
                public int getDimension() { return codec.getParameterCount(); }
                public double value(double[] x) {
                    Sphere3 s = new Sphere3();
                    codec.decode(x, s);
                    return Math.sqrt(Math.pow(s.center.x - p.x, 2) + Math.pow(s.center.y - p.y, 2)
                            + Math.pow(s.center.z - p.z, 2)) - s.radius;
                }
            };
            double[] numerical = new double[4];
            new NumericalGradient(residual, 1e-3).gradient(params, numerical);
            for (int j = 0; j < 4; j++)
                assertEquals(numerical[j], J.data[i * 4 + j], 1e-3);
        }
    }

    @Test
    public void wireFrameAndPointCloudThroughTheObjFormat() throws Exception {
        EdgeGraph graph = new EdgeGraph();
        graph.vertices.append(0, 0, 0);
        graph.vertices.append(1, 0, 0);
        graph.vertices.append(1, 2, 0);
        graph.vertices.append(0, 2, 3.5);
        int[][] edges = {{0, 1}, {1, 2, 3, 0}};
        for (int[] e : edges) {
            for (int v : e) graph.edgeIndices.add(v);
            graph.edgeStarts.add(graph.edgeIndices.size);
        }
        java.io.StringWriter text = new java.io.StringWriter();
        GraphIo.writeGraph(graph, text);

        EdgeGraph read = new EdgeGraph();
        read.vertices.append(9, 9, 9);
        GraphIo.readGraph(new java.io.ByteArrayInputStream(text.toString().getBytes("UTF-8")), read);
        assertEquals(4, read.vertices.size());
        assertEquals(3.5, read.vertices.get(3).z, 0);
        assertEquals(3, read.edgeStarts.size);
        assertEquals(2, read.edgeStarts.get(1));
        for (int i = 0; i < 6; i++)
            assertEquals(graph.edgeIndices.get(i), read.edgeIndices.get(i));

        // points: each vertex followed by a point element on it (-1, the last vertex)
        double[][] cloud = {{1, 2, 3}, {-4, 5.25, 6}};
        text = new java.io.StringWriter();
        GraphIo.writePoints(new PointCloud() {
            public int size() { return cloud.length; }
            public void getPoint(int i, DoublePoint3D out) { out.set(cloud[i][0], cloud[i][1], cloud[i][2]); }
        }, text);
        assertTrue(text.toString().contains("p -1"));
        List<double[]> got = new ArrayList<>();
        GraphIo.readPoints(new java.io.ByteArrayInputStream(
                (text + "f 1 2 -1\nl 1/1 2\n").getBytes("UTF-8")), (x, y, z, rgb) -> got.add(new double[] {x, y, z}));
        assertEquals(2, got.size());
        assertEquals(5.25, got.get(1)[1], 0);

        try {
            GraphIo.readGraph(new java.io.ByteArrayInputStream("v 0 0 0\nl 0 1\n".getBytes("UTF-8")), read);
            fail("OBJ indices start at 1");
        } catch (java.io.IOException expected) {
        }
    }

    private static List<Edge> observed(Candidate pose) {
        List<Edge> edges = new ArrayList<>();
        for (double[] x : new double[][] {{0.1, 0.2, 4}, {-0.5, 0.3, 5}, {0.6, -0.4, 3}, {-0.3, -0.6, 6}, {0.8, 0.7, 4.5}, {0, 0.1, 3.5}}) {
            Edge e = new Edge();
            e.target.set(x[0], x[1], x[2]);
            DoublePoint3D seen = new DoublePoint3D();
            Blender.transform(pose, e.target, seen);
            e.point.set(seen.x / seen.z, seen.y / seen.z);
            edges.add(e);
        }
        return edges;
    }

    @Test
    public void ellipseEdgeFoundOnlyWhereTheImageChangesAcrossIt() {
        Pose e = new Pose();
        e.center.set(50, 40);
        e.radiusX = 25;
        e.radiusY = 12;
        e.heading = 0.4;
        FloatRaster image = new FloatRaster(100, 80);
        double c = Math.cos(e.heading), s = Math.sin(e.heading);
        for (int y = 0; y < 80; y++)
            for (int x = 0; x < 100; x++) {
                double u = (x + 0.5 - 50) * c + (y + 0.5 - 40) * s, v = -(x + 0.5 - 50) * s + (y + 0.5 - 40) * c;
                image.set(x, y, u * u / (25 * 25) + v * v / (12 * 12) <= 1 ? 200 : 10);
            }
        ClearanceProbe<FloatRaster> probe = new ClearanceProbe<>(2, 30, 100, FloatRaster.class);
        probe.setImage(image);
        assertTrue(probe.checkClearance(e));
        // the mean step across the edge: 190 where both probes lie clear of it, less where a pixel straddles it
        assertEquals(190, probe.getScore(), 30);

        // the same ellipse on a flat image, and a smaller one inside the bright area
        ClearanceProbe<FloatRaster> flat = new ClearanceProbe<>(2, 30, 100, FloatRaster.class);
        FloatRaster plain = new FloatRaster(100, 80);
        flat.setImage(plain);
        assertFalse(flat.checkClearance(e));
        assertEquals(0, flat.getScore(), 1e-9);
        e.radiusX = 10;
        e.radiusY = 5;
        assertFalse(probe.checkClearance(e));

        // an ellipse whose probes all leave the image is scored 0
        e.center.set(-50, -50);
        assertFalse(probe.checkClearance(e));
        assertEquals(0, probe.getScore(), 0);
    }

    @Test
    public void meshBuiltFromADepthImageSkipsHolesAndJumps() {
        FloatRaster depth = new FloatRaster(9, 9);
        for (int i = 0; i < 81; i++)
            depth.data[i] = 2;
        MeshBuilder builder = new MeshBuilder();
        // each pixel seen along the ray (x, y, 1), so the vertex is the pixel scaled by its depth
        builder.buildMeshWithFunction(depth, (x, y, p) -> p.set(x, y), 0.5f);
        MeshNodes mesh = builder.getNodes();
        // 4x4-pixel cells: 2x2 cells sharing a 3x3 grid of vertices
        assertEquals(9, mesh.points.size());
        assertEquals(16, mesh.index.size);
        assertEquals(4, mesh.triangles.size);
        assertEquals(16, mesh.triangles.get(3));
        DoublePoint3D corner = mesh.points.get(mesh.index.get(2));
        assertEquals(8, corner.x, 1e-9);
        assertEquals(8, corner.y, 1e-9);
        assertEquals(2, corner.z, 1e-9);

        // a hole (no depth) at the lower right corner and a jump at the upper right remove those cells
        depth.set(8, 8, 0);
        depth.set(8, 0, 5);
        builder.buildMeshWithFunction(depth, (x, y, p) -> p.set(x, y), 0.5f);
        assertEquals(2, mesh.triangles.size);
        assertEquals(6, mesh.points.size());

        // from a field that gives no point right of x = 4, only the left cells remain
        depth.set(8, 8, 2);
        depth.set(8, 0, 2);
        builder.buildMesh((x, y, range, out) -> {
            out.set(x, y, range);
            return x <= 4;
        }, depth, 0.5f);
        assertEquals(2, mesh.triangles.size);
        assertEquals(6, mesh.points.size());
        assertEquals(8, mesh.index.size); // no corners of a dropped cell are left in the polygons
        assertEquals(2, mesh.points.get(0).z, 0);
        // a pixel the field rejects drops both of its cells, the later one too
        builder.buildMesh((x, y, range, out) -> {
            out.set(x, y, range);
            return x != 8 || y != 4;
        }, depth, 0.5f);
        assertEquals(2, mesh.triangles.size);
    }

    @Test
    public void meshVerticesTakeTheDepthOfTheirOwnPixel() {
        // one 4x4 cell whose lower-left corner (0, 4), the second vertex, is deeper than the rest
        FloatRaster depth = new FloatRaster(5, 5);
        java.util.Arrays.fill(depth.data, 2);
        depth.set(0, 4, 2.5f);
        MeshBuilder builder = new MeshBuilder();
        builder.buildMeshWithFunction(depth, (x, y, p) -> p.set(x, y), 1);
        assertEquals(2.5, builder.getNodes().points.get(1).z, 1e-9);
        builder.buildMesh((x, y, range, out) -> {
            out.set(x, y, range);
            return true;
        }, depth, 1);
        assertEquals(2.5, builder.getNodes().points.get(1).z, 1e-9);
    }

    @Test
    public void motionRecoveredFromAnEssentialMatrixThroughItsFourDecompositions() {
        // the generator of E is handed in: here the true E = [t]x R, whatever the pairs
        DoubleDenseMatrix essential = fundamental();
        ValueMapper linear = new ValueMapper() {
            public int getMinimumPoints() { return 8; }
            public boolean generate(List<Candidate2> sample, DoubleDenseMatrix output) {
                output.setTo(essential);
                return sample.size() >= 4;
            }
        };
        ItemFilter generator = new ItemFilter(linear, ListUtil.toPairTest(new SolverConfig2(SolverConfig2.Algorithm.GEOMETRIC)));
        List<Candidate2> pairs = new ArrayList<>();
        for (double[] p : new double[][] {{0.1, 0.2}, {-0.3, 0.1}, {0.2, -0.25}, {-0.15, -0.3}})
            pairs.add(planePair(p[0], p[1]));

        Candidate found = new Candidate();
        assertEquals(8, generator.getMinimumPoints());
        assertTrue(generator.generate(pairs, found));
        for (int i = 0; i < 9; i++)
            assertEquals(R[i], found.rotation.data[i], 1e-9);
        assertEquals(T[0], found.translation.x, 1e-9);
        assertEquals(T[1], found.translation.y, 1e-9);
        assertEquals(T[2], found.translation.z, 1e-9);
        // no essential matrix, no motion
        assertFalse(generator.generate(pairs.subList(0, 3), found));
    }

    @Test
    public void cameraRefinedFromProjectiveCameraMatricesThroughTheDualQuadric() {
        // one camera K seen in four views: metric matrices K [R | t], moved into the projective frame of
        // H = [[K^-1, 0], [p^T, 1]], where the first view is [I | 0] and p is the plane at infinity
        double f = 500, aspect = 1.1, cx = 20, cy = -10;
        double[] K = {f, 0, cx, 0, aspect * f, cy, 0, 0, 1};
        double[] Kinv = {1 / f, 0, -cx / f, 0, 1 / (aspect * f), -cy / (aspect * f), 0, 0, 1};
        double[] p = {0.1, -0.2, 0.3};
        BundleAdjuster adjuster = new BundleAdjuster();
        adjuster.resize(1, 4);
        for (int v = 0; v < 4; v++) {
            double[] Rv = rotation(0.25 * v, 0.1 - 0.15 * v);
            double[] tv = {0.4 * v, -0.2 * v, 0.1 * v * v};
            DenseMatrix P = new DenseMatrix(3, 4);
            for (int r = 0; r < 3; r++) {
                double[] row = new double[4];
                for (int k = 0; k < 3; k++) {
                    for (int c = 0; c < 3; c++)
                        row[c] += K[r * 3 + k] * Rv[k * 3 + c];
                    row[3] += K[r * 3 + k] * tv[k];
                }
                // [row | t] times H
                for (int c = 0; c < 3; c++) {
                    double sum = row[3] * p[c];
                    for (int k = 0; k < 3; k++)
                        sum += row[k] * Kinv[k * 3 + c];
                    P.set(r, c, sum);
                }
                P.set(r, 3, row[3]);
            }
            adjuster.setPoseMatrix(v, P);
            adjuster.setViewIndex(v, 0);
        }
        // from a start near the truth: the residuals change fast with the plane, so it starts close
        adjuster.setFeature(0, 480, 15, -5, 1.05);
        adjuster.setTranslation(0.1001, -0.2001, 0.2999);
        assertTrue(adjuster.optimize());
        BundleAdjuster.Pose found = adjuster.getPoints().get(0);
        assertEquals(f, found.scale, 1e-3);
        assertEquals(aspect, found.aspect, 1e-6);
        assertEquals(cx, found.offsetX, 1e-3);
        assertEquals(cy, found.offsetY, 1e-3);
        assertEquals(p[0], adjuster.getTranslation().x, 1e-6);
        assertEquals(p[2], adjuster.getTranslation().z, 1e-6);

        // with the offsets held, only scale, aspect and the plane are searched; the offsets stay as given
        adjuster.setDFixed(true);
        adjuster.setFeature(0, 480, 20, -10, 1.05);
        assertTrue(adjuster.optimize());
        assertEquals(f, adjuster.getPoints().get(0).scale, 1e-3);
        assertEquals(20, adjuster.getPoints().get(0).offsetX, 0);
    }

    @Test
    public void poseRefinedToTheMinimumOfTheReprojectionError() {
        Candidate truth = motion(R, 1);
        List<Edge> edges = observed(truth);
        Candidate start = motion(rotation(0.16, 0.01), 1);
        start.translation.set(T[0] + 0.05, T[1] - 0.03, T[2] + 0.1);

        ParameterSearcher searcher = new ParameterSearcher(1e-12, 100);
        Candidate refined = new Candidate();
        assertTrue(searcher.step(edges, start, refined));
        assertEquals(0, searcher.getScore(), 1e-20);
        for (int i = 0; i < 9; i++)
            assertEquals(truth.rotation.data[i], refined.rotation.data[i], 1e-9);
        assertEquals(T[0], refined.translation.x, 1e-9);
        assertEquals(T[2], refined.translation.z, 1e-9);

        // already at the minimum: the first iteration stops and the start is kept
        Candidate kept = new Candidate();
        assertTrue(searcher.step(edges, truth, kept));
        for (int i = 0; i < 9; i++)
            assertEquals(truth.rotation.data[i], kept.rotation.data[i], 0);
    }

    @Test
    public void squarePoseFoundFromItsFourCornerPixels() {
        Intrinsics camera = new Intrinsics();
        camera.fx = 500;
        camera.fy = 480;
        camera.cx = 320;
        camera.cy = 240;
        Candidate truth = new Candidate();
        System.arraycopy(rotation(0.3, -0.4), 0, truth.rotation.data, 0, 9);
        truth.translation.set(0.1, -0.2, 3);
        double[][] corners = {{-0.5, 0.5}, {0.5, 0.5}, {0.5, -0.5}, {-0.5, -0.5}};

        Quadrilateral pixels = new Quadrilateral();
        DoublePoint2D[] quad = {pixels.a, pixels.b, pixels.c, pixels.d};
        DoublePoint3D p = new DoublePoint3D();
        for (int i = 0; i < 4; i++) {
            p.set(corners[i][0], corners[i][1], 0);
            Blender.transform(truth, p, p);
            quad[i].set(camera.fx * p.x / p.z + camera.cx, camera.fy * p.y / p.z + camera.cy);
        }

        PoseEstimator2 estimator = new PoseEstimator2(1e-8, 100);
        estimator.setCameras(new IntrinsicsClip(camera));
        estimator.setCorners(-0.5, 0.5, 0.5, 0.5, 0.5, -0.5, -0.5, -0.5);
        assertTrue(estimator.estimate(pixels, true));
        Candidate found = estimator.getWorkspace();
        for (int i = 0; i < 9; i++)
            assertEquals(truth.rotation.data[i], found.rotation.data[i], 1e-6);
        assertEquals(3, found.translation.z, 1e-6);
        assertEquals(-0.2, found.translation.y, 1e-6);
        assertEquals(0, estimator.getError(), 1e-6);

        // a pixel back onto the square's plane
        DoublePoint2D onSquare = new DoublePoint2D();
        estimator.unproject(pixels.c.x, pixels.c.y, onSquare);
        assertEquals(0.5, onSquare.x, 1e-6);
        assertEquals(-0.5, onSquare.y, 1e-6);
    }

    @Test
    public void homographyFoundFromFourPairsAndFittedToMore() {
        double[] h = {1.2, 0.1, 5, -0.05, 0.9, -3, 0.001, -0.002, 1};
        List<Candidate2> pairs = new ArrayList<>();
        double[][] src = {{-7, -4}, {20, -3}, {18, 25}, {-5, 22}, {3, 4}, {11, -9}, {30, 12}, {-12, 7}, {6, 31}};
        for (double[] s : src) {
            double x = s[0], y = s[1];
            double w = h[6] * x + h[7] * y + h[8];
            Candidate2 c = new Candidate2();
            c.p1.set(x, y);
            c.p2.set((h[0] * x + h[1] * y + h[2]) / w, (h[3] * x + h[4] * y + h[5]) / w);
            pairs.add(c);
        }
        GridSelector selector = new GridSelector(true);
        Homography minimal = new Homography();
        assertTrue(selector.generate(pairs.subList(0, selector.getMinimumPoints()), minimal));
        Homography fitted = new Homography();
        assertTrue(selector.step(pairs, minimal, fitted));
        for (Homography found : new Homography[] {minimal, fitted}) {
            double scale = found.get(2, 2);
            for (int i = 0; i < 9; i++)
                assertEquals(h[i], found.data[i] / scale, 1e-8);
        }
    }

    @Test
    public void sceneScaledAboutItsMedianStillExplainsItsObservationsAndIsRestored() {
        Views observed = new Views();
        Scene scene = sceneOfFivePoints(observed);
        Scene original = sceneOfFivePoints(new Views());
        float[] pixels = observed.entries.get(1).observations.toArray();

        CloudNormalizer normalizer = new CloudNormalizer(10);
        normalizer.normalizePoints(scene, observed);
        // point 2 is the median on every axis
        for (int k = 0; k < 3; k++)
            assertEquals(0, scene.points.get(2).coordinates[k], 1e-12);
        for (int v = 0; v < 3; v++) {
            Views.DataSetElement e = observed.entries.get(v);
            DoubleDenseMatrix P = scene.views.get(v).transform;
            double meanX = 0;
            for (int i = 0; i < e.count(); i++) {
                double[] X = scene.points.get(e.pointIdAt(i)).coordinates;
                double[] u = new double[3];
                for (int r = 0; r < 3; r++)
                    u[r] = P.get(r, 0) * X[0] + P.get(r, 1) * X[1] + P.get(r, 2) * X[2] + P.get(r, 3);
                assertEquals(e.observations.get(2 * i), u[0] / u[2], 1e-5);
                assertEquals(e.observations.get(2 * i + 1), u[1] / u[2], 1e-5);
                meanX += e.observations.get(2 * i);
            }
            assertEquals(0, meanX / e.count(), 1e-5);
        }

        normalizer.unnormalizePoints(scene, observed);
        for (int i = 0; i < 5; i++)
            for (int k = 0; k < 3; k++)
                assertEquals(original.points.get(i).coordinates[k], scene.points.get(i).coordinates[k], 1e-9);
        for (int v = 0; v < 3; v++)
            for (int i = 0; i < 12; i++)
                assertEquals(original.views.get(v).transform.data[i], scene.views.get(v).transform.data[i], 1e-9);
        for (int i = 0; i < pixels.length; i++)
            assertEquals(pixels[i], observed.entries.get(1).observations.get(i), 1e-6);
    }

    /** a b for 3x3 row-major arrays, b transposed if asked */
    private static double[] mult3(double[] a, double[] b, boolean transB) {
        double[] c = new double[9];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                for (int k = 0; k < 3; k++)
                    c[i * 3 + j] += a[i * 3 + k] * (transB ? b[j * 3 + k] : b[k * 3 + j]);
        return c;
    }

    @Test
    public void matrixRebuiltWithItsSingularValuesChanged() {
        double[] U = rotation(0.7, -0.3), V = rotation(-0.4, 1.1);
        DoubleDenseMatrix m = new DoubleDenseMatrix(3, 3);
        m.data = mult3(mult3(U, new double[] {1, 0, 0, 0, 3, 0, 0, 0, 2}, false), V, true);
        // the smallest singular value dropped: the nearest matrix of rank two
        PointTracker tracker = new PointTracker(w -> w.set(2, 2, 0));
        assertTrue(tracker.track(m));
        double[] expected = mult3(mult3(U, new double[] {0, 0, 0, 0, 3, 0, 0, 0, 2}, false), V, true);
        for (int i = 0; i < 9; i++)
            assertEquals(expected[i], m.data[i], 1e-9);
    }

    @Test
    public void projectiveCamerasElevatedToMetricOnes() {
        double f = 500;
        double[][] rot = {{1, 0, 0, 0, 1, 0, 0, 0, 1}, rotation(0.15, -0.05), rotation(-0.12, 0.1)};
        double[][] t = {{0, 0, 0}, {-1, 0.1, 0.05}, {0.8, -0.4, 0.1}};
        // the projective scene: P_i = K [R_i | t_i] H0, H0 = [K^-1 0; v 1], so that P_1 = [I | 0]
        double[][] H0 = {{1 / f, 0, 0, 0}, {0, 1 / f, 0, 0}, {0, 0, 1, 0}, {0.1, -0.2, 0.05, 1}};
        List<DoubleDenseMatrix> cameras = new ArrayList<>();
        for (int v = 1; v < 3; v++) {
            double[][] KRt = new double[3][4];
            for (int r = 0; r < 3; r++) {
                double k = r < 2 ? f : 1;
                for (int c = 0; c < 3; c++)
                    KRt[r][c] = k * rot[v][r * 3 + c];
                KRt[r][3] = k * t[v][r];
            }
            DoubleDenseMatrix P = new DoubleDenseMatrix(3, 4);
            for (int r = 0; r < 3; r++)
                for (int c = 0; c < 4; c++)
                    for (int k = 0; k < 4; k++)
                        P.set(r, c, P.get(r, c) + KRt[r][k] * H0[k][c]);
            cameras.add(P);
        }
        java.util.Random rand = new java.util.Random(234);
        List<Cell> observations = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            double[] X = {4 * rand.nextDouble() - 2, 3 * rand.nextDouble() - 1.5, 5 + 3 * rand.nextDouble()};
            Cell cell = new Cell(3);
            for (int v = 0; v < 3; v++) {
                double[] c = new double[3];
                for (int r = 0; r < 3; r++)
                    c[r] = rot[v][r * 3] * X[0] + rot[v][r * 3 + 1] * X[1] + rot[v][r * 3 + 2] * X[2] + t[v][r];
                cell.get(v).set(f * c[0] / c[2], f * c[1] / c[2]);
            }
            observations.add(cell);
        }
        List<Selection> views = new ArrayList<>();
        for (int v = 0; v < 3; v++)
            views.add(new Selection(800, 600, v));

        PathSolver solver = new PathSolver(new PathOwner());
        ObjectPools found = new ObjectPools();
        assertTrue(solver.solve(views, cameras, observations, found));
        assertEquals(3, found.framePool.size);
        for (int v = 0; v < 3; v++)
            assertEquals(f, found.framePool.get(v).fx, 0.1 * f);
        for (int v = 1; v < 3; v++) {
            Candidate m = found.candidatePool.get(v - 1);
            for (int i = 0; i < 9; i++)
                assertEquals(rot[v][i], m.rotation.data[i], 0.05);
            double n = Math.sqrt(t[v][0] * t[v][0] + t[v][1] * t[v][1] + t[v][2] * t[v][2]);
            double dot = (m.translation.x * t[v][0] + m.translation.y * t[v][1] + m.translation.z * t[v][2])
                    / (n * m.translation.length());
            assertEquals(1, dot, 0.01);
        }

        // a view missing from the list of views is refused
        try {
            solver.solve(views.subList(0, 2), cameras, observations, found);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void sceneObservationsScaledByImageSizeOrRefusedWithoutIt() {
        Views observed = new Views();
        Scene scene = sceneOfFivePoints(observed);
        float x = observed.entries.get(0).observations.get(0), y = observed.entries.get(0).observations.get(1);
        CloudNormalizer normalizer = new CloudNormalizer();
        normalizer.setUseStatistics(false);
        normalizer.normalizePoints(scene, observed);
        // 640 x 480 views: pixels moved by and divided by half the size
        assertEquals((x - 320) / 320, observed.entries.get(0).observations.get(0), 1e-6);
        assertEquals((y - 240) / 240, observed.entries.get(0).observations.get(1), 1e-6);

        scene.views.get(1).width = 0;
        try {
            normalizer.normalizePoints(scene, observed);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // homogeneous points are only scaled to unit length
        Scene homogeneous = new Scene(true);
        homogeneous.initialize(1, 1);
        homogeneous.setView(0, true, new DoubleDenseMatrix(3, 4), 640, 480);
        homogeneous.points.get(0).set(2, 0, 0, 2);
        Views none = new Views();
        none.entries.resize(1);
        normalizer.normalizePoints(homogeneous, none);
        assertEquals(Math.sqrt(0.5), homogeneous.points.get(0).coordinates[0], 1e-12);
        assertEquals(Math.sqrt(0.5), homogeneous.points.get(0).coordinates[3], 1e-12);
    }

    @Test
    public void associationsSplitIntoPairsAndFeaturesWithoutPartner() {
        // source 0 -> destination 2, source 1 has none, source 2 -> destination 0; four destinations
        IntList counts = new IntList();
        GrowableDoubleArray values = new GrowableDoubleArray();
        for (int c : new int[]{2, -1, 0}) counts.add(c);
        for (double v : new double[]{0.5, 9, 0.25}) values.add(v);
        Accumulation<double[]> greedy = new Accumulation<double[]>() {
            public Scoring<double[]> getDescriptors() { return null; }
            public void resize(int width, int height) {}
            public void emitChunks(org.ddogleg.struct.FastAccess<DoublePoint2D> l, org.ddogleg.struct.FastAccess<double[]> d) {}
            public void emitHeaders(org.ddogleg.struct.FastAccess<DoublePoint2D> l, org.ddogleg.struct.FastAccess<double[]> d) {}
            public void setScale(double scale) {}
            public void clear() {}
            public IntList getCounts() { return counts; }
            public GrowableDoubleArray getValues() { return values; }
            public boolean isDone() { return false; }
        };
        ResultCollector<double[]> associate = new ResultCollector<>(greedy);
        DogArray<DoublePoint2D> destination = new DogArray<>(DoublePoint2D::new);
        destination.resize(4);
        associate.emitHeaders(destination, new DogArray<>(double[].class, () -> new double[1]));
        for (int round = 0; round < 2; round++) { // a second run starts afresh
            associate.compute();
            ObjectPool<Slot> pairs = associate.getPool();
            assertEquals(2, pairs.size);
            assertEquals(0, pairs.get(0).source);
            assertEquals(2, pairs.get(0).destination);
            assertEquals(0.5, pairs.get(0).score, 0);
            assertEquals(2, pairs.get(1).source);
            assertEquals(0, pairs.get(1).destination);
            assertEquals(1, associate.getRemoved().size);
            assertEquals(1, associate.getRemoved().get(0));
            IntList free = associate.buildIndex();
            assertEquals(2, free.size);
            assertEquals(1, free.get(0));
            assertEquals(3, free.get(1));
        }
    }

    @Test
    public void colourFramesAveragedIntoGreyBeforeTheMotionEstimator() {
        List<int[]> seen = new ArrayList<>();
        SampleSource<ByteImage, Pose2D> grey = new SampleSource<ByteImage, Pose2D>() {
            public boolean sampleInto(ByteImage frame) { seen.add(new int[]{frame.width, frame.get(0, 0), frame.get(1, 0)}); return frame.get(0, 0) == 20; }
            public long getTotal() { return seen.size() - 1; }
            public Class<Pose2D> getElementType() { return Pose2D.class; }
            public Pose2D getCurrent() { return null; }
            public void flush() {}
            public void reset() {}
        };
        DelegatingSampler<ByteImage, Pose2D> colour = new DelegatingSampler<>(grey, ByteImage.class);
        Consumer<ByteImage> frame = new Consumer<>(ByteImage.class, 2, 1, 3);
        int[][] pixels = {{10, 20, 30}, {0, 200, 250}};
        for (int x = 0; x < 2; x++)
            for (int b = 0; b < 3; b++)
                frame.getBand(b).set(x, 0, pixels[x][b]);
        assertTrue(colour.sampleInto(frame));
        assertEquals(1, seen.size());
        assertEquals(2, seen.get(0)[0]);
        assertEquals(20, seen.get(0)[1]);
        assertEquals(150, seen.get(0)[2]);
        assertEquals(0, colour.getTotal());
        assertEquals(Pose2D.class, colour.getElementType());
    }
}
