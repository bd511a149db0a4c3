package unnamed;

/**
 * Computes an image's gradient: its derivatives along x and along y at every pixel.
 */
public interface Interpolator2<I extends ImageBase<I>, D extends ImageBase<D>> {
    /** Writes the x and y derivatives of input into derivX and derivY, which take its size. */
    void interpolate(I input, D derivX, D derivY);
}
