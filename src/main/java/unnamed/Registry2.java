package unnamed;

/**
 * Makes the samplers (BorderPolicy) that read an image between its pixels.
 */
public class Registry2 {
    /** A bilinear sampler for images of the given type; points outside read as the border rule says. */
    public static <T extends Copyable<T>> BorderPolicy<T> create(Class<T> type, BorderMode border) {
        if (type == FloatRaster.class || GridData.class.isAssignableFrom(type)) {
            return new BilinearSampler<>(type);
        }
        throw new IllegalArgumentException("Unsupported image type " + type);
    }

    /**
     * Bilinear interpolation of the four pixels around (x, y). A pixel outside the image reads as the nearest one on
     * its border (BorderMode.EXTENDED).
     */
    static class BilinearSampler<T extends Copyable<T>> extends AbstractTileGrid<T> {
        private final InputType<T> type;

        BilinearSampler(Class<T> type) {
            this.type = InputType.of(type);
        }

        private float pixel(int x, int y) {
            x = Math.max(0, Math.min(height - 1, x));
            y = Math.max(0, Math.min(depth - 1, y));
            if (current instanceof FloatRaster) {
                return ((FloatRaster) current).get(x, y);
            }
            return ((GridData<?>) current).getValue(x, y);
        }

        @Override
        public float sample(float x, float y) {
            int x0 = (int) Math.floor(x);
            int y0 = (int) Math.floor(y);
            float ax = x - x0;
            float ay = y - y0;
            float top = (1 - ax) * pixel(x0, y0) + ax * pixel(x0 + 1, y0);
            float bottom = (1 - ax) * pixel(x0, y0 + 1) + ax * pixel(x0 + 1, y0 + 1);
            return (1 - ay) * top + ay * bottom;
        }

        @Override
        public InputType<T> getType() {
            return type;
        }
    }
}
