package unnamed;

/**
 * Base of an orientation estimate from the pixels around a point of an image of type T. The object's radius
 * (setValue, kept as border) times scale gives the radius of the square region that is read; kernelX and kernelY
 * hold, for each pixel of that region, the cosine and sine of its direction from the centre (0 at the centre).
 * combine(x, y) clips the region around (x, y) to the image and returns compute(x, y), the angle in radians.
 */
public abstract class OrientationBase<T extends ImageBase<T>> implements Blendable {
    protected final double scale;
    protected int radius;
    // the object's radius
    protected double border;
    protected T image;
    protected final Region region = new Region();
    protected FloatRaster kernelX, kernelY;

    /** A part of the image: x0 <= x < x1, y0 <= y < y1. */
    public static class Region {
        public int x0, y0, x1, y1;

        /** The square of the given radius around (x, y), clipped to the image. */
        public void around(int x, int y, int radius, ImageBase<?> image) {
            x0 = Math.max(0, x - radius);
            y0 = Math.max(0, y - radius);
            x1 = Math.min(image.width, x + radius + 1);
            y1 = Math.min(image.height, y + radius + 1);
        }
    }

    protected OrientationBase(double scale, int radius) {
        this.scale = scale;
        this.radius = radius;
        createKernels();
    }

    public abstract Class<T> getImageType();

    /** The angle of the region around pixel (x, y). */
    public abstract double compute(int x, int y);

    public void setBorder(double objectRadius) {
        this.border = objectRadius;
        this.radius = (int) Math.ceil(objectRadius * scale);
        createKernels();
    }

    @Override
    public void setValue(double objectRadius) {
        setBorder(objectRadius);
    }

    @Override
    public double combine(double x, double y) {
        int cx = (int) (x + 0.5);
        int cy = (int) (y + 0.5);
        region.around(cx, cy, radius, image);
        return compute(cx, cy);
    }

    private void createKernels() {
        int w = 2 * radius + 1;
        kernelX = new FloatRaster(w, w);
        kernelY = new FloatRaster(w, w);
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                double r = Math.sqrt(x * x + y * y);
                if (r > 0) {
                    kernelX.set(x + radius, y + radius, (float) (x / r));
                    kernelY.set(x + radius, y + radius, (float) (y / r));
                }
            }
        }
    }
}
