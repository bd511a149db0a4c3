package unnamed;

import java.util.ArrayList;
import java.util.List;
import org.ddogleg.struct.DogArray;
import org.ddogleg.struct.DogArray_F64;

/**
 * Finds blobs in an image and describes them by the directions of the image's gradient around them. The image goes
 * into a Gaussian scale space (Grid), blobs are found there (SourceInfo), and each blob is read in the gradient
 * of the scale-space image whose blur is nearest its scale (GridInterpolator). A blob gets one orientation for each
 * peak of its histogram of gradient directions at or above peakRatio times the highest one, and for each orientation a
 * descriptor: widthCells x widthCells cells around the blob, turned to the orientation, each a histogram of
 * histogramBins gradient directions relative to it, normalised to unit length with no entry above 0.2.
 */
public class NetworkSource {
    /** Bins of the orientation histogram. */
    static final int ORIENTATION_BINS = 36;
    /** The orientation window's Gaussian weight, in blob scales. */
    static final double ORIENTATION_SIGMA = 1.5;
    /** The width of a descriptor cell, in blob scales. */
    static final double CELL_SIZE = 3.0;
    /** The largest descriptor entry before the second normalisation. */
    static final double MAX_ENTRY = 0.2;

    private final Grid grid;
    private final SourceInfo detector;
    private final GridInterpolator derivatives = new GridInterpolator();
    private final int widthCells;
    private final int histogramBins;
    private final double peakRatio;

    private final List<SourceInfo.Item> points = new ArrayList<>();
    private final DogArray_F64 orientations = new DogArray_F64();
    private final DogArray<DoubleVector2> descriptors;
    private final double[] histogram = new double[ORIENTATION_BINS];

    public NetworkSource(Grid grid, SourceInfo detector, int widthCells, int histogramBins, double peakRatio) {
        this.grid = grid;
        this.detector = detector;
        this.widthCells = widthCells;
        this.histogramBins = histogramBins;
        this.peakRatio = peakRatio;
        int length = getDescriptorLength();
        descriptors = new DogArray<>(DoubleVector2.class, () -> new DoubleVector2(length));
    }

    /** Finds and describes the blobs of the image, replacing the ones found before. */
    public void process(FloatRaster image) {
        grid.push(image);
        detector.update(grid);
        derivatives.load(grid);
        derivatives.fillCells(grid);

        points.clear();
        orientations.reset();
        descriptors.reset();
        for (SourceInfo.Item item : detector.getItems()) {
            GridInterpolator.GridSample cell = derivatives.findNearest(item.y);
            // into the pixels of the row the gradient was taken in
            double x = item.point.x / cell.sampleX;
            double y = item.point.y / cell.sampleX;
            double scale = item.y / cell.sampleX;
            for (double angle : orientationsAt(cell, x, y, scale)) {
                points.add(item);
                orientations.add(angle);
                describe(cell, x, y, scale, angle, descriptors.grow());
            }
        }
    }

    public List<SourceInfo.Item> getPoints() {
        return points;
    }

    /** The orientation of each described point, in radians. */
    public DogArray_F64 getOrientations() {
        return orientations;
    }

    public DogArray<DoubleVector2> getDescriptors() {
        return descriptors;
    }

    public int getDescriptorLength() {
        return widthCells * widthCells * histogramBins;
    }

