package unnamed;

/**
 * Base of a measure over the sums of products of two images (e.g. the x and y gradients of an image) in a square
 * window of 2*radius+1 pixels around each pixel: computeRowSums sums l*l, l*r and r*r along each row's windows
 * into squareSumsLeft, productSums and squareSumsRight (at the window's centre column), computeScores adds those
 * up over the window's rows and scores each pixel. The outer radius rows and columns of the output are not written.
 * D is the type of the two images, S that of the sums.
 */
public abstract class StereoMatcher2<D extends Copyable<D>, S extends Copyable<S>> implements ImageMetric<D> {
    protected final int radius;
    protected D left, right;
    protected S squareSumsLeft, productSums, squareSumsRight;
    private final Class<S> sumType;

    protected StereoMatcher2(int radius, Class<D> imageType, Class<S> sumType) {
        this.radius = radius;
        this.sumType = sumType;
    }

    /** Sizes the sums for images of width x height pixels. */
    protected void setTargetSize(int width, int height) {
        try {
            squareSumsLeft = sumType.getConstructor(int.class, int.class).newInstance(width, height);
            productSums = sumType.getConstructor(int.class, int.class).newInstance(width, height);
            squareSumsRight = sumType.getConstructor(int.class, int.class).newInstance(width, height);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not an image type: " + sumType, e);
        }
    }

    protected abstract void computeRowSums();

    protected abstract void computeScores(FloatRaster target);

    @Override
    public int size() {
        return radius;
    }

    @Override
    public void accumulate(D x, D y, FloatRaster out) {
        Checks.checkSameShape(x, y);
        if (squareSumsLeft == null || squareSumsLeft.width != x.width || squareSumsLeft.height != x.height)
            setTargetSize(x.width, x.height);
        left = x;
        right = y;
        out.reshape(x.width, x.height);
        computeRowSums();
        computeScores(out);
    }
}
