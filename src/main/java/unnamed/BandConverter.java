package unnamed;

/**
 * Util functions for converting frames to image formats, using the parallel implementation when it is enabled
 *
 */
public class BandConverter {

    /**
     * Converts the frame into a 3-band {@link ByteImage} planar image.
     *
     * @param output Where the converted frame is written to, or {@code null} to create one.
     * @return the converted image
     */
    public static f67<ByteImage> readF32Band(byte[] input, int width, int height, f67<ByteImage> output) {
        // A non-null output is reshaped to width x height with 3 bands and reused; only null
        // allocates.
        if (output == null) {
            output = new f67<>(ByteImage.class, width, height, 3);
        } else {
            output.reshape(width, height, 3);
        }

        // With parallelEnabled the YuvConverter routine runs, otherwise the JavaBandWriter routine
        // of the same name. Either one writes into output.
        if (ConcurrencyConfig.parallelEnabled) {
            YuvConverter.yuvToPlanarBytes(input, output);
        } else {
            JavaBandWriter.yuvToPlanarBytes(input, output);
        }

        return output;
    }

    /**
     * Converts the frame into a 3-band {@link FloatRaster} planar image.
     *
     * @param output Where the converted frame is written to, or {@code null} to create one.
     * @return the converted image
     */
    public static f67<FloatRaster> readU8Band(byte[] input, int width, int height, f67<FloatRaster> output) {
        if (output == null) {
            output = new f67<>(FloatRaster.class, width, height, 3);
        } else {
            output.reshape(width, height, 3);
        }

        if (ConcurrencyConfig.parallelEnabled) {
            // Uses splitYuv420Float, whereas readPlanarU8Bands uses yuvToPlanarFloat for the same
            // output type.
            YuvConverter.splitYuv420Float(input, output);
        } else {
            JavaBandWriter.splitYuv420Float(input, output);
        }

        return output;
    }

    /**
     * <p>Converts the frame into the given image.</p>
     *
     * @param output Where the converted frame is written to. Modified.
     * @throws IllegalArgumentException if the output type is unsupported.
     */
    @SuppressWarnings("unchecked")
    public static void readImage(byte[] input, int width, int height, ImageBase output) {
        // f67 outputs dispatch on band type, the others on exact class. A subclass of a listed
        // type is rejected with IllegalArgumentException.
        if (output instanceof f67) {
            f67 multiBand = (f67)output;
            // Here ByteImage bands go to readF32Band and FloatRaster bands to readPlanarU8Bands.
            // readBands picks readF32Bands and readU8Band instead.
            if (multiBand.getBandType() == ByteImage.class) {
                //noinspection unchecked
                readF32Band(input, width, height, (f67<ByteImage>)multiBand);
            } else if (multiBand.getBandType() == FloatRaster.class) {
                //noinspection unchecked
                readPlanarU8Bands(input, width, height, (f67<FloatRaster>)multiBand);
            } else {
                throw new IllegalArgumentException("Unsupported output band format");
            }

        } else if (output instanceof Copyable) {
            // Copyable is tested before MultiBandImage, so a type implementing both takes this
            // branch.
            if (output.getClass() == ByteImage.class) {
                readInterleavedF32(input, width, height, (ByteImage)output);
            } else if (output.getClass() == FloatRaster.class) {
                readInterleavedU8(input, width, height, (FloatRaster)output);
            } else {
                throw new IllegalArgumentException("Unsupported output type");
            }
        } else if (output instanceof MultiBandImage) {
            // z05 gets the yuvToByteRgb conversion, and PlanarU8 gets yuvToFloatRgb.
            if (output.getClass() == z05.class) {
                readInterleavedS16(input, width, height, (z05)output);
            } else if (output.getClass() == PlanarU8.class) {
                readMultiSpectral(input, width, height, (PlanarU8)output);
            } else {
                throw new IllegalArgumentException("Unsupported output type");
            }
        } else {
            throw new IllegalArgumentException("Boofcv image type not yet supported");
        }
    }

    /**
     * <p>Converts the frame into a {@link FloatRaster}.</p>
     *
     * @param output a frame reference or {@code null}.
     * @return the provided {@code output} modified, or a new image if it was {@code null}.
     */
    public static FloatRaster readInterleavedU8(byte[] input, int width, int height, FloatRaster output) {
        // The previous size of output does not matter; reshape sets it to width x height.
        if (output != null) {
            output.reshape(width, height);
        } else {
            output = new FloatRaster(width, height);
        }

        if (ConcurrencyConfig.parallelEnabled) {
            YuvConverter.unpackUnsigned(input, output);
        } else {
            JavaBandWriter.unpackUnsigned(input, output);
        }

        return output;
    }

    /**
     * <p>Converts the frame into a {@link ByteImage}.</p>
     *
     * @param output a frame reference or {@code null}.
     * @return the provided {@code output} modified, or a new image if it was {@code null}.
     */
    public static ByteImage readInterleavedF32(byte[] input, int width, int height, ByteImage output) {
        if (output != null) {
            output.reshape(width, height);
        } else {
            output = new ByteImage(width, height);
        }

        if (ConcurrencyConfig.parallelEnabled) {
            YuvConverter.unpackBytes(input, output);
        } else {
            JavaBandWriter.unpackBytes(input, output);
        }

        return output;
    }

