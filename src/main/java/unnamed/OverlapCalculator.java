/*
 * Computes the area two polygons share on an integer grid. Both polygons are scaled from their
 * joint bounding box to about 5·10^8 units per axis and stored as closed segment arrays. Each
 * proper crossing of an A edge with a B edge adds trapezoid terms for the edge pieces and records
 * a winding change. Each polygon's edges are then weighted by the other polygon's winding count,
 * and the sum is scaled back to input units.
 */
package unnamed;

public class OverlapCalculator {

    static final double SCALE = 5.0E8;
    static final double HALF_SCALE = 2.5E8;

    private long doubledArea;
    private double scaleX;
    private double scaleY;

    /**
     * Gives twice the signed area of triangle o, a, b, that is (a−o)×(b−o). It works in long
     * because products of grid values near 2.5·10^8 would overflow int.
     */
    private static long cross(GridPoint o, GridPoint a, GridPoint b) {
        return (long) a.x * b.y - (long) a.y * b.x
                + (long) o.x * (a.y - b.y) + (long) o.y * (b.x - a.x);
    }

    private void accumulateArea(int x1, int y1, int x2, int y2, int sign) {
        // Signed trapezoid term (x2−x1)(y1+y2)/2 times the weight sign; for example (0,0)→(4,2)
        // with sign 1 adds 4·2/2 = 4.
        doubledArea += (long) sign * (x2 - x1) * (y1 + y2) / 2L;
    }

    private void applyCrossing(Segment sAlive, Segment eAlive, Segment sDead, Segment eDead,
                               double weightAlive, double totalAlive,
                               double weightDead, double totalDead) {
        // The weights are same-signed endpoint distances to the other edge's line, so this is the
        // crossing's fraction along the edge from its start; weights 1 and 3 give 0.25.
        double lerpAlive = weightAlive / (weightAlive + totalAlive);
        double lerpDead = weightDead / (weightDead + totalDead);

        int ax = sAlive.point.x;
        int ay = sAlive.point.y;
        int bx = eAlive.point.x;
        int by = eAlive.point.y;
        accumulateArea(
                (int) (ax + (bx - ax) * lerpAlive),
                (int) (ay + (by - ay) * lerpAlive),
                bx, by, 1);

        int cx = eDead.point.x;
        int cy = eDead.point.y;
        int dx = sDead.point.x;
        int dy = sDead.point.y;
        accumulateArea(cx, cy,
                (int) (dx + (cx - dx) * lerpDead),
                (int) (dy + (cy - dy) * lerpDead), 1);

        // accumulateWinding applies these winding changes after each edge: +1 after the first edge
        // passed in and −1 after the second.
        ++sAlive.degree;
        --sDead.degree;
    }

    private void buildSegments(Polygon poly, Segment[] segs, int flags, BoundingBox2 clip) {
        for (int i = poly.size() - 1; i >= 0; --i) {
            segs[i] = new Segment();
            segs[i].point = new GridPoint();
            // Clears the low three bits, then sets the polygon tag (0 or 2) and, in x only, the
            // index parity. No A vertex can equal a B vertex, and neighbouring vertices differ in
            // x.
            segs[i].point.x = (int) (((poly.getPoint(i).getX() - clip.min.x) * scaleX) - HALF_SCALE)
                    & ~7 | flags | (i & 1);
            segs[i].point.y = (int) (((poly.getPoint(i).getY() - clip.min.y) * scaleY) - HALF_SCALE)
                    & ~7 | flags;
        }
        // With an odd count, vertex 0 and the last vertex share x parity, so vertex 0 gets a low y
        // bit instead; segs[size] is the same object, so the closing edge sees it.
        segs[0].point.y += poly.size() & 1;
        segs[poly.size()] = segs[0];

        for (int i = poly.size() - 1; i >= 0; --i) {
            int sx = segs[i].point.x;
            int ex = segs[i + 1].point.x;
            segs[i].xRange = sx < ex
                    ? new Interval(sx, ex)
                    : new Interval(ex, sx);
            int sy = segs[i].point.y;
            int ey = segs[i + 1].point.y;
            segs[i].yRange = sy < ey
                    ? new Interval(sy, ey)
                    : new Interval(ey, sy);
            segs[i].degree = 0;
        }
    }

