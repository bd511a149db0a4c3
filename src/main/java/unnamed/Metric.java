package unnamed;

/**
 * Base of a measure over the products of two inputs of type In: the products xx, xy and yy are kept as images of
 * type D and reduced per pixel by a Distance. radius is the size of the neighbourhood the measure looks at.
 */
public abstract class Metric<In extends Copyable<In>, D extends Copyable<D>> {
    protected final int radius;
    protected final Class<In> inputType;
    protected D xx, xy, yy;

    protected Metric(int radius, Class<In> inputType, Class<D> productType) {
        this.radius = radius;
        this.inputType = inputType;
        try {
            xx = productType.getConstructor(int.class, int.class).newInstance(1, 1);
            xy = productType.getConstructor(int.class, int.class).newInstance(1, 1);
            yy = productType.getConstructor(int.class, int.class).newInstance(1, 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not an image type: " + productType, e);
        }
    }

    /** Reduces a pixel's sums of products (xx, xy, yy) to one value. */
    public interface Distance {
        float compute(int xx, int xy, int yy);
    }

    /** The same for sums of float products. */
    public interface Scorer {
        float score(float xx, float xy, float yy);
    }
}
