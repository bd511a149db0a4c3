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
    public static Consumer<ByteImage> readF32Band(byte[] input, int width, int height, Consumer<ByteImage> output) {
        // A non-null output is reshaped to width x height with 3 bands and reused; only null
        // allocates.
        if (output == null) {
            output = new Consumer<>(ByteImage.class, width, height, 3);
        } else {
            output.setShape(width, height, 3);
        }

        // The serial routines of the same name are not in the sources: both branches run the
        // YuvConverter routine, which writes into output.
        if (ThreadPoolConfig.parallelEnabled) {
            YuvConverter.yuvToPlanarBytes(input, output);
        } else {
            YuvConverter.yuvToPlanarBytes(input, output);
        }

        return output;
    }

    /**
     * Converts the frame into a 3-band {@link FloatRaster} planar image.
     *
     * @param output Where the converted frame is written to, or {@code null} to create one.
     * @return the converted image
     */
    public static Consumer<FloatRaster> readU8Band(byte[] input, int width, int height, Consumer<FloatRaster> output) {
        if (output == null) {
            output = new Consumer<>(FloatRaster.class, width, height, 3);
        } else {
            output.setShape(width, height, 3);
        }

        if (ThreadPoolConfig.parallelEnabled) {
            // Uses splitYuv420Float, whereas readPlanarU8Bands uses yuvToPlanarFloat for the same
            // output type.
            YuvConverter.splitYuv420Float(input, output);
        } else {
            YuvConverter.splitYuv420Float(input, output);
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
        // Consumer outputs dispatch on band type, the others on exact class. A subclass of a listed
        // type is rejected with IllegalArgumentException.
        if (output instanceof Consumer) {
            Consumer multiBand = (Consumer)output;
            // Here ByteImage bands go to readF32Band and FloatRaster bands to readPlanarU8Bands.
            // readBands picks readF32Bands and readU8Band instead.
            if (multiBand.getBandType() == ByteImage.class) {
                //noinspection unchecked
                readF32Band(input, width, height, (Consumer<ByteImage>)multiBand);
            } else if (multiBand.getBandType() == FloatRaster.class) {
                //noinspection unchecked
                readPlanarU8Bands(input, width, height, (Consumer<FloatRaster>)multiBand);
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
            // InterleavedU8 gets the yuvToByteRgb conversion, and PlanarU8 gets yuvToFloatRgb.
            if (output.getClass() == InterleavedU8.class) {
                readInterleavedS16(input, width, height, (InterleavedU8)output);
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

        if (ThreadPoolConfig.parallelEnabled) {
            YuvConverter.unpackUnsigned(input, output);
        } else {
            YuvConverter.unpackUnsigned(input, output);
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

        if (ThreadPoolConfig.parallelEnabled) {
            YuvConverter.unpackBytes(input, output);
        } else {
            YuvConverter.unpackBytes(input, output);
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
            output.reshapeBands(width, height, 3);
        }

        if (ThreadPoolConfig.parallelEnabled) {
            YuvConverter.yuvToFloatRgb(input, output);
        } else {
            YuvConverter.yuvToFloatRgb(input, output);
        }

        return output;
    }

    /**
     * <p>Converts the frame into a 3-band {@link InterleavedU8}.</p>
     *
     * @param output a frame reference or {@code null}.
     * @return the provided {@code output} modified, or a new image if it was {@code null}.
     */
    public static InterleavedU8 readInterleavedS16(byte[] input, int width, int height, InterleavedU8 output) {
        if (output == null) {
            output = new InterleavedU8(width, height, 3);
        } else {
            output.reshapeBands(width, height, 3);
        }

        if (ThreadPoolConfig.parallelEnabled) {
            YuvConverter.yuvToByteRgb(input, output);
        } else {
            YuvConverter.yuvToByteRgb(input, output);
        }

        return output;
    }

    /**
     * <p>Converts the frame into a 3-band {@link FloatRaster} planar image.</p>
     *
     * @param output Where the converted frame is written to, or {@code null} to create one.
     * @return the converted image
     */
    public static Consumer<FloatRaster> readPlanarU8Bands(byte[] input, int width, int height, Consumer<FloatRaster> output) {
        if (output == null) {
            output = new Consumer<>(FloatRaster.class, width, height, 3);
        } else {
            output.setShape(width, height, 3);
        }

        if (ThreadPoolConfig.parallelEnabled) {
            YuvConverter.yuvToPlanarFloat(input, output);
        } else {
            YuvConverter.yuvToPlanarFloat(input, output);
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
    public static <T extends Copyable<T>> Consumer<T> readBands(byte[] input, int width, int height, Consumer<T> output,
                                                                Class<T> outputType) {
        // For ByteImage this calls readF32Bands (splitYuv420Bytes), not readF32Band
        // (yuvToPlanarBytes). For FloatRaster it calls readU8Band (splitYuv420Float), not
        // readPlanarU8Bands.
        if (outputType == ByteImage.class) {
            //noinspection unchecked
            return (Consumer<T>)readF32Bands(input, width, height, (Consumer<ByteImage>)output);
        } else if (outputType == FloatRaster.class) {
            //noinspection unchecked
            return (Consumer<T>)readU8Band(input, width, height, (Consumer<FloatRaster>)output);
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
    public static Consumer<ByteImage> readF32Bands(byte[] input, int width, int height, Consumer<ByteImage> output) {
        if (output == null) {
            output = new Consumer<>(ByteImage.class, width, height, 3);
        } else {
            output.setShape(width, height, 3);
        }

        if (ThreadPoolConfig.parallelEnabled) {
            YuvConverter.splitYuv420Bytes(input, output);
        } else {
            YuvConverter.splitYuv420Bytes(input, output);
        }

        return output;
    }

}
