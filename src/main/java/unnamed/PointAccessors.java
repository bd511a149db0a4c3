/*
 * Groups three PointAccessor implementations that expose integer pixel coordinates, and the raster
 * value at those coordinates, for integer, double and float point types. Each getValue reads the
 * FloatRaster at the point's x and y and does not use the index argument.
 */
package unnamed;

public class PointAccessors {
    public static class IntPointAccessor implements PointAccessor<VectorPoint> {
        @Override
        public int getX(VectorPoint point) {
            return point.x;
        }

        @Override
        public int getY(VectorPoint point) {
            return point.y;
        }

        @Override
        public float getValue(@Nullable2 FloatRaster raster, int index, VectorPoint point) {
            return raster.get(point.x, point.y);
        }
    }

    public static class DoublePointAccessor implements PointAccessor<DoublePoint2D> {
        @Override
        public int getX(DoublePoint2D point) {
            // The int cast truncates toward zero, so 2.7 becomes 2 and -0.5 becomes 0, not -1.
            return (int) point.x;
        }

        @Override
        public int getY(DoublePoint2D point) {
            return (int) point.y;
        }

        @Override
        public float getValue(@Nullable2 FloatRaster raster, int index, DoublePoint2D point) {
            // Uses the same truncated coordinates as getX and getY, so the value read always
            // matches the reported pixel.
            return raster.get((int) point.x, (int) point.y);
        }
    }

    public static class FloatPointAccessor implements PointAccessor<FloatPoint2D> {
        @Override
        public int getX(FloatPoint2D point) {
            // Same truncation toward zero as the double accessor, for example 3.9f becomes 3.
            return (int) point.x;
        }

        @Override
        public int getY(FloatPoint2D point) {
            return (int) point.y;
        }

        @Override
        public float getValue(@Nullable2 FloatRaster raster, int index, FloatPoint2D point) {
            return raster.get((int) point.x, (int) point.y);
        }
    }
}
