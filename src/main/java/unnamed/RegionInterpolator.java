package unnamed;

/**
 * Samples a rectangular region of a source image at a fractional position.
 */
public interface RegionInterpolator<T extends ImageBase<T>> {
    PixelFormat<T> getFormat();

    RegionInterpolator<T> getFilter();

    RegionInterpolator<T> copy();

    /** Fills dest with the source's region whose top-left corner is at (x, y). */
    void sampleBilinear(float x, float y, T dest);

    T getSource();

    void setSource(T source);
}
