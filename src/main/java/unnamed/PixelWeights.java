package unnamed;

/**
 * Weights of the pixels of a window around a centre pixel: width x height, read by (x, y) or by index.
 */
public interface PixelWeights {
    int getWidth();

    int getHeight();

    /** True when the window reaches half a pixel further on each side. */
    boolean isHalfPixel();

    float getWeightAt(int x, int y);

    float getWeight(int index);

    void configure(int width, int height, boolean halfPixel);
}
