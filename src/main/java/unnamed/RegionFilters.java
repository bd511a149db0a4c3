package unnamed;

/**
 * Runs a per-pixel function over an image's local windows of (2*radiusX+1) x (2*radiusY+1) pixels and writes its
 * results into the output image. The window pass covers the pixels whose whole window lies inside the image and
 * hands the function the data index of the window's center. The region pass covers the remaining border pixels and
 * hands the function the center and the window clipped to the image (min inclusive, max exclusive). Both passes
 * pass on the given scratch buffer.
 */
public class RegionFilters {

    public interface IntWindow { int apply(int srcIndex, Object aux); }
    public interface IntRegion { int apply(int xCenter, int yCenter, int xMin, int yMin, int xMax, int yMax, Object aux); }
    public interface FloatWindow { float apply(int srcIndex, Object aux); }
    public interface FloatRegion { float apply(int xCenter, int yCenter, int xMin, int yMin, int xMax, int yMax, Object aux); }
    public interface DoubleWindow { double apply(int srcIndex, Object aux); }
    public interface DoubleRegion { double apply(int xCenter, int yCenter, int xMin, int yMin, int xMax, int yMax, Object aux); }

    private interface WindowJob { void at(int x, int y, int srcIndex); }
    private interface RegionJob { void at(int x, int y, int xMin, int yMin, int xMax, int yMax); }

    public static void byteWindow(ByteImage src, int radiusX, int radiusY, ByteImage dst, Object aux, IntWindow f) {
        inner(src, radiusX, radiusY, (x, y, i) -> dst.data[dst.index(x, y)] = (byte) f.apply(i, aux));
    }

    public static void byteRegion(ByteImage src, int radiusX, int radiusY, ByteImage dst, Object aux, IntRegion f) {
        border(src, radiusX, radiusY, (x, y, x0, y0, x1, y1) -> dst.data[dst.index(x, y)] = (byte) f.apply(x, y, x0, y0, x1, y1, aux));
    }

    public static void shortWindow(UnsignedShortRaster src, int radiusX, int radiusY, UnsignedShortRaster dst, Object aux, IntWindow f) {
        inner(src, radiusX, radiusY, (x, y, i) -> dst.data[dst.index(x, y)] = (short) f.apply(i, aux));
    }

    public static void shortRegion(UnsignedShortRaster src, int radiusX, int radiusY, UnsignedShortRaster dst, Object aux, IntRegion f) {
        border(src, radiusX, radiusY, (x, y, x0, y0, x1, y1) -> dst.data[dst.index(x, y)] = (short) f.apply(x, y, x0, y0, x1, y1, aux));
    }

    public static void floatWindow(FloatRaster src, int radiusX, int radiusY, FloatRaster dst, Object aux, FloatWindow f) {
        inner(src, radiusX, radiusY, (x, y, i) -> dst.data[dst.index(x, y)] = f.apply(i, aux));
    }

    public static void floatRegion(FloatRaster src, int radiusX, int radiusY, FloatRaster dst, Object aux, FloatRegion f) {
        border(src, radiusX, radiusY, (x, y, x0, y0, x1, y1) -> dst.data[dst.index(x, y)] = f.apply(x, y, x0, y0, x1, y1, aux));
    }

    public static void doubleWindow(DoubleRaster src, int radiusX, int radiusY, DoubleRaster dst, Object aux, DoubleWindow f) {
        inner(src, radiusX, radiusY, (x, y, i) -> dst.data[dst.index(x, y)] = f.apply(i, aux));
    }

    public static void doubleRegion(DoubleRaster src, int radiusX, int radiusY, DoubleRaster dst, Object aux, DoubleRegion f) {
        border(src, radiusX, radiusY, (x, y, x0, y0, x1, y1) -> dst.data[dst.index(x, y)] = f.apply(x, y, x0, y0, x1, y1, aux));
    }

    private static void inner(ImageBase<?> src, int radiusX, int radiusY, WindowJob job) {
        for (int y = radiusY; y < src.height - radiusY; y++) {
            int index = src.startIndex + y * src.stride + radiusX;
            for (int x = radiusX; x < src.width - radiusX; x++) {
                job.at(x, y, index++);
            }
        }
    }

    private static void border(ImageBase<?> src, int radiusX, int radiusY, RegionJob job) {
        for (int y = 0; y < src.height; y++) {
            boolean borderRow = y < radiusY || y >= src.height - radiusY;
            for (int x = 0; x < src.width; x++) {
                if (!borderRow && x >= radiusX && x < src.width - radiusX)
                    continue;
                job.at(x, y, Math.max(0, x - radiusX), Math.max(0, y - radiusY),
                        Math.min(src.width, x + radiusX + 1), Math.min(src.height, y + radiusY + 1));
            }
        }
    }
}
