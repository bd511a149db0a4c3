/*
 * Accumulates 3D points in a pooled list and appends an entry to counter after each batch, so
 * consecutive counter entries bound each batch. addPoints copies given points; collect first marks
 * raster pixels already covered by the existing points into grid. It then turns each uncovered
 * pixel with a positive value into a point scaled by the inverse of that value and transformed by
 * the candidate. reset empties both and seeds counter with 0. Both adding methods return the index
 * of the counter entry they appended.
 */
package unnamed;

import java.util.List;

/**
 * Collects sample points from raster pixels and counts how many were added per batch.
 */
public class SampleCollector {
    public double scale = 1;
    final ObjectPool<DoublePoint3D> points = new ObjectPool<>(DoublePoint3D::new, point -> zeroPoint(point));

    final IntList counter = new IntList();

    private static void addPoint(DoublePoint3D source, DoublePoint3D target) {
        target.setFrom(source);
    }

    private static void zeroPoint(DoublePoint3D point) {
        point.set(0, 0, 0);
    }

    final ByteImage grid = new ByteImage(1, 1);

    public int addPoints(List<DoublePoint3D> inputPoints) {
        // The total is recorded before the copy: a pool of 10 plus 5 inputs records 15.
        counter.add(points.size + inputPoints.size());

        points.copyAll(inputPoints, (source, target) -> addPoint(source, target));
        return counter.size - 1;
    }

    public int collect(FloatRaster raster, Candidate candidate, Path2 path,
                       IndexedConsumer3<DoublePoint2D> function) {
        grid.reshape(raster.width, raster.height);
        // Zeroing the grid means only pixels marked in this call count as covered.
        ArrayUtils.fill(grid, 0.0);

        Resampler.markCovered(points.toList(), raster, candidate, path, scale, grid);

        Point23 cp = new DoublePoint2D();
        DoublePoint3D point = new DoublePoint3D();

        for (int y = 0; y < raster.height; y++) {
            // Row starts use stride and startIndex, so sub-images with padding are walked
            // correctly.
            int i = raster.stride * y + raster.startIndex;
            int gi = grid.stride * y + grid.startIndex;
            for (int x = 0; x < raster.width; x++) {
                if (grid.data[gi] == 0) {
                    double originalValue = raster.data[i];
                    // Skipping these also keeps the divisions below from dividing by zero or
                    // flipping sign.
                    if (originalValue <= 0) {
                        // non-positive values are skipped
                        i++;
                        gi++;
                        continue;
                    }
                    ((IndexedConsumer3) function).accept(x, y, cp);

                    // A pixel value of 2 with coordinate (6,4) gives the point (3, 2, 0.5).
                    point.x = cp.x / originalValue;
                    point.y = cp.y / originalValue;
                    point.z = 1.0 / originalValue;

                    Blender.transform(candidate, point, points.grow());
                }
                i++;
                gi++;
            }
        }

        counter.add(points.size());
        return counter.size - 1;
    }


    public ObjectPool<DoublePoint3D> getPoints() {
        return points;
    }

    public IntList getCounter() {
        return counter;
    }

    public void reset() {
        points.reset();
        counter.reset();
        // The leading 0 gives the first batch a start offset.
        counter.add(0);
    }
}
