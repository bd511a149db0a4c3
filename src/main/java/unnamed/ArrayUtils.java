package unnamed;

/**
 * Fills the pixels of an image, of any of the image classes, with one value.
 */
public class ArrayUtils {

    /** Sets every pixel (of every band) of image to value. */
    public static void fill(ImageBase<?> image, double value) {
        if (image instanceof Consumer) {
            Consumer<?> colour = (Consumer<?>) image;
            for (int i = 0; i < colour.getNumBands(); i++)
                fill(colour.getBand(i), value);
            return;
        }
        if (image instanceof PlanarU8) {
            PlanarU8 planar = (PlanarU8) image;
            for (int y = 0; y < planar.height; y++) {
                int index = planar.startIndex + y * planar.stride;
                java.util.Arrays.fill(planar.data, index, index + planar.width * planar.numBands, (float) value);
            }
            return;
        }
        fillRect(image, value, 0, 0, image.width, image.height);
    }

    /**
     * Sets the pixels of a border around image to value: left columns, top rows, right columns and bottom rows wide.
     * The pixels inside the border keep their values.
     */
    public static void fillRegion(ImageBase<?> image, double value, int left, int top, int right, int bottom) {
        fillRect(image, value, 0, 0, image.width, Math.min(top, image.height));
        fillRect(image, value, 0, Math.max(0, image.height - bottom), image.width, image.height);
        fillRect(image, value, 0, 0, Math.min(left, image.width), image.height);
        fillRect(image, value, Math.max(0, image.width - right), 0, image.width, image.height);
    }

    private static void fillRect(ImageBase<?> image, double value, int x0, int y0, int x1, int y1) {
        if (x1 <= x0)
            return;
        for (int y = y0; y < y1; y++) {
            int index = image.index(x0, y);
            if (image instanceof FloatRaster) {
                java.util.Arrays.fill(((FloatRaster) image).data, index, index + x1 - x0, (float) value);
            } else if (image instanceof DoubleRaster) {
                java.util.Arrays.fill(((DoubleRaster) image).data, index, index + x1 - x0, value);
            } else if (image instanceof GridData) {
                for (int x = x0; x < x1; x++)
                    ((GridData<?>) image).setValue(x, y, (int) value);
            } else {
                throw new IllegalArgumentException("Unknown image type: " + image.getClass());
            }
        }
    }
}
