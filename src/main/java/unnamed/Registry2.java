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

    /** A sampler of single-band images by the given interpolation (bilinear only) and border rule. */
    public static <T extends Copyable<T>> BorderPolicy<T> createRanged(double min, double max, InterpolationMethod method,
                                                                     BorderMode border, Class<T> type) {
        requireBilinear(method);
        return create(type, border);
    }

    /**
     * A sampler of all bands of an image at once, by the given interpolation (bilinear only) and border rule: colour
     * images ({@link Consumer}) and interleaved float images ({@link PlanarU8}).
     */
    public static <T extends ImageBase<T>> MutableTransform<T> createInterpolator(double min, double max,
            InterpolationMethod method, BorderMode border, InputType<T> type) {
        requireBilinear(method);
        return new BilinearBands<>(type);
    }

    private static void requireBilinear(InterpolationMethod method) {
        if (method != InterpolationMethod.BILINEAR)
            throw new IllegalArgumentException("Unsupported interpolation " + method);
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
            // the image's own size: it may have been reshaped since setCurrent
            return value(Math.max(0, Math.min(current.width - 1, x)), Math.max(0, Math.min(current.height - 1, y)));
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

        @Override
        public BorderPolicy<T> copy() {
            BilinearSampler<T> copy = new BilinearSampler<>(type.getDataClass());
            copy.setGrid(grid);
            return copy;
        }
    }

    /**
     * Bilinear interpolation of every band of the four pixels around (x, y): inverseTransformPoint reads pixels outside
     * the image as the nearest one on its border (BorderMode.EXTENDED), transformPoint only points inside.
     */
    static class BilinearBands<T extends ImageBase<T>> implements MutableTransform<T> {
        private final InputType<T> type;
        private final ImageAccessor bands;
        private ImageListener<T> handler;
        private T image;
        private float[] p00 = new float[0], p10 = p00, p01 = p00, p11 = p00;

        BilinearBands(InputType<T> type) {
            this.type = type;
            this.bands = ImageAccessors.accessorFor(type);
        }

        @Override
        public void addPoint(T image) {
            if (handler != null)
                handler.setImage(image);
            this.image = image;
            if (!(image instanceof PlanarU8))
                bands.setTile(image);
            int n = image instanceof PlanarU8 ? ((PlanarU8) image).numBands : bands.getChannels();
            if (p00.length != n) {
                p00 = new float[n];
                p10 = new float[n];
                p01 = new float[n];
                p11 = new float[n];
            }
        }

        @Override
        public void inverseTransformPoint(float x, float y, float[] result) {
            interpolate(x, y, true, result);
        }

        @Override
        public void transformPoint(float x, float y, float[] result) {
            interpolate(x, y, false, result);
        }

        private void interpolate(float x, float y, boolean border, float[] result) {
            int x0 = (int) Math.floor(x);
            int y0 = (int) Math.floor(y);
            float ax = x - x0;
            float ay = y - y0;
            read(x0, y0, border, p00);
            read(x0 + 1, y0, border, p10);
            read(x0, y0 + 1, border, p01);
            read(x0 + 1, y0 + 1, border, p11);
            for (int i = 0; i < p00.length; i++) {
                float top = (1 - ax) * p00[i] + ax * p10[i];
                float bottom = (1 - ax) * p01[i] + ax * p11[i];
                result[i] = (1 - ay) * top + ay * bottom;
            }
        }

        private void read(int x, int y, boolean border, float[] out) {
            if (border) {
                x = Math.max(0, Math.min(image.width - 1, x));
                y = Math.max(0, Math.min(image.height - 1, y));
            }
            if (image instanceof PlanarU8) {
                PlanarU8 planar = (PlanarU8) image;
                System.arraycopy(planar.data, planar.startIndex + y * planar.stride + x * planar.numBands, out, 0,
                        planar.numBands);
            } else {
                bands.fillPixels(x, y, out);
            }
        }

        @Override
        public MutableTransform<T> copy() {
            BilinearBands<T> copy = new BilinearBands<>(type);
            copy.handler = handler;
            return copy;
        }

        @Override
        public InputType<T> getBounds() {
            return type;
        }

        @Override
        public void setHandler(ImageListener<T> handler) {
            this.handler = handler;
        }

        @Override
        public ImageListener<T> getHandler() {
            return handler;
        }

        @Override
        public T getPoint() {
            return image;
        }

        /** Whether the four pixels around (x, y) are all inside the image. */
        @Override
        public boolean containsPoint(float x, float y) {
            return x >= 0 && y >= 0 && x <= image.width - 2 && y <= image.height - 2;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getLimit() {
            return 1;
        }
    }
}