    private void accumulateWinding(Segment[] segsA, int sizeA, Segment[] segsB, int sizeB) {
        GridPoint probe = segsA[0].point;
        int w = 0;
        // Counts B's winding around probe, using only B edges whose x range strictly spans
        // probe.x. Because bit 1 of x is the tag, probe.x never equals a B endpoint.
        for (int j = sizeB - 1; j >= 0; --j) {
            if (!(segsB[j].xRange.start < probe.x)) continue;
            if (!(probe.x < segsB[j].xRange.end)) continue;

            long orient = cross(probe, segsB[j].point, segsB[j + 1].point);
            boolean above = 0L < orient;

            boolean ascending = segsB[j].point.x < segsB[j + 1].point.x;
            if (above == ascending) {
                w += above ? -1 : 1;
            }
        }

        // w is the winding at the start of edge i. A nonzero w weights the edge's term, and then
        // the crossings recorded on that edge update w.
        for (int i = 0; i < sizeA; ++i) {
            if (w != 0) {
                accumulateArea(segsA[i].point.x, segsA[i].point.y,
                        segsA[i + 1].point.x, segsA[i + 1].point.y, w);
            }
            w += segsA[i].degree;
        }
    }

    private double computeOverlap(Polygon polyA, Polygon polyB) {
        if (polyA.size() < 3 || polyB.size() < 3) return 0.0;

        Segment[] segsA = new Segment[polyA.size() + 1];
        Segment[] segsB = new Segment[polyB.size() + 1];

        BoundingBox2 clip = new BoundingBox2(Double.MAX_VALUE, Double.MAX_VALUE,
                -Double.MAX_VALUE, -Double.MAX_VALUE);
        computeBounds(polyA, clip);
        computeBounds(polyB, clip);
        scaleX = SCALE / (clip.max.x - clip.min.x);
        scaleY = SCALE / (clip.max.y - clip.min.y);

        buildSegments(polyA, segsA, 0, clip);
        buildSegments(polyB, segsB, 2, clip);

        for (int i = 0; i < polyA.size(); ++i) {
            for (int j = 0; j < polyB.size(); ++j) {
                if (!intervalsOverlap(segsA[i].yRange, segsB[j].yRange)) continue;
                if (!intervalsOverlap(segsA[i].xRange, segsB[j].xRange)) continue;

                long side0 = -cross(segsA[i].point, segsB[j].point, segsB[j + 1].point);
                long side1 = cross(segsA[i + 1].point, segsB[j].point, segsB[j + 1].point);
                int s0neg = side0 < 0 ? 1 : 0;
                int s1neg = side1 < 0 ? 1 : 0;
                // side0 is negated, so equal signs mean A's endpoints lie on opposite sides of B's
                // line; inA0 and inA1 below test this the other way round.
                if (s0neg != s1neg) continue;

                long inA0 = cross(segsB[j].point, segsA[i].point, segsA[i + 1].point);
                long inA1 = -cross(segsB[j + 1].point, segsA[i].point, segsA[i + 1].point);
                int lNeg = inA0 < 0 ? 1 : 0;
                int rNeg = inA1 < 0 ? 1 : 0;
                if (lNeg != rNeg) continue;

                // This sign picks which edge gets the +1 degree and which pair of weights each
                // edge uses.
                if (s0neg != 0) {
                    applyCrossing(segsA[i], segsA[i + 1], segsB[j], segsB[j + 1],
                            side0, side1, inA0, inA1);
                } else {
                    applyCrossing(segsB[j], segsB[j + 1], segsA[i], segsA[i + 1],
                            inA0, inA1, side0, side1);
                }
            }
        }

        accumulateWinding(segsA, polyA.size(), segsB, polyB.size());
        accumulateWinding(segsB, polyB.size(), segsA, polyA.size());

        return doubledArea / (scaleX * scaleY);
    }

    private static boolean intervalsOverlap(Interval a, Interval b) {
        return a.start < b.end && b.start < a.end;
    }

    private static void computeBounds(Polygon poly, BoundingBox2 out) {
        ShapeBounds.extendBounds(poly, out);
    }

    public double intersectionArea(Polygon polyA, Polygon polyB) {
        doubledArea = 0;
        scaleX = 0;
        scaleY = 0;
        return computeOverlap(polyA, polyB);
    }

    static class Interval {
        int start;
        int end;

        Interval(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    static class Segment {
        GridPoint point;
        Interval xRange;
        Interval yRange;
        int degree;
    }
}
