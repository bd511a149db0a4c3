package unnamed;

import java.util.Arrays;

/**
 * The integral of an image along a line segment. Pixel (i, j) covers the square [i, i+1) x [j, j+1) and holds
 * one value there, so the integral is the sum of each pixel's value times the length of the segment inside it.
 */
public class LineIntegral<T extends Copyable<T>> {
    private final BorderPolicy<T> pixels;
    private double[] cuts = new double[16];

    public LineIntegral(BorderPolicy<T> pixels) {
        this.pixels = pixels;
    }

    public void setImage(T image) {
        pixels.setCurrent(image);
    }

    /** True if (x, y) lies in the area the image's pixels cover, its edges included. */
    public boolean isInside(double x, double y) {
        T image = pixels.getCurrent();
        return x >= 0 && y >= 0 && x <= image.width && y <= image.height;
    }

    /** The integral from (x0, y0) to (x1, y1); both ends must be inside. */
    public double lineCost(double x0, double y0, double x1, double y1) {
        double dx = x1 - x0, dy = y1 - y0;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length == 0)
            return 0;
        // the parameters t in [0, 1] at which the segment crosses a pixel border
        int n = 0;
        int needed = (int) (Math.abs(Math.floor(x1) - Math.floor(x0)) + Math.abs(Math.floor(y1) - Math.floor(y0))) + 2;
        if (cuts.length < needed)
            cuts = new double[needed];
        cuts[n++] = 0;
        cuts[n++] = 1;
        n = addCrossings(x0, dx, n);
        n = addCrossings(y0, dy, n);
        Arrays.sort(cuts, 0, n);

        T image = pixels.getCurrent();
        double sum = 0;
        for (int i = 1; i < n; i++) {
            double piece = cuts[i] - cuts[i - 1];
            if (piece <= 0)
                continue;
            double t = (cuts[i] + cuts[i - 1]) / 2;
            int px = Math.min(image.width - 1, (int) Math.floor(x0 + t * dx));
            int py = Math.min(image.height - 1, (int) Math.floor(y0 + t * dy));
            sum += pixels.sample(px, py) * piece * length;
        }
        return sum;
    }

    private int addCrossings(double start, double delta, int n) {
        if (delta == 0)
            return n;
        double end = start + delta;
        for (double c = Math.floor(Math.min(start, end)) + 1; c < Math.max(start, end); c++)
            cuts[n++] = (c - start) / delta;
        return n;
    }
}