    /**
     * <p>Converts the frame into a single band image of the given type.</p>
     *
     * @param output Where the converted frame is written to, or {@code null}.
     * @param outputType output type, either ByteImage or FloatRaster
     * @return output
     * @throws IllegalArgumentException if the output type is unsupported.
     */
    public static <T extends Copyable<T>> T readInterleaved(
            byte[] input, int width, int height, T output, Class<T> outputType) {

        // Dispatch uses outputType, not output. That lets output be null, and the called method
        // then allocates the image.
        if (outputType == ByteImage.class) {
            //noinspection unchecked
            return (T)readInterleavedF32(input, width, height, (ByteImage)output);
        } else if (outputType == FloatRaster.class) {
            //noinspection unchecked
            return (T)readInterleavedU8(input, width, height, (FloatRaster)output);
        } else {
            // Unsupported types fail before any input is read.
            throw new IllegalArgumentException("Unsupported BoofCV Image Type " + outputType.getSimpleName());
        }
    }

    /**
     * <p>Converts the frame into a 3-band {@link PlanarU8}.</p>
     *
     * @param output a frame reference or {@code null}.
     * @return the provided {@code output} modified, or a new image if it was {@code null}.
     */
    public static PlanarU8 readMultiSpectral(byte[] input, int width, int height, PlanarU8 output) {
        if (output == null) {
            output = new PlanarU8(width, height, 3);
        } else {
            output.reshape(width, height, 3);
        }

        if (ConcurrencyConfig.parallelEnabled) {
            YuvConverter.yuvToFloatRgb(input, output);
        } else {
            JavaBandWriter.yuvToFloatRgb(input, output);
        }

        return output;
    }

    /**
     * <p>Converts the frame into a 3-band {@link z05}.</p>
     *
     * @param output a frame reference or {@code null}.
     * @return the provided {@code output} modified, or a new image if it was {@code null}.
     */
    public static z05 readInterleavedS16(byte[] input, int width, int height, z05 output) {
        if (output == null) {
            output = new z05(width, height, 3);
        } else {
            output.reshape(width, height, 3);
        }

        if (ConcurrencyConfig.parallelEnabled) {
            YuvConverter.yuvToByteRgb(input, output);
        } else {
            JavaBandWriter.yuvToByteRgb(input, output);
        }

        return output;
    }

    /**
     * <p>Converts the frame into a 3-band {@link FloatRaster} planar image.</p>
     *
     * @param output Where the converted frame is written to, or {@code null} to create one.
     * @return the converted image
     */
    public static f67<FloatRaster> readPlanarU8Bands(byte[] input, int width, int height, f67<FloatRaster> output) {
        if (output == null) {
            output = new f67<>(FloatRaster.class, width, height, 3);
        } else {
            output.reshape(width, height, 3);
        }

        if (ConcurrencyConfig.parallelEnabled) {
            YuvConverter.yuvToPlanarFloat(input, output);
        } else {
            JavaBandWriter.yuvToPlanarFloat(input, output);
        }

        return output;
    }

    /**
     * <p>Converts the frame into a 3-band planar image of the given band type.</p>
     *
     * @param output Where the converted frame is written to, or {@code null}.
     * @return output
     * @throws IllegalArgumentException if the output type is unsupported.
     */
    public static <T extends Copyable<T>> f67<T> readBands(byte[] input, int width, int height, f67<T> output,
                                                                Class<T> outputType) {
        // For ByteImage this calls readF32Bands (splitYuv420Bytes), not readF32Band
        // (yuvToPlanarBytes). For FloatRaster it calls readU8Band (splitYuv420Float), not
        // readPlanarU8Bands.
        if (outputType == ByteImage.class) {
            //noinspection unchecked
            return (f67<T>)readF32Bands(input, width, height, (f67<ByteImage>)output);
        } else if (outputType == FloatRaster.class) {
            //noinspection unchecked
            return (f67<T>)readU8Band(input, width, height, (f67<FloatRaster>)output);
        } else {
            throw new IllegalArgumentException("Unsupported BoofCV Image Type " + outputType.getSimpleName());
        }
    }

    /**
     * <p>Converts the frame into a 3-band {@link ByteImage} planar image.</p>
     *
     * @param output Where the converted frame is written to, or {@code null} to create one.
     * @return the converted image
     */
    public static f67<ByteImage> readF32Bands(byte[] input, int width, int height, f67<ByteImage> output) {
        if (output == null) {
            output = new f67<>(ByteImage.class, width, height, 3);
        } else {
            output.reshape(width, height, 3);
        }

        if (ConcurrencyConfig.parallelEnabled) {
            YuvConverter.splitYuv420Bytes(input, output);
        } else {
            JavaBandWriter.splitYuv420Bytes(input, output);
        }

        return output;
    }

}
