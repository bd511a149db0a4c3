/*
 * Estimates a dominant phase over a rectangular region whose real parts are in imageX and
 * imaginary parts in imageY. Each pixel's angle is computed first. Then numSamples test angles
 * from -π to π are swept, and the pixel vectors lying within half the tolerance of each test angle
 * are summed. The test angle whose sum has the greatest power wins, and the angle of that sum is
 * returned. The point variant weights each vector by a taper.
 */
package unnamed;

public class PhaseEstimator extends PhaseEstimatorBase<PlaneD> {
    public PhaseEstimator(double searchWindow, int numSamples, double searchTolerance, boolean subPixel) {
        super(searchWindow, numSamples, searchTolerance, subPixel);
    }

    // Stores the angle of every pixel in the region, row by row
    private void computePhases() {
        // phases is filled row-major, so pixel (x, y) lands at (y-y0)*width + (x-x0), which
        // matches the k used in the estimate loops; it must hold at least width times height
        // entries.
        int phaseindex = 0;
        for (int y = region.y0; y < region.y1; y++) {
            // Start indices are computed per row from startIndex and stride, so the planes may be
            // sub-views with padded rows.
            int ri = imageX.startIndex + imageX.stride * y + region.x0;
            int ii = imageY.startIndex + imageY.stride * y + region.x0;
            for (int x = region.x0; x < region.x1; x++, ri++, ii++, phaseindex++) {
                double real = imageX.data[ri];
                double imag = imageY.data[ii];
                phases[phaseindex] = Math.atan2(imag, real);
            }
        }
    }

    @Override
    public Class<PlaneD> getValueClass() {
        return PlaneD.class;
    }

    @Override
    public Blendable copy() {
        // The copy carries the four constructor settings and scale.
        PhaseEstimator rslt = new PhaseEstimator(searchWindow, numSamples, searchTolerance, subPixel);
        rslt.setScale(scale);
        return rslt;
    }

    @Override
    protected double estimatePhase() {
        computePhases();
        // Halving makes the accepted band searchTolerance wide in total, centred on the test
        // angle.
        final double tol = searchTolerance / 2.0;
        final int width = region.x1 - region.x0;
        final double testRange = 2.0 * Math.PI;
        // For example, numSamples 36 gives a step of π/18, which is 10 degrees.
        final double testStep = testRange / numSamples;
        final int n = width * (region.y1 - region.y0);
        double phase = 0.0;
        // Starting below zero lets the first test angle win even when its sum is zero; phase is
        // then atan2(0, 0), which is 0.
        double powmax = -1.0;
        for (double p = -Math.PI; p < Math.PI; p += testStep) {
            double real = 0.0, imag = 0.0;
            for (int k = 0; k < n; k++) {
                final double difference = Angles.distance(p, phases[k]);
                if (difference <= tol) {
                    // Coordinates are recovered from k: with width 4, k = 9 gives x0+1 and y0+2.
                    final int x = region.x0 + k % width;
                    final int y = region.y0 + k / width;
                    real += imageX.getValue(x, y);
                    imag += imageY.getValue(x, y);
                }
            }
            final double currpow = real * real + imag * imag;
            // The comparison is strict, so on a tie the earlier test angle is kept.
            if (currpow > powmax) {
                powmax = currpow;
                // The angle of the summed vector is returned instead of p, so the result is not
                // rounded to testStep.
                phase = Math.atan2(imag, real);
            }
        }
        return phase;
    }

    @Override
    protected double estimatePhaseAt(final int u, final int v) {
        computePhases();
        final double tol = searchTolerance / 2.0;
        final int width = region.x1 - region.x0;
        final double testRange = 2.0 * Math.PI;
        final double testStep = testRange / numSamples;
        final int n = width * (region.y1 - region.y0);
        double phase = 0.0;
        double powmax = -1.0;
        for (double p = -Math.PI; p < Math.PI; p += testStep) {
            double real = 0.0, imag = 0.0;
            for (int k = 0; k < n; k++) {
                final double difference = Angles.distance(p, phases[k]);
                if (difference <= tol) {
                    final int xOffs = k % width;
                    final int yOffs = k / width;
                    // Weights are indexed by the offset within the region, not by image
                    // coordinates.
                    final double taper = weights.getWeightAt(xOffs, yOffs);
                    final int x = region.x0 + xOffs;
                    final int y = region.y0 + yOffs;
                    real += imageX.getValue(x, y) * taper;
                    imag += imageY.getValue(x, y) * taper;
                }
            }
            final double currpow = real * real + imag * imag;
            if (currpow > powmax) {
                powmax = currpow;
                phase = Math.atan2(imag, real);
            }
        }
        return phase;
    }
}
