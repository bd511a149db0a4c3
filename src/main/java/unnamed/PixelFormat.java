package unnamed;

/**
 * The kind of pixels an image holds, named by its image class and band count.
 */
public final class PixelFormat<T extends ImageBase<T>> {
    public static final PixelFormat<FloatRaster> FLOAT_GRAY = new PixelFormat<>(FloatRaster.class, 1);

    public final Class<T> imageClass;
    public final int bandCount;

    private PixelFormat(Class<T> imageClass, int bandCount) {
        this.imageClass = imageClass;
        this.bandCount = bandCount;
    }
}
