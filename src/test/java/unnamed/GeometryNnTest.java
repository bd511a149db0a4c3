package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.ddogleg.nn.ConfigNearestNeighborSearch;
import org.junit.Test;

public class GeometryNnTest {

    @Test
    public void poseComposedWithItsInverseIsIdentity() {
        Pose2D a = new Pose2D(3, -2, 0.7);
        Pose2D identity = a.compose(a.inverse(null), null);
        assertEquals(0, identity.getX(), 1e-12);
        assertEquals(0, identity.getY(), 1e-12);
        assertEquals(0, identity.getYaw(), 1e-12);

        // a then b moves a point as a followed by b: (1,0) under a is (3+cos .7, -2+sin .7); b rotates by pi/2, shifts (1,1)
        Pose2D b = new Pose2D(1, 1, Math.PI / 2);
        Pose2D ab = new Pose2D(1, 0, 0).compose(a, null).compose(b, null);
        double ax = 3 + Math.cos(0.7), ay = -2 + Math.sin(0.7);
        assertEquals(1 - ay, ab.getX(), 1e-12);
        assertEquals(1 + ax, ab.getY(), 1e-12);
        assertEquals(0.7 + Math.PI / 2, ab.getYaw(), 1e-12);
    }

    /** Squared Euclidean distance between double[2] points. */
    private static final Distance<double[]> EUCLID = new Distance<double[]>() {
        @Override public double squaredDistance(double[] a, double[] b) {
            double dx = a[0] - b[0], dy = a[1] - b[1];
            return dx * dx + dy * dy;
        }
        @Override public double valueAt(double[] p, int i) { return p[i]; }
        @Override public int length() { return 2; }
    };

    /** The points' indexes, nearest to query first (brute force). */
    private static Integer[] byDistance(List<double[]> points, double[] query) {
        Integer[] order = new Integer[points.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        java.util.Arrays.sort(order, (i, j) -> Double.compare(EUCLID.squaredDistance(query, points.get(i)), EUCLID.squaredDistance(query, points.get(j))));
        return order;
    }

    @Test
    public void exhaustiveSearchAgreesWithBruteForce() {
        Random rand = new Random(3);
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i < 200; i++)
            points.add(new double[]{rand.nextDouble() * 10, rand.nextDouble() * 10});
        CandidateSource<double[]> search = new NearestNeighborIndex<>(EUCLID);
        search.setPoints(points, false);
        CandidateSource.Finder<double[]> finder = search.createFinder();
        NeighborList<double[]> found = new NeighborList<>();
        ObjectPool<NeighborList<double[]>> hits = new ObjectPool<>(NeighborList::new);

        for (int q = 0; q < 20; q++) {
            double[] query = {rand.nextDouble() * 10, rand.nextDouble() * 10};
            Integer[] order = byDistance(points, query);

            assertTrue(finder.findNearest(query, -1, found));
            assertEquals((int) order[0], found.index);
            assertSame(points.get(order[0]), found.item);
            assertEquals(EUCLID.squaredDistance(query, found.item), found.distance, 0);

            finder.findAll(query, -1, 5, hits);
            assertEquals(5, hits.size);
            for (int k = 0; k < 5; k++)
                assertEquals((int) order[k], hits.get(k).index);
        }
    }

