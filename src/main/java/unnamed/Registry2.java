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
            return value(Math.max(0, Math.min(height - 1, x)), Math.max(0, Math.min(depth - 1, y)));
        }

        private float value(int x, int y) {
            if (current instanceof FloatRaster) {
                return ((FloatRaster) current).get(x, y);
            }
            return ((GridData<?>) current).getValue(x, y);
        }

        @Override
        public float sample(float x, float y) {
            return interpolate(x, y, true);
        }

        @Override
        public float getFast(float x, float y) {
            return interpolate(x, y, false);
        }

        /** Bilinear interpolation; with border, pixels outside read as the nearest border pixel. */
        private float interpolate(float x, float y, boolean border) {
            int x0 = (int) Math.floor(x);
            int y0 = (int) Math.floor(y);
            float ax = x - x0;
            float ay = y - y0;
            float top = (1 - ax) * read(x0, y0, border) + ax * read(x0 + 1, y0, border);
            float bottom = (1 - ax) * read(x0, y0 + 1, border) + ax * read(x0 + 1, y0 + 1, border);
            return (1 - ay) * top + ay * bottom;
        }

        private float read(int x, int y, boolean border) {
            return border ? pixel(x, y) : value(x, y);
        }

        @Override
        public InputType<T> getType() {
            return type;
        }
    }
}
