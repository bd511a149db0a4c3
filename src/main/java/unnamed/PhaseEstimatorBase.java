package unnamed;

/**
 * Base of an orientation estimate from the gradients (imageX, imageY) around a point: the direction in which a
 * window of searchTolerance radians, slid over numSamples directions, holds the largest summed gradient. The
 * object's radius (setScale) times searchWindow gives the radius of the square region that is read. With subPixel
 * set, the gradients are weighted by a PixelWeights window (PixelGrid2, the weights the sources hold, is uniform).
 * combine(x, y) clips the region around (x, y) to the image and returns the angle in radians.
 */
public abstract class PhaseEstimatorBase<T extends ImageBase<T>> implements Blendable {
    protected final double searchWindow;
    protected final int numSamples;
    protected final double searchTolerance;
    protected final boolean subPixel;
    // the object's radius, and the radius of the region it gives
    protected double scale;
    protected int radius;
    protected T imageX, imageY;
    protected final OrientationBase.Region region = new OrientationBase.Region();
    // the angle of each pixel of the region
    protected double[] phases = new double[1];
    protected PixelWeights weights;

    protected PhaseEstimatorBase(double searchWindow, int numSamples, double searchTolerance, boolean subPixel) {
        this.searchWindow = searchWindow;
        this.numSamples = numSamples;
        this.searchTolerance = searchTolerance;
        this.subPixel = subPixel;
    }

    public abstract Class<T> getValueClass();

    protected abstract double estimatePhase();

    protected abstract double estimatePhaseAt(int u, int v);

    public void setScale(double objectRadius) {
        this.scale = objectRadius;
        this.radius = (int) Math.ceil(objectRadius * searchWindow);
        int w = 2 * radius + 1;
        phases = new double[w * w];
        weights = subPixel ? new PixelGrid2(radius, radius, true) : null;
    }

    @Override
    public void setValue(double objectRadius) {
        setScale(objectRadius);
    }

    @Override
    public double combine(double x, double y) {
        int cx = (int) (x + 0.5);
        int cy = (int) (y + 0.5);
        region.around(cx, cy, radius, imageX);
        return weights == null ? estimatePhase() : estimatePhaseAt(cx, cy);
    }
}
