package unnamed;

/**
 * Makes the gradient filters over an integral image (FloatRaster or IntPixelBuffer, each pixel the sum of the image's
 * pixels above and left of it, itself included): Haar wavelets (two halves side by side) or the centred difference
 * (two halves with the middle row or column left out).
 */
public class FilterFactory {

    /** Haar wavelet responses over a window of 2r x 2r pixels. */
    public static <T extends Copyable<T>> Filter2<T, MutablePoint2D> withDuplicates(Class<T> imageType) {
        checkType(imageType);
        return new IntegralGradient<>(true);
    }

    /** Centred differences over a window of (2r+1) x (2r+1) pixels. */
    public static <T extends Copyable<T>> Filter2<T, MutablePoint2D> withoutDuplicates(Class<T> imageType) {
        checkType(imageType);
        return new IntegralGradient<>(false);
    }

    private static void checkType(Class<?> imageType) {
        if (imageType != FloatRaster.class && imageType != IntPixelBuffer.class)
            throw new IllegalArgumentException("Unsupported image type: " + imageType.getSimpleName());
    }

    static class IntegralGradient<T extends Copyable<T>> extends KernelWindow<T, MutablePoint2D> {
        private final boolean haar;
        private final MutablePoint2D value = new MutablePoint2D();

        IntegralGradient(boolean haar) {
            this.haar = haar;
            setRadius(1);
        }

        @Override
        public boolean isInBounds(int x, int y) {
            int far = haar ? halfWidth - 1 : halfWidth;
            return x - halfWidth - 1 >= 0 && y - halfWidth - 1 >= 0 && x + far < input.width && y + far < input.height;
        }

        @Override
        public MutablePoint2D compute(int x, int y) {
            int r = halfWidth;
            // Haar halves meet at the pixel; the centred halves leave its row/column out.
            int far = haar ? r - 1 : r;
            int near = haar ? -1 : 0;
            value.x = box(x + near, y - r - 1, x + far, y + far) - box(x - r - 1, y - r - 1, x - 1, y + far);
            value.y = box(x - r - 1, y + near, x + far, y + far) - box(x - r - 1, y - r - 1, x + far, y - 1);
            return value;
        }

        /** Sum of the image pixels with x0 < x <= x1 and y0 < y <= y1. */
        private double box(int x0, int y0, int x1, int y1) {
            return at(x1, y1) - at(x0, y1) - at(x1, y0) + at(x0, y0);
        }

        private double at(int x, int y) {
            if (input instanceof FloatRaster)
                return ((FloatRaster) input).data[input.index(x, y)];
            return ((GridData<?>) input).getValue(x, y);
        }
    }
}
