package unnamed;

/**
 * Histogram for which each element in the histogram represents the orientation of the pixel's gradient.
 */
public class OrientationHistogram extends HistogramBase<PlaneD> {
    public OrientationHistogram(double angleOffset, int numBins, boolean wrap) {
        super(angleOffset, numBins, wrap);
    }

    @Override
    public Class<PlaneD> getImageClass() {
        return PlaneD.class;
    }

    @Override
    public Blendable copy() {
        // Only the constructor settings and range carry over; the accumulated sums are not
        // copied.
        HistogramBase<PlaneD> histogram = new OrientationHistogram(range, numBins, wrap);
        histogram.initialize(range);
        return histogram;
    }

    @Override
    protected void computeUnweighted() {
        for (int y = region.y0; y < region.y1; y++) {
            int indexX = inputX.startIndex + inputX.stride * y + region.x0;
            int indexY = inputY.startIndex + inputY.stride * y + region.x0;

            for (int x = region.x0; x < region.x1; x++) {
                double dx = inputX.data[indexX++];
                double dy = inputY.data[indexY++];

                // atan2 returns a value in [-pi, pi]. With numBins 8, binWidth pi/4 and
                // angleOffset pi, angle 0 lands in bin 4, and angle pi gives 8, which % wraps to
                // 0. A sum of -binWidth or less gives a negative bin, and the array access throws.
                int bin = (int)((Math.atan2(dy,dx)+angleOffset)/binWidth)%numBins;
                sumX[bin] += dx;
                sumY[bin] += dy;
            }
        }
    }

    @Override
    protected void computeWeighted(int startX, int startY) {
        for (int y = region.y0; y < region.y1; y++) {
            int indexX = inputX.startIndex + inputX.stride * y + region.x0;
            int indexY = inputY.startIndex + inputY.stride * y + region.x0;
            // Weights are laid out around the window center, at row y - startY + radius and column
            // x - startX + radius. At y == startY the weight row is radius.
            int indexW = ((y - startY + radius) * kernel.width) + region.x0 - startX + radius;

            for (int x = region.x0; x < region.x1; x++) {
                float w = kernel.data[ indexW++ ];
                double dx = inputX.data[indexX++];
                double dy = inputY.data[indexY++];

                // orientation from the raw gradient, magnitude weighted
                int bin = (int)((Math.atan2(dy,dx)+angleOffset)/binWidth)%numBins;
                sumX[bin] += dx*w;
                sumY[bin] += w*dy;
            }
        }
    }
}
