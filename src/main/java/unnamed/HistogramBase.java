package unnamed;

/**
 * Base of an orientation estimate from a histogram of gradient directions around a point: each gradient of
 * (inputX, inputY) in the region is added, as a vector, to the bin of its direction (numBins bins over the full
 * circle); the angle is the direction of the bin with the longest summed vector. range (the constructor's, or the
 * one given to initialize or setValue) is the radius of the square region that is read. With wrap set, each gradient is weighted by a
 * Gaussian kernel (sigma half the radius) centred on the point. combine(x, y) clips the region around (x, y) to the
 * image and returns the angle in radians.
 */
public abstract class HistogramBase<T extends ImageBase<T>> implements Blendable {
    protected double range;
    protected final int numBins;
    protected final boolean wrap;
    protected int radius;
    protected T inputX, inputY;
    protected final OrientationBase.Region region = new OrientationBase.Region();
    // atan2 + angleOffset lies in 0 .. 2 pi
    protected final double angleOffset = Math.PI;
    protected final double binWidth;
    protected final double[] sumX, sumY;
    protected FloatRaster kernel;

    protected HistogramBase(double range, int numBins, boolean wrap) {
        this.range = range;
        this.numBins = numBins;
        this.wrap = wrap;
        this.binWidth = 2 * Math.PI / numBins;
        this.sumX = new double[numBins];
        this.sumY = new double[numBins];
        initialize(range);
    }

    public abstract Class<T> getImageClass();

    protected abstract void computeUnweighted();

    protected abstract void computeWeighted(int x, int y);

    public void initialize(double range) {
        this.range = range;
        radius = (int) Math.ceil(range);
        if (!wrap)
            return;
        GaussianKernel gaussian = new GaussianKernel(Math.max(radius, 1) / 2f);
        kernel = new FloatRaster(2 * radius + 1, 2 * radius + 1);
        for (int y = -radius; y <= radius; y++)
            for (int x = -radius; x <= radius; x++)
                kernel.set(x + radius, y + radius, gaussian.weight(x * x + y * y));
    }

    @Override
    public void setValue(double range) {
        initialize(range);
    }

    @Override
    public double combine(double x, double y) {
        int cx = (int) (x + 0.5);
        int cy = (int) (y + 0.5);
        region.around(cx, cy, radius, inputX);
        java.util.Arrays.fill(sumX, 0);
        java.util.Arrays.fill(sumY, 0);
        if (kernel == null)
            computeUnweighted();
        else
            computeWeighted(cx, cy);
        int best = 0;
        double bestLength = -1;
        for (int i = 0; i < numBins; i++) {
            double length = sumX[i] * sumX[i] + sumY[i] * sumY[i];
            if (length > bestLength) {
                bestLength = length;
                best = i;
            }
        }
        return Math.atan2(sumY[best], sumX[best]);
    }
}
