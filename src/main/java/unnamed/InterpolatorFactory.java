package unnamed;

/**
 * Makes the gradient operators (Interpolator2).
 */
public class InterpolatorFactory {
    /**
     * The gradient by centred differences, (right - left) / 2 and (below - above) / 2; pixels outside the image read
     * as the nearest border pixel. The derivative type may be null: float images give float derivatives.
     */
    @SuppressWarnings("unchecked")
    public static <I extends ImageBase<I>, D extends ImageBase<D>> Interpolator2<I, D> create(Class<I> input, Class<D> deriv) {
        if (input != FloatRaster.class || (deriv != null && deriv != FloatRaster.class))
            throw new IllegalArgumentException("Unsupported image types " + input + ", " + deriv);
        return (Interpolator2<I, D>) new CentredDifference();
    }

    static class CentredDifference implements Interpolator2<FloatRaster, FloatRaster> {
        @Override
        public void interpolate(FloatRaster input, FloatRaster derivX, FloatRaster derivY) {
            int width = input.width, height = input.height;
            derivX.reshape(width, height);
            derivY.reshape(width, height);
            for (int y = 0; y < height; y++) {
                int above = Math.max(0, y - 1), below = Math.min(height - 1, y + 1);
                for (int x = 0; x < width; x++) {
                    int left = Math.max(0, x - 1), right = Math.min(width - 1, x + 1);
                    derivX.set(x, y, (input.get(right, y) - input.get(left, y)) / 2);
                    derivY.set(x, y, (input.get(x, below) - input.get(x, above)) / 2);
                }
            }
        }
    }
}