    /** The peaks of the histogram of gradient directions around (x, y), weighted by magnitude and distance. */
    private List<Double> orientationsAt(GridInterpolator.GridSample cell, double x, double y, double scale) {
        FloatRaster dx = cell.inputVector, dy = cell.outputVector;
        double sigma = ORIENTATION_SIGMA * scale;
        int radius = (int) Math.ceil(3 * sigma);
        int cx = (int) Math.round(x), cy = (int) Math.round(y);
        java.util.Arrays.fill(histogram, 0);
        for (int py = Math.max(0, cy - radius); py <= Math.min(dx.height - 1, cy + radius); py++) {
            for (int px = Math.max(0, cx - radius); px <= Math.min(dx.width - 1, cx + radius); px++) {
                double distSq = (px - x) * (px - x) + (py - y) * (py - y);
                if (distSq > radius * radius)
                    continue;
                double gx = dx.get(px, py), gy = dy.get(px, py);
                double angle = Math.atan2(gy, gx);
                int bin = (int) Math.floor((angle + Math.PI) / (2 * Math.PI) * ORIENTATION_BINS) % ORIENTATION_BINS;
                histogram[bin] += Math.hypot(gx, gy) * Math.exp(-distSq / (2 * sigma * sigma));
            }
        }
        double max = 0;
        for (double value : histogram)
            max = Math.max(max, value);
        List<Double> peaks = new ArrayList<>();
        if (max == 0)
            return peaks;
        for (int i = 0; i < ORIENTATION_BINS; i++) {
            double left = histogram[(i + ORIENTATION_BINS - 1) % ORIENTATION_BINS];
            double right = histogram[(i + 1) % ORIENTATION_BINS];
            double value = histogram[i];
            if (value < peakRatio * max || value <= left || value <= right)
                continue;
            // the top of the parabola through the bin and its neighbours
            double offset = (left - right) / (2 * (left - 2 * value + right));
            double angle = -Math.PI + (i + 0.5 + offset) * 2 * Math.PI / ORIENTATION_BINS;
            peaks.add(Math.atan2(Math.sin(angle), Math.cos(angle)));
        }
        return peaks;
    }

    /** The histograms of gradient directions, relative to angle, of the cells of a square turned to angle. */
    private void describe(GridInterpolator.GridSample cell, double x, double y, double scale, double angle,
                          DoubleVector2 out) {
        FloatRaster dx = cell.inputVector, dy = cell.outputVector;
        java.util.Arrays.fill(out.data, 0);
        double cellSize = CELL_SIZE * scale;
        double half = widthCells / 2.0;
        int radius = (int) Math.ceil(cellSize * (half + 1) * Math.sqrt(2));
        double c = Math.cos(angle), s = Math.sin(angle);
        double weightSigma = half;
        int cx = (int) Math.round(x), cy = (int) Math.round(y);
        for (int py = Math.max(0, cy - radius); py <= Math.min(dx.height - 1, cy + radius); py++) {
            for (int px = Math.max(0, cx - radius); px <= Math.min(dx.width - 1, cx + radius); px++) {
                // the pixel in the blob's frame, in cells, from the square's corner
                double u = ((px - x) * c + (py - y) * s) / cellSize;
                double v = (-(px - x) * s + (py - y) * c) / cellSize;
                double col = u + half - 0.5, row = v + half - 0.5;
                if (col <= -1 || col >= widthCells || row <= -1 || row >= widthCells)
                    continue;
                double gx = dx.get(px, py), gy = dy.get(px, py);
                double magnitude = Math.hypot(gx, gy) * Math.exp(-(u * u + v * v) / (2 * weightSigma * weightSigma));
                double direction = Math.atan2(gy, gx) - angle;
                double bin = (direction / (2 * Math.PI) - Math.floor(direction / (2 * Math.PI))) * histogramBins;
                addTrilinear(out.data, col, row, bin, magnitude);
            }
        }
        normalize(out.data);
        for (int i = 0; i < out.data.length; i++)
            out.data[i] = Math.min(out.data[i], MAX_ENTRY);
        normalize(out.data);
    }

    /** Spreads the value over the two nearest cells along each axis and the two nearest direction bins. */
    private void addTrilinear(double[] data, double col, double row, double bin, double value) {
        int c0 = (int) Math.floor(col), r0 = (int) Math.floor(row), b0 = (int) Math.floor(bin);
        double fc = col - c0, fr = row - r0, fb = bin - b0;
        for (int r = 0; r <= 1; r++) {
            int ri = r0 + r;
            if (ri < 0 || ri >= widthCells)
                continue;
            double wr = r == 0 ? 1 - fr : fr;
            for (int cc = 0; cc <= 1; cc++) {
                int ci = c0 + cc;
                if (ci < 0 || ci >= widthCells)
                    continue;
                double wc = cc == 0 ? 1 - fc : fc;
                for (int b = 0; b <= 1; b++) {
                    int bi = (b0 + b) % histogramBins;
                    double wb = b == 0 ? 1 - fb : fb;
                    data[(ri * widthCells + ci) * histogramBins + bi] += value * wr * wc * wb;
                }
            }
        }
    }

    private static void normalize(double[] data) {
        double sum = 0;
        for (double v : data)
            sum += v * v;
        if (sum == 0)
            return;
        double norm = Math.sqrt(sum);
        for (int i = 0; i < data.length; i++)
            data[i] /= norm;
    }
}
