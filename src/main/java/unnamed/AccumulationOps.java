package unnamed;

/**
 * Census transforms of single-band images.
 */
public class AccumulationOps {
    /**
     * The 5x5 census transform: each output pixel holds 24 bits, one per other pixel of the 5x5 window around it in
     * row order, set where that pixel is greater than the centre. Pixels outside the image are read through the
     * border rule; without one, the two outer rows and columns of the output are set to 0.
     */
    public static <In extends Copyable<In>> void accumulate(In input, IntPixelBuffer output, ImageListener<In> border) {
        final int radius = 2;
        output.reshape(input.width, input.height);
        double[] outside = new double[1];
        if (border != null)
            border.setImage(input);
        for (int y = 0; y < input.height; y++) {
            for (int x = 0; x < input.width; x++) {
                boolean inner = x >= radius && y >= radius && x < input.width - radius && y < input.height - radius;
                if (!inner && border == null) {
                    output.setValue(x, y, 0);
                    continue;
                }
                double centre = value(input, x, y, border, outside);
                int census = 0, bit = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        if (dx == 0 && dy == 0)
                            continue;
                        if (value(input, x + dx, y + dy, border, outside) > centre)
                            census |= 1 << bit;
                        bit++;
                    }
                }
                output.setValue(x, y, census);
            }
        }
    }

    private static <In extends Copyable<In>> double value(In image, int x, int y, ImageListener<In> border, double[] outside) {
        if (x < 0 || y < 0 || x >= image.width || y >= image.height) {
            border.read(x, y, outside);
            return outside[0];
        }
        if (image instanceof FloatRaster)
            return ((FloatRaster) image).get(x, y);
        if (image instanceof GridData)
            return ((GridData<?>) image).getValue(x, y);
        throw new IllegalArgumentException("Unsupported image type " + image.getClass());
    }
}
