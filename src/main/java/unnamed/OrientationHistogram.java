package unnamed;

/**
 * Histogram for which each element in the histogram represents the orientation of the pixel's gradient.
 */
public class OrientationHistogram extends HistogramBase<PlaneD> {
    public OrientationHistogram(double angleOffset, int numBins, boolean wrap) {
        super(angleOffset, numBins, wrap);
    }

    @Override
    public Class<PlaneD> getElementType() {
        return PlaneD.class;
    }

    @Override
    public Blendable copy() {
        // Only the constructor settings and offset carry over; the accumulated sums are not
        // copied.
        HistogramBase<PlaneD> histogram = new OrientationHistogram(offset,  binCount, wrapAngles);
        histogram.setAngleOffset(offset);
        return histogram;
    }

    @Override
    protected void accumulate() {
        for (int y = window.startY; y < window.endY; y++) {
            int indexX = planeX.offset + planeX.stride * y + window.startX;
            int indexY = planeY.offset + planeY.stride * y + window.startX;

            for (int x = window.startX; x < window.endX; x++) {
                double dx = planeX.data[indexX++];
                double dy = planeY.data[indexY++];

                // atan2 returns a value in [-pi, pi]. With binCount 8, binWidth pi/4 and
                // angleOffset pi, angle 0 lands in bin 4, and angle pi gives 8, which % wraps to
                // 0. A sum of -binWidth or less gives a negative bin, and the array access throws.
                int bin = (int)((Math.atan2(dy,dx)+angleOffset)/binWidth)%binCount;
                sumX[bin] += dx;
                sumY[bin] += dy;
            }
        }
    }

    @Override
    protected void accumulateWindowed(int startX, int startY) {
        for (int y = window.startY; y < window.endY; y++) {
            int indexX = planeX.offset + planeX.stride * y + window.startX;
            int indexY = planeY.offset + planeY.stride * y + window.startX;
            // Weights are laid out around the window center, at row y - startY + radius and column
            // x - startX + radius. At y == startY the weight row is radius.
            int indexW = ((y - startY + radius) * weights.stride) + window.startX - startX + radius;

            for (int x = window.startX; x < window.endX; x++) {
                float w = weights.values[ indexW++ ];
                short dx = planeX.data[indexX++];
                short dy = planeY.data[indexY++];

                // orientation from the raw gradient, magnitude weighted
                int bin = (int)((Math.atan2(dy,dx)+angleOffset)/binWidth)%binCount;
                sumX[bin] += dx*w;
                sumY[bin] += w*dy;
            }
        }
    }
}
