/*
 * Writes decoded image bytes into an image the caller supplies, choosing a decoder from the
 * runtime type of that image. writeImage tests the destination against Consumer, Copyable and
 * MultiBandImage in that order, so an object matching more than one of these takes the first
 * matching branch. The Copyable branch hands off to convertToColor or convertToGray, which resize
 * or create their target before decoding. Every branch throws IllegalArgumentException when no
 * exact class matches. Each branch reads ThreadPoolConfig.parallelEnabled, but it makes the same
 * YuyvConverter call under either setting.
 */
package unnamed;

public class BandImageWriter {

    /**
     * The destination is filled in place. Nothing here compares the length of output with width
     * and height; only the called decoder reads the bytes.
     */
    public static void writeImage(byte[] output, int width, int height, ImageBase out_raster) {
        if (out_raster instanceof Consumer) {
            final Consumer pic = (Consumer) out_raster;
            // The shape is set to three bands before decoding, so the decoder writes into storage
            // sized for width by height by 3.
            pic.setShape(width, height, 3);


            if (ThreadPoolConfig.parallelEnabled) {
                // The band class is compared with ==, so a subclass of ByteImage or FloatRaster
                // falls through to the exception.
                if (pic.getBandType() == ByteImage.class) {
                    YuyvConverter.decodeRgbPlanesBytes(output, pic);
                } else if (pic.getBandType() == FloatRaster.class) {
                    YuyvConverter.decodeRgbPlanesUnsigned(output, pic);

                } else {
                    throw new IllegalArgumentException("Unsupported output band format");
                }
            } else {
                if (pic.getBandType() == ByteImage.class) {
                    YuyvConverter.decodeRgbPlanesBytes(output, pic);
                } else if (pic.getBandType() == FloatRaster.class) {
                    YuyvConverter.decodeRgbPlanesUnsigned(output, pic);
                } else {
                    throw new IllegalArgumentException("Unsupported output band format");
                }
            }
        } else if (out_raster instanceof Copyable) {
            // The exact class must match, so a subclass of ByteImage or FloatRaster is rejected
            // here even though it passed the Copyable test.
            if (out_raster.getClass() == ByteImage.class) {
                convertToColor(output, width, height, (ByteImage) out_raster);
            } else if (out_raster.getClass() == FloatRaster.class) {
                convertToGray(output, width, height, (FloatRaster) out_raster);
            } else {
                throw new IllegalArgumentException("Unsupported output type");
            }
        } else if (out_raster instanceof MultiBandImage) {

            ((MutableImage) out_raster).reshapeBands(width, height, 3);

            if (ThreadPoolConfig.parallelEnabled) {
                if (out_raster.getClass() == InterleavedU8.class) {
                    YuyvConverter.decodeRgbBytes(output, (InterleavedU8) out_raster);
                } else if (out_raster.getClass() == PlanarU8.class) {
                    YuyvConverter.decodeFloatRgb(output, (PlanarU8) out_raster);
                } else {
                    throw new IllegalArgumentException("Unsupported output type");
                }
            } else {
                if (out_raster.getClass() == InterleavedU8.class) {
                    YuyvConverter.decodeRgbBytes(output, (InterleavedU8) out_raster);
                } else if (out_raster.getClass() == PlanarU8.class) {
                    YuyvConverter.decodeFloatRgb(output, (PlanarU8) out_raster);
                } else {
                    throw new IllegalArgumentException("Unsupported output type");
                }
            }
        } else {
            throw new IllegalArgumentException("Boofcv image type not yet supported");
        }
    }

    /**
     * Decodes the bytes into a FloatRaster of the given size, reusing {@code gray} when it is not null.
     */
    public static FloatRaster convertToGray(byte[] output, int width, int height, FloatRaster gray) {
        // Reshaping keeps the caller's object, so the returned image is the same instance whenever
        // gray is not null. A caller that passes null must use the return value.
        if (gray != null) {
            gray.reshape(width, height);
        } else {
            gray = new FloatRaster(width, height);
        }

        if (ThreadPoolConfig.parallelEnabled) {
            YuyvConverter.decodeChannelUnsigned(output, gray);
        } else {
            YuyvConverter.decodeChannelUnsigned(output, gray);
        }

        return gray;
    }

    /**
     * Decodes the bytes into a ByteImage of the given size, reusing {@code color} when it is not null.
     */
    public static ByteImage convertToColor(byte[] output, int width, int height, ByteImage color) {
        // As in convertToGray, a non-null color is resized and returned as is; a null one is
        // replaced by a new ByteImage.
        if (color != null) {
            color.reshape(width, height);
        } else {
            color = new ByteImage(width, height);
        }

        if (ThreadPoolConfig.parallelEnabled) {
            YuyvConverter.decodeChannelBytes(output, color);
        } else {
            YuyvConverter.decodeChannelBytes(output, color);

        }
        return color;
    }
}
