package unnamed;

/**
 * Combines smoothed pixelwise products of two planes into a per-pixel output.
 * <p>
 * The inputs are multiplied pixelwise, each product plane is smoothed, and the
 * results are merged by a provided {@link Metric.Distance} combiner.
 */
public class CovarianceComputer extends Metric<PlaneD, IntPixelBuffer> implements ImageMetric<PlaneD> {

    /** Scratch buffer used between the two smoothing passes. */
    IntPixelBuffer ones = new IntPixelBuffer(1, 1);
    /** Aggregates the smoothed product terms into per-pixel output values. */
    Metric.Distance combiner;

    /** Kernel used for smoothing of intermediate rasters. */
    SamplerF kernel;

    /**
     * @param size     size passed to the base class and used for the smoothing kernel
     * @param combiner function used to merge the smoothed product maps
     */
    public CovarianceComputer(int size, Metric.Distance combiner) {
        super(size, PlaneD.class, IntPixelBuffer.class);
        this.combiner = combiner;
        this.kernel = Kernels.create(SamplerF.class, -1.0, size);
    }

    private void smoothPair(IntPixelBuffer a, IntPixelBuffer b) {
        Blur.horizontal(kernel, a, b);
        Blur.vertical(kernel, b, a);
    }

    @Override
    public int size() {
        return 0;
    }

    /**
     * Computes the smoothed product statistic between two image planes.
     * <p>
     * The method first multiplies the inputs pixelwise (storing {@code x^2}, {@code xy}, and {@code y^2}
     * respectively), smooths each resulting plane with the configured kernel, and finally
     * uses the {@link #combiner} to merge those responses into the provided output raster.
     * </p>
     *
     * @param x   first image
     * @param y   second image
     * @param out destination for the merged map
     */
    @Override
    public void accumulate(PlaneD x, PlaneD y, FloatRaster out) {
        Checks.checkSameShape(x, y);
        // multiply pixelwise
        out.reshape(x.width, x.height);
        xx.reshape(x.width, x.height);
        xy.reshape(x.width, x.height);
        yy.reshape(x.width, x.height);
        ones.reshape(x.width, x.height);
        out.reshape(x.width, x.height);
        for (int k = 0; k < x.height; k++) {
            int io = x.startIndex + k * x.stride;
            int to = y.startIndex + k * y.stride;
            int ro = xx.stride * k;
            for (int i = 0; i < x.width; i++) {
                int a = x.data[io];
                int b = y.data[to];
                xx.data[ro] = a * a;
                xy.data[ro] = a * b;
                yy.data[ro] = b * b;
                ro++;
                ++io;
                ++to;
            }
        }
        smoothPair(xx, ones);
        smoothPair(xy, ones);
        smoothPair(yy, ones);

        // merge the smoothed planes per pixel
        for (int i = 0; i < x.height; i++) {
            int ro = xx.stride * i;
            for (int j = 0; j < x.width; j++) {
                out.data[ro] = combiner.compute(this.xx.data[ro], this.xy.data[ro], this.yy.data[ro]);
                ro++;
            }
        }
    }
}