    @Test
    public void kdTreeAndForestSearchesAgreeWithBruteForce() {
        Random rand = new Random(5);
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i < 300; i++)
            points.add(new double[]{rand.nextDouble() * 10, rand.nextDouble() * 10});
        ConfigNearestNeighborSearch kd = new ConfigNearestNeighborSearch();
        kd.type = ConfigNearestNeighborSearch.Type.KD_TREE;
        ConfigNearestNeighborSearch forest = new ConfigNearestNeighborSearch();
        forest.type = ConfigNearestNeighborSearch.Type.RANDOM_FOREST;
        forest.randomForest.maxNodesSearched = 100000; // enough nodes to visit every leaf: the answers are exact
        List<CandidateSource<double[]>> searches = List.of(NeighborSearchFactory.create(kd, EUCLID),
                NeighborSearchFactory.create(forest, EUCLID), NeighborSearchFactory.createLinear(EUCLID));
        ObjectPool<NeighborList<double[]>> hits = new ObjectPool<>(NeighborList::new);
        NeighborList<double[]> found = new NeighborList<>();
        for (CandidateSource<double[]> search : searches) {
            search.setPoints(points, false);
            CandidateSource.Finder<double[]> finder = search.createFinder();
            for (int q = 0; q < 20; q++) {
                double[] query = {rand.nextDouble() * 10, rand.nextDouble() * 10};
                Integer[] order = byDistance(points, query);

                assertTrue(finder.findNearest(query, -1, found));
                assertEquals((int) order[0], found.index);
                assertSame(points.get(order[0]), found.item);
                assertEquals(EUCLID.squaredDistance(query, found.item), found.distance, 1e-12);

                // the 6 nearest, in any order; within a radius between the 3rd and 4th nearest's distances only the 3 nearest
                finder.findAll(query, -1, 6, hits);
                java.util.Set<Integer> got = new java.util.HashSet<>();
                for (int k = 0; k < hits.size; k++) got.add(hits.get(k).index);
                assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(order).subList(0, 6)), got);
                finder.findAll(query, (EUCLID.squaredDistance(query, points.get(order[2])) + EUCLID.squaredDistance(query, points.get(order[3]))) / 2, 6, hits);
                got.clear();
                for (int k = 0; k < hits.size; k++) got.add(hits.get(k).index);
                assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(order).subList(0, 3)), got);
            }
        }
        // a kd-tree built anew over other points answers from those
        CandidateSource<double[]> search = searches.get(0);
        search.setPoints(List.of(new double[]{7, 7}, new double[]{1, 1}), false);
        assertTrue(search.createFinder().findNearest(new double[]{0, 0}, -1, found));
        assertEquals(1, found.index);
        assertFalse(search.createFinder().findNearest(new double[]{4, 4}, 1.0, found));
    }

    @Test
    public void packedShortPointsReadBackAndVisitorEditsAreKept() {
        ShortPairStore store = new ShortPairStore();
        VectorPoint p = new VectorPoint();
        p.x = 3;
        p.y = -4;
        store.append(p);
        store.append(300, 7);
        store.append(-1, 0);
        assertEquals(3, store.size());
        store.getInto(1, p);
        assertEquals(300, p.x);
        assertEquals(7, p.y);
        // the visitor sees elements 1 and 2 with their indexes; what it sets is written back
        List<Integer> seen = new ArrayList<>();
        store.visitRange(1, 3, (i, q) -> { seen.add(i); q.x += 10; });
        assertEquals(List.of(1, 2), seen);
        assertEquals(310, store.get(1).x);
        assertEquals(9, store.get(2).x);
        assertEquals(-4, store.get(0).y);
        store.reset();
        assertEquals(0, store.size());
    }

    @Test
    public void fisheyeProjectionMatchesTheKannalaBrandtModel() {
        SphericalTransform camera = new SphericalTransform();
        camera.fx = 300; camera.fy = 310; camera.skew = 0.5; camera.cx = 320; camera.cy = 240;
        camera.radialCoeffs = new double[]{1.0, 0.05, -0.01};
        // symmetric only: radius = theta + 0.05 theta^3 - 0.01 theta^5, along the ray's direction around the axis
        PointProjection symmetric = new CurvePointMapper(camera);
        FloatPoint2D uv = new FloatPoint2D();
        symmetric.mapPoint(0, 0, 2, uv);
        assertEquals(320, uv.x, 1e-4);
        assertEquals(240, uv.y, 1e-4);
        double theta = Math.atan2(5, 12), r = theta + 0.05 * Math.pow(theta, 3) - 0.01 * Math.pow(theta, 5);
        symmetric.mapPoint(3, 4, 12, uv);
        assertEquals(300 * r * 0.6 + 0.5 * r * 0.8 + 320, uv.x, 1e-3);
        assertEquals(310 * r * 0.8 + 240, uv.y, 1e-3);

        // with the asymmetric terms it agrees with BoofCV's projection of the same camera
        camera.asymmetryCoeffs = new double[]{0.02, 0.001};
        camera.asymmetryBasis = new double[]{0.3, -0.2, 0.1, 0.05};
        camera.tangentialCoeffs = new double[]{-0.01, 0.002};
        camera.tangentialBasis = new double[]{0.1, 0.4, -0.3, 0.2};
        PointProjection full = new CurvePointMapper(camera);
        boofcv.struct.calib.CameraKannalaBrandt kb = new boofcv.struct.calib.CameraKannalaBrandt()
                .fsetK(300, 310, 0.5, 320, 240).fsetSymmetric(1.0, 0.05, -0.01).fsetRadial(0.02, 0.001)
                .fsetRadialTrig(0.3, -0.2, 0.1, 0.05).fsetTangent(-0.01, 0.002).fsetTangentTrig(0.1, 0.4, -0.3, 0.2);
        boofcv.alg.distort.kanbra.KannalaBrandtStoP_F64 reference = new boofcv.alg.distort.kanbra.KannalaBrandtStoP_F64(kb);
        georegression.struct.point.Point2D_F64 expected = new georegression.struct.point.Point2D_F64();
        float[][] rays = {{3, 4, 12}, {-1, 0.5f, 1}, {0.2f, -2, 1.5f}};
        for (float[] ray : rays) {
            full.mapPoint(ray[0], ray[1], ray[2], uv);
            reference.compute(ray[0], ray[1], ray[2], expected);
            assertEquals(expected.x, uv.x, 1e-2);
            assertEquals(expected.y, uv.y, 1e-2);
        }
        // the mapper keeps its own copy of the camera
        camera.fx = 1;
        full.mapPoint(3, 4, 12, uv);
        reference.compute(3, 4, 12, expected);
        assertEquals(expected.x, uv.x, 1e-2);
    }

    @Test
    public void searchRadiusLimitsTheAnswers() {
        List<double[]> points = new ArrayList<>();
        points.add(new double[]{0, 0});
        points.add(new double[]{3, 0});
        points.add(new double[]{0, 1});
        CandidateSource<double[]> search = new NearestNeighborIndex<>(EUCLID);
        search.setPoints(points, false);
        CandidateSource.Finder<double[]> finder = search.createFinder();

        // radius is in the distance's (squared) units: nothing within 0.5 of (5,5)
        NeighborList<double[]> found = new NeighborList<>();
        assertFalse(finder.findNearest(new double[]{5, 5}, 0.5, found));
        // points added after the finder was made are seen by it
        points.add(new double[]{5, 5.5});
        assertTrue(finder.findNearest(new double[]{5, 5}, 0.5, found));
        assertEquals(3, found.index);

        ObjectPool<NeighborList<double[]>> hits = new ObjectPool<>(NeighborList::new);
        finder.findAll(new double[]{0, 0}, 1.0, 10, hits);
        assertEquals(2, hits.size);
        assertEquals(0, hits.get(0).index);
        assertEquals(2, hits.get(1).index);
    }

    @Test
    public void lineFittedToPointsOnIt() {
        // the line x cos(0.5) + y sin(0.5) = 4, sampled along its direction
        double c = Math.cos(0.5), s = Math.sin(0.5);
        List<FloatPoint2D> points = new ArrayList<>();
        for (int t = -5; t <= 5; t++)
            points.add(new FloatPoint2D((float) (4 * c - t * s), (float) (4 * s + t * c)));
        LineFit fit = OrientationEstimator.fitOrientation(points, null);
        assertEquals(4, fit.a, 1e-4);
        assertEquals(0.5, fit.b, 1e-5);
    }

    private static OrientedPoint edgel(float x, float y, float angle) {
        OrientedPoint p = new OrientedPoint();
        p.set(x, y);
        p.angle = angle;
        return p;
    }

    @Test
    public void linePairMustAgreeWithItsEdgeOrientations() {
        // two points on the vertical line x = 2; the line's normal points along x (angle 0)
        List<OrientedPoint> pair = new ArrayList<>();
        pair.add(edgel(2, 0, 0.05f));
        pair.add(edgel(2, 3, -0.05f));
        AngleToleranceFilter generator = new AngleToleranceFilter(0.1f);
        LineFit line = new LineFit();
        assertTrue(generator.generate(pair, line));
        assertEquals(2, Math.abs(line.a), 1e-5);
        assertEquals(0, Math.sin(line.b), 1e-5);

        // an edge across the line (normal at pi/2) is refused
        pair.set(1, edgel(2, 3, (float) (Math.PI / 2)));
        assertFalse(generator.generate(pair, line));
    }

    @Test
    public void pixelToNormalizedUndoesTheCameraMatrix() {
        ViewParams camera = new ViewParams();
        camera.scaleX = 500; camera.scaleY = 400; camera.skewX = 2; camera.transX = 320; camera.transY = 240;
        double nx = 0.1, ny = -0.2;
        float px = (float) (camera.scaleX * nx + camera.skewX * ny + camera.transX);
        float py = (float) (camera.scaleY * ny + camera.transY);

        Transformable toNormalized = new AffineMap().setFromParams(camera);
        FloatPoint2D out = new FloatPoint2D();
        toNormalized.copy().transform(px, py, out);
        assertEquals(nx, out.x, 1e-6);
        assertEquals(ny, out.y, 1e-6);
    }

    @Test
    public void distortedPixelMapsBackToItsNormalizedPoint() {
        Link camera = new Link(2);
        camera.fx = 500; camera.fy = 480; camera.skew = 1; camera.cx = 320; camera.cy = 240;
        camera.coefficients[0] = -0.2; camera.coefficients[1] = 0.05;
        camera.tangential1 = 0.001; camera.tangential2 = -0.002;

        // the camera sees the normalized point (0.3, -0.25) through its lens
        double x = 0.3, y = -0.25, r2 = x * x + y * y;
        double radial = 1 + camera.coefficients[0] * r2 + camera.coefficients[1] * r2 * r2;
        double dx = x * radial + 2 * camera.tangential1 * x * y + camera.tangential2 * (r2 + 2 * x * x);
        double dy = y * radial + camera.tangential1 * (r2 + 2 * y * y) + 2 * camera.tangential2 * x * y;
        float px = (float) (camera.fx * dx + camera.skew * dy + camera.cx);
        float py = (float) (camera.fy * dy + camera.cy);

        Transformable toNormalized = new Transform2D().setFrom(camera);
        FloatPoint2D out = new FloatPoint2D();
        toNormalized.transform(px, py, out);
        assertEquals(x, out.x, 1e-4);
        assertEquals(y, out.y, 1e-4);
        // the copy carries the same lens
        toNormalized.copy().transform(px, py, out);
        assertEquals(x, out.x, 1e-4);
    }

    @Test
    public void closestPointOnEllipseLiesAlongTheNormal() {
        EllipseRotated ellipse = new EllipseRotated(1, 2, 3, 1, 0.3f);
        double t0 = 0.8, c = Math.cos(0.3), s = Math.sin(0.3);
        // the ellipse point at t0 and its outward normal, in the ellipse's frame
        double lx = 3 * Math.cos(t0), ly = Math.sin(t0);
        double nx = Math.cos(t0) / 3, ny = Math.sin(t0), norm = Math.hypot(nx, ny);
        double px = lx + 0.5 * nx / norm, py = ly + 0.5 * ny / norm;
        FloatPoint2D outside = new FloatPoint2D((float) (1 + c * px - s * py), (float) (2 + s * px + c * py));

        FloatPoint2D closest = GeometryUtil.fitPath(ellipse, outside);
        assertEquals(1 + c * lx - s * ly, closest.x, 1e-4);
        assertEquals(2 + s * lx + c * ly, closest.y, 1e-4);
    }

    @Test
    public void equirectangularPixelsAndRaysOnTheSphere() {
        PixelGrid grid = new PixelGrid();
        grid.setSize(360, 181);
        Point2 ray = new Point2();
        // pixel (90, 45): longitude -pi/2, latitude -pi/4
        grid.rayThrough(90, 45, ray);
        assertEquals(0, ray.x, 1e-6);
        assertEquals(-Math.sqrt(0.5), ray.y, 1e-6);
        assertEquals(Math.sqrt(0.5), ray.z, 1e-6);

        FloatPoint2D pixel = new FloatPoint2D();
        for (int y = 0; y < 181; y += 30)
            for (int x = 0; x < 360; x += 45) {
                LatLon angles = new LatLon();
                grid.toNormalized(x, y, angles);
                grid.toPixelPoint(angles.lat, angles.lon, pixel);
                assertEquals(x, pixel.x, 1e-3);
                assertEquals(y, pixel.y, 1e-3);
                // the flipped image reads rows from the bottom
                grid.toNormalizedFlipped(x, 180 - y, angles);
                grid.toPixelPoint(angles.lat, angles.lon, pixel);
                assertEquals(y, pixel.y, 1e-3);
            }

        // longitudes past pi wrap around to the left edge; latitudes past the pole stay on the last row
        grid.toPixelPoint(3f, (float) (Math.PI + 0.1), pixel);
        assertEquals(360 * 0.1 / (2 * Math.PI), pixel.x, 1e-3);
        assertEquals(180, pixel.y, 1e-3);
    }

    @Test
    public void ellipseToConicAndBack() {
        EllipseRotated ellipse = new EllipseRotated(2, -1, 4, 2, 0.4f);
        ConicCoefficients conic = EllipseMath.toConic(ellipse, null);
        FloatPoint2D on = EllipseMath.pointOnEllipse(1.1f, ellipse, null);
        assertEquals(0, EllipseMath.evaluateConic(on.x, on.y, conic), 1e-5);
        assertTrue(EllipseMath.evaluateConic(2, -1, conic) < 0);

        EllipseRotated back = EllipseMath.toEllipse(conic, null);
        assertEquals(2, back.center.x, 1e-4);
        assertEquals(-1, back.center.y, 1e-4);
        assertEquals(4, back.majorAxis, 1e-4);
        assertEquals(2, back.minorAxis, 1e-4);
        assertEquals(0.4, back.angle, 1e-4);
        assertEquals(1.1, EllipseMath.pointAngle(on, ellipse), 1e-4);
    }

    /** Distance of c from the line through p and q. */
    private static double distance(FloatPoint2D p, FloatPoint2D q, double cx, double cy) {
        double dx = q.x - p.x, dy = q.y - p.y;
        return Math.abs(dx * (cy - p.y) - dy * (cx - p.x)) / Math.hypot(dx, dy);
    }

    @Test
    public void fourLinesTouchTwoSeparateEllipses() {
        EllipseRotated a = new EllipseRotated(0, 0, 2, 1, 0.3f);
        EllipseRotated b = new EllipseRotated(8, 1, 1.5f, 1, -0.5f);
        FloatPoint2D[] p = new FloatPoint2D[8];
        for (int i = 0; i < 8; i++) p[i] = new FloatPoint2D();
        assertTrue(EllipseMath.intersects(a, b, p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7]));
        ConicCoefficients ca = EllipseMath.toConic(a, null), cb = EllipseMath.toConic(b, null);
        for (int i = 0; i < 4; i++) {
            // each point lies on its ellipse, and the line through the pair touches both: the ellipse's
            // points nearest to the line are on it
            assertEquals(0, EllipseMath.evaluateConic(p[i].x, p[i].y, ca), 1e-3);
            assertEquals(0, EllipseMath.evaluateConic(p[i + 4].x, p[i + 4].y, cb), 1e-3);
            double nearestA = Double.MAX_VALUE, nearestB = Double.MAX_VALUE;
            for (int k = 0; k < 3600; k++) {
                FloatPoint2D onA = EllipseMath.pointOnEllipse((float) (k * Math.PI / 1800), a, null);
                FloatPoint2D onB = EllipseMath.pointOnEllipse((float) (k * Math.PI / 1800), b, null);
                nearestA = Math.min(nearestA, distance(p[i], p[i + 4], onA.x, onA.y));
                nearestB = Math.min(nearestB, distance(p[i], p[i + 4], onB.x, onB.y));
            }
            assertEquals(0, nearestA, 1e-2);
            assertEquals(0, nearestB, 1e-2);
        }

        // overlapping ellipses have fewer than four common tangents
        assertFalse(EllipseMath.intersects(a, new EllipseRotated(1, 0, 2, 1, 0), p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7]));
    }

    @Test
    public void cornerIntensitiesOfAGradientCovariance() {
        // [[4, 1], [1, 2]]: eigenvalues 3 +- sqrt(2), determinant 7, trace 6
        Metric.Distance shiTomasi = new BoundCalculator();
        assertEquals(3 - Math.sqrt(2), shiTomasi.compute(4, 1, 2), 1e-6);
        QuadraticSurface harris = new QuadraticSurface(0.04f);
        assertEquals(7 - 0.04 * 36, harris.compute(4, 1, 2), 1e-5);
    }

    @Test
    public void angularSpreadOfSamplesFromTheirCovariance() {
        Stats2 stats = new Stats2();
        for (int i = 0; i < 5; i++)
            stats.addPoint(2 + i, 3 * i, 1);
        stats.computeAngle();
        // points on a line: the smaller eigenvalue is zero, so no spread
        assertEquals(0, stats.getAngle(), 1e-3);

        stats.clear();
        stats.addPoint(1, 0, 1);
        stats.addPoint(3, 0, 1);
        stats.addPoint(2, 1, 1);
        stats.addPoint(2, -1, 1);
        stats.computeAngle();
        // covariance 2/3 I around mean x = 2, seen at scale 3
        double s = Math.sqrt(2 / 3.0);
        assertEquals(Math.atan2(1, 3 * (2 - s)) - Math.atan2(1, 3 * (2 + s)), stats.getAngle(), 1e-5);
    }

    private static Polygon polygon(double... xy) {
        Polygon p = new Polygon();
        for (int i = 0; i < xy.length; i += 2) {
            DoublePoint2D v = new DoublePoint2D();
            v.set(xy[i], xy[i + 1]);
            p.vertices.add(v);
        }
        return p;
    }

    @Test
    public void overlapAreaOfTwoPolygons() {
        OverlapCalculator overlap = new OverlapCalculator();
        Polygon square = polygon(0, 0, 2, 0, 2, 2, 0, 2);
        assertEquals(1, overlap.intersectionArea(square, polygon(1, 1, 3, 1, 3, 3, 1, 3)), 1e-6);
        // a triangle inside the square overlaps by its own area
        assertEquals(0.5, overlap.intersectionArea(square, polygon(0.5, 0.5, 1.5, 0.5, 0.5, 1.5)), 1e-6);
        assertEquals(0, overlap.intersectionArea(square, polygon(5, 5, 6, 5, 6, 6)), 1e-6);
        // two points enclose nothing
        assertEquals(0, overlap.intersectionArea(square, polygon(0, 0, 1, 1)), 0);
    }

    private static DetectorCandidate square(double x0, double y0, double side) {
        DetectorCandidate c = new DetectorCandidate();
        c.reset();
        c.polygon = new Attribute3(4);
        c.polygon.get(0).set(x0, y0);
        c.polygon.get(1).set(x0 + side, y0);
        c.polygon.get(2).set(x0 + side, y0 + side);
        c.polygon.get(3).set(x0, y0 + side);
        ContactManager.updateStats(c);
        return c;
    }

    @Test
    public void squaresAreJoinedSideToSideKeepingTheBestContact() {
        DetectorCandidate a = square(0, 0, 2), b = square(2.5, 0, 2), c = square(0, 3, 1);
        assertEquals(1, a.center.x, 1e-12);
        assertEquals(1, a.center.y, 1e-12);
        assertEquals(2, a.largestSide, 1e-12);
        assertEquals(2, a.sideLengths[3], 1e-12);

        ContactManager graph = new ContactManager();
        // a's side 1 (upward) and b's side 3 (downward) are parallel: folded angle 0
        assertEquals(0, graph.separationDistance(a, 1, b, 3), 1e-12);
        assertTrue(graph.isWithinTolerance(a, 1, b, 3));
        assertTrue(graph.tryAddContact(a, 1, b, 3, 0.5));
        assertSame(b, a.edges[1].second);
        // a worse contact for a's side 1 is refused; a better one replaces it and frees b's side
        assertFalse(graph.tryAddContact(a, 1, c, 0, 0.7));
        assertTrue(graph.tryAddContact(a, 1, c, 0, 0.2));
        assertSame(c, a.edges[1].second);
        assertEquals(null, b.edges[3]);

        // the segment from a's centre to b's centre leaves a through side 1
        LineSegment track = new LineSegment(), tmp = new LineSegment();
        track.start = a.center;
        track.end = b.center;
        assertEquals(1, graph.findSeparatingIndex(a, track, new DoublePoint2D(), tmp));
    }

    @Test
    public void rigidMotionComposedWithItsInverseIsIdentity() {
        Pose3D a = new Pose3D();
        a.setEuler(1, -2, 0.5f, EulerOrder.XYZ, 0.3f, -0.4f, 1.1f);
        Pose3D identity = a.compose(a.invert(null), null);
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                assertEquals(r == c ? 1 : 0, identity.rotation.get(r, c), 1e-6);
        assertEquals(0, identity.translation.x, 1e-6);
        assertEquals(0, identity.translation.z, 1e-6);

        Point2 p = new Point2(0.2f, 3, -1);
        Point2 back = a.transformPointInverse(a.transformPoint(p, null), null);
        assertEquals(3, back.y, 1e-5);
        assertEquals(-1, back.z, 1e-5);
        Translation h = new Translation();
        h.x = 0.4f;
        h.y = 6;
        h.z = -2;
        h.w = 2;
        Translation hBack = a.transformNormalInverse(a.transformNormal(h, null), null);
        assertEquals(6, hBack.y, 1e-5);
        assertEquals(-2, hBack.z, 1e-5);

        // a turn of 1.1 rad about z given as Euler angles, quaternion or axis-angle is one rotation
        Pose3D euler = new Pose3D(), quat = new Pose3D(), rod = new Pose3D();
        euler.setEuler(0, 0, 0, EulerOrder.XYZ, 0, 0, 1.1f);
        quat.setRotationFrom(0, 0, 0, RotationType.QUATERNION, 0, 0, (float) Math.sin(0.55), (float) Math.cos(0.55));
        rod.setRotationFrom(0, 0, 0, RotationType.RODRIGUES, 0, 0, 1, 1.1f);
        for (int i = 0; i < 9; i++) {
            assertEquals(euler.rotation.data[i], quat.rotation.data[i], 1e-5);
            assertEquals(euler.rotation.data[i], rod.rotation.data[i], 1e-5);
        }
        assertEquals(Math.cos(1.1), euler.rotation.get(0, 0), 1e-6);
        assertEquals(Math.sin(1.1), euler.rotation.get(1, 0), 1e-6);
        assertEquals(Math.sin(1.1), euler.rotateVector(new Vector5(1, 0, 0), null).y, 1e-6);
    }

    @Test
    public void rotationMultipliedOnTheLeftKeepsTheFormerTurn() {
        // a turn about x, then one about z on the left: the rotation of a followed by b
        Pose3D a = new Pose3D(), b = new Pose3D();
        a.setEuler(0, 0, 0, EulerOrder.XYZ, 0.4f, 0, 0);
        b.setEuler(0, 0, 0, EulerOrder.XYZ, 0, 0, 0.7f);
        Pose3D both = a.compose(b, null);
        a.multiplyRotation(b.rotation);
        for (int i = 0; i < 9; i++)
            assertEquals(both.rotation.data[i], a.rotation.data[i], 1e-6);
    }

    @Test
    public void translateMovesThePoseByTheVector() {
        Pose3D a = new Pose3D();
        a.setTranslation(1, -2, 0.5f);
        a.translate(new Vector5(0.25f, 3, -1));
        assertEquals(1.25, a.translation.x, 1e-6);
        assertEquals(1, a.translation.y, 1e-6);
        assertEquals(-0.5, a.translation.z, 1e-6);
    }

    @Test
    public void convexHullKeepsTheCornersInAngleOrder() {
        org.ddogleg.struct.FastArray<FloatPoint2D> points = new org.ddogleg.struct.FastArray<>(FloatPoint2D.class);
        float[][] xy = {{2, 2}, {0, 0}, {4, 4}, {1, 3}, {4, 0}, {0, 4}, {2, 0}, {3, 1}};
        for (float[] p : xy)
            points.add(new FloatPoint2D(p[0], p[1]));
        HullPolygon hull = new HullPolygon();
        new PolarHull().process(points, hull);
        // (2,0) lies on the side from (0,0) to (4,0) and is dropped, like the inner points
        float[][] expected = {{0, 0}, {4, 0}, {4, 4}, {0, 4}};
        assertEquals(4, hull.vertexes.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], hull.vertexes.get(i).x, 0);
            assertEquals(expected[i][1], hull.vertexes.get(i).y, 0);
        }
    }

    @Test
    public void pointsArePickedSpreadOverTheImage() {
        org.ddogleg.struct.FastArray<DoublePoint2D> found = new org.ddogleg.struct.FastArray<>(DoublePoint2D.class);
        Random rand = new Random(5);
        // 40 points crowd the top-left quarter of a 100 x 100 image, 4 stand in each other quarter
        for (int i = 0; i < 52; i++) {
            DoublePoint2D p = new DoublePoint2D();
            int quarter = i < 40 ? 0 : (i - 40) / 4 + 1;
            p.set((quarter % 2) * 50 + rand.nextDouble() * 49, (quarter / 2) * 50 + rand.nextDouble() * 49);
            found.add(p);
        }
        org.ddogleg.struct.FastArray<DoublePoint2D> picked = new org.ddogleg.struct.FastArray<>(DoublePoint2D.class);
        new AbstractPointSampler.Point5Sampler().sample(100, 100, null, found, 16, picked);
        assertEquals(16, picked.size);
        int[] perQuarter = new int[4];
        for (int i = 0; i < picked.size; i++)
            perQuarter[(picked.get(i).x < 50 ? 0 : 1) + (picked.get(i).y < 50 ? 0 : 2)]++;
        assertEquals("[4, 4, 4, 4]", java.util.Arrays.toString(perQuarter));

        // no more points than asked for: all of them
        new AbstractPointSampler.Point5Sampler().sample(100, 100, null, found, 60, picked);
        assertEquals(52, picked.size);
    }

    @Test
    public void pointsSortedByAngleAroundTheirCentroid() {
        double[][] xy = {{5, 5}, {1, 1}, {1, 5}, {5, 1}};
        List<DoublePoint2D> points = new ArrayList<>();
        for (double[] p : xy) {
            DoublePoint2D point = new DoublePoint2D();
            point.set(p[0], p[1]);
            points.add(point);
        }
        // centroid (3, 3): from -pi upwards the corners come at -135, -45, 45 and 135 degrees
        List<DoublePoint2D> sorted = PointMath.sortByAngle(points);
        double[][] expected = {{1, 1}, {5, 1}, {5, 5}, {1, 5}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], sorted.get(i).x, 0);
            assertEquals(expected[i][1], sorted.get(i).y, 0);
        }
        assertEquals(3, PointMath.nearestWithin(4.5, 1.5, points, 1));
        assertEquals(-1, PointMath.nearestWithin(3, 3, points, 2));
    }

    @Test
    public void gaussianSampleIsTheMeanPlusTheCovariancesLowerFactorTimesTheDraw() {
        // covariance [[4, 2], [2, 5]] = L L^T with L = [[2, 0], [1, 2]]: the draw (0, 1) moves y alone, by 2
        DoubleDenseMatrix covar = new DoubleDenseMatrix(2, 2);
        covar.set(0, 0, 4);
        covar.set(0, 1, 2);
        covar.set(1, 0, 2);
        covar.set(1, 1, 5);
        Random draws = new Random() {
            double next = 1;
            @Override public synchronized double nextGaussian() { return next = 1 - next; }
        };
        DoublePoint2D mean = new DoublePoint2D();
        mean.set(10, 20);
        DoublePoint2D p = PointMath.sampleGaussian(mean, covar, 1, draws, null).get(0);
        assertEquals(10, p.x, 1e-12);
        assertEquals(22, p.y, 1e-12);
    }
    @Test
    public void ellipsesFoundInBinaryImageByContourFit() {
        // a filled ellipse centred at (40, 30), radii 15 and 8, turned by 0.3 rad, and a bar cut off by the image border (dropped)
        ByteImage image = new ByteImage(80, 60);
        double c = Math.cos(0.3), s = Math.sin(0.3);
        for (int y = 0; y < 60; y++)
            for (int x = 0; x < 80; x++) {
                double dx = x - 40, dy = y - 30;
                double u = dx * c + dy * s, v = -dx * s + dy * c;
                if ((u * u) / 225 + (v * v) / 64 <= 1 || (x < 30 && y >= 50 && y < 53))
                    image.set(x, y, 1);
            }
        EllipseFitter2 fitter = new EllipseFitter2(Connectivity.EIGHT);
        fitter.setUpperBound(OptionCode.of(1000));
        fitter.setLowerBound(OptionCode.of(20));
        for (boolean labelled : new boolean[]{false, true}) {
            fitter.setDirect(labelled);
            fitter.fit(image);
            List<EllipseFitter2.FitResult> found = fitter.getResults();
            assertEquals(1, found.size());
            Pose e = found.get(0).ellipse;
            assertEquals(40.5, e.center.x, 0.5);
            assertEquals(30.5, e.center.y, 0.5);
            assertEquals(15, e.radiusX, 1.0);
            assertEquals(8, e.radiusY, 1.0);
            assertEquals(0.3, e.heading, 0.05);
        }
    }
}
