package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds blobs in a Gaussian scale space (Grid). Along each row the differences of neighbouring elements are taken;
 * a blob is a pixel whose difference is stronger than threshold and larger, or smaller, than its 26 neighbours in
 * position and blur, and which does not lie on an edge: the ratio of the difference's two principal curvatures
 * must stay below edgeRatio. Its position is refined by a parabola through the pixel and its neighbours along each
 * axis.
 */
public class SourceInfo {
    private final double threshold;
    private final double edgeRatio;
    private final List<Item> items = new ArrayList<>();
    private final List<FloatRaster> differences = new ArrayList<>();

    public SourceInfo(double threshold, double edgeRatio) {
        this.threshold = threshold;
        this.edgeRatio = edgeRatio;
    }

    /** Finds the blobs of the scale space, replacing the ones found before. */
    public void update(Grid grid) {
        items.clear();
        for (int i = 0; i < grid.rows.length; i++) {
            if (grid.isRowEmpty(i))
                break;
            FloatRaster[] elements = grid.rows[i].elements;
            while (differences.size() < elements.length - 1)
                differences.add(new FloatRaster(1, 1));
            for (int j = 0; j + 1 < elements.length; j++)
                subtract(elements[j + 1], elements[j], differences.get(j));
            int row = grid.firstRow + i;
            double pixelSize = grid.getRowCoordinate(row);
            // difference j lies at the blur of element j: column j - 1 of the row
            for (int j = 1; j + 1 < elements.length - 1; j++)
                detect(differences.get(j - 1), differences.get(j), differences.get(j + 1), grid.get(row, j - 1), pixelSize);
        }
    }

    /** The blobs found by the last update. */
    public List<Item> getItems() {
        return items;
    }

    private static void subtract(FloatRaster a, FloatRaster b, FloatRaster out) {
        out.reshape(a.width, a.height);
        for (int y = 0; y < a.height; y++)
            for (int x = 0; x < a.width; x++)
                out.set(x, y, a.get(x, y) - b.get(x, y));
    }

    private void detect(FloatRaster below, FloatRaster d, FloatRaster above, double scale, double pixelSize) {
        for (int y = 1; y < d.height - 1; y++) {
            for (int x = 1; x < d.width - 1; x++) {
                float v = d.get(x, y);
                if (Math.abs(v) <= threshold)
                    continue;
                boolean maximum = isExtremum(below, d, above, x, y, v, 1);
                boolean minimum = !maximum && isExtremum(below, d, above, x, y, v, -1);
                if (!maximum && !minimum)
                    continue;
                double dxx = d.get(x + 1, y) + d.get(x - 1, y) - 2 * v;
                double dyy = d.get(x, y + 1) + d.get(x, y - 1) - 2 * v;
                double dxy = (d.get(x + 1, y + 1) - d.get(x + 1, y - 1) - d.get(x - 1, y + 1) + d.get(x - 1, y - 1)) / 4;
                double trace = dxx + dyy;
                double det = dxx * dyy - dxy * dxy;
                if (det <= 0 || trace * trace * edgeRatio >= (edgeRatio + 1) * (edgeRatio + 1) * det)
                    continue;
                Item item = new Item();
                item.point.x = (x + peak(d.get(x - 1, y), v, d.get(x + 1, y))) * pixelSize;
                item.point.y = (y + peak(d.get(x, y - 1), v, d.get(x, y + 1))) * pixelSize;
                item.y = scale;
                item.fixed = minimum;
                items.add(item);
            }
        }
    }

    /** True when sign * v is larger than sign * each of the 26 neighbours. */
    private static boolean isExtremum(FloatRaster below, FloatRaster d, FloatRaster above, int x, int y, float v, int sign) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (sign * below.get(x + dx, y + dy) >= sign * v || sign * above.get(x + dx, y + dy) >= sign * v)
                    return false;
                if ((dx != 0 || dy != 0) && sign * d.get(x + dx, y + dy) >= sign * v)
                    return false;
            }
        }
        return true;
    }

    /** Offset from the middle sample to the top of the parabola through three samples. */
    private static double peak(float left, float middle, float right) {
        double curvature = left - 2 * middle + right;
        return curvature == 0 ? 0 : (left - right) / (2 * curvature);
    }

    /** A blob: its position in input pixels, its scale (the blur it was found at) and whether it is bright. */
    public static class Item {
        public final DoublePoint2D point = new DoublePoint2D();
        public double y;
        /** True for a bright blob, where the difference (more blur minus less) is a minimum. */
        public boolean fixed;
    }
}
