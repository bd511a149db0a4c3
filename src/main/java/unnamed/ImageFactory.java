/*
 * Static factories that choose a concrete implementation from the input image class and build
 * processors, samplers, writers, readers, streams, pipelines and patch descriptors. The choices
 * compare classes with ==, so only FloatRaster and ByteImage themselves are recognized; a subclass
 * or any other class throws IllegalArgumentException. Methods with nullable options substitute
 * freshly built defaults, and the pipeline and patch variants run checkValidity before reading any
 * option field.
 */
package unnamed;

/**
 * Factory methods for image processing components.
 */
public class ImageFactory {

    public static <T extends Copyable<T>>
    ImageProcessor<T> createProcessor(ImageSource imageSource, ImageSpec<T> imageSpec) {
        var type = imageSpec.getInputType().getImageClass();
        ImageOp imageOp;
        if (type == FloatRaster.class) {
            // A FloatRaster input is paired with IntImageOp and a ByteImage input with
            // ByteImageOp; both wrap the same image source.
            imageOp = new IntImageOp(imageSource);
        } else if (type == ByteImage.class){
            imageOp = new ByteImageOp(imageSource);
        }
        else {
            throw new IllegalArgumentException("Unknown image type: " + type.getSimpleName());
        }
        return new ImageProcessor<T>(imageOp, imageSpec);
    }

    public static <T extends Copyable<T>>
    PatternSampler<T> createTransformer(ImageSource imageSource, ImageSpec<T> imageSpec) {
        var type = imageSpec.getInputType().getImageClass();
        // The border policy is made for the input image class in EXTENDED mode; this method checks
        // no type itself, unlike createProcessor.
        var borderPolicy  = Registry2.createBorder(type, BorderMode.EXTENDED);
             return new PatternSampler<T>(imageSource, imageSpec, borderPolicy);
    }

    public static <T extends Copyable<T>, TD extends DoubleVector<TD>>
    ImageWriter<T,TD> createWriter(int width, int height, Class<T> type) {
        // Declared raw, so returning it to the generic ImageWriter<T,TD> skips compile-time
        // checking of T and TD; createReader does the same for ImageReader<T>.
        ImageWriter w;
        if (type == FloatRaster.class) {
            w = new IntWriter(width, height);
        } else if (type == ByteImage.class) {
            w = new ByteWriter(width, height);
        } else {
            throw new IllegalArgumentException("Unsupported image type");
        }

        return w;
    }

    public static <T extends Copyable<T>>
    ImageReader<T> createReader(int width, int height, Class<T> type) {
        ImageReader r;
        if (type == FloatRaster.class) {
            r = new IntReader(width, height);
        } else if (type == ByteImage.class) {
            r = new ByteReader(width, height);
        } else {
            throw new IllegalArgumentException("Unsupported image type");
        }
        return r;
    }

    public static <T extends Copyable<T>>
    ImageStream<T> createStream(@Nullable2 TuningParams tuningParams, Class<T> type){
        // A null argument means default tuning; otherwise the given object's fields are read once,
        // in the order the ImageStream constructor expects.
        var tp = tuningParams == null ? new TuningParams() : tuningParams;

        return new ImageStream<T>(
                tp.iterations, tp.populationSize, tp.maxDepth, tp.learningRate, tp.decay,
                tp.threshold, type
        );
    }

    public static <T extends Copyable<T>> Accumulator2<T> createWindow(ImagePipeline<T> pipeline, int windowSize) {
        return new Accumulator2<T>(pipeline, windowSize);
    }

    public static <T extends Copyable<T>> ImagePipeline<T> createPipeline(@Nullable2 PipelineOptions.Stage options, Class<T> type) {
        if (options == null){
            // Only the local parameter is replaced, so the caller's null stays null; the default
            // then goes through the same validation as a supplied object.
            options = new PipelineOptions.Stage();
        }
        // Validation runs before construction, so invalid options fail here rather than inside
        // ImagePipeline.
        options.checkValidity();
        return new ImagePipeline<T>(
            options.workers,
            options.queueSize,
            options.bufferSize,
            options.timeout,
            options.retries,
            type
        );
    }

    public static <T extends Copyable<T>> GaussianPatchDescriptor<T> createScheduler(
        @Nullable2 PipelineOptions.Patch options, Class<T> type
    ) {
        if (options == null){
            options = new PipelineOptions.Patch();
        }
        // Same default-then-validate order as createPipeline; note the constructor takes pointsZ
        // after scale, not next to pointsX and pointsY.
        options.checkValidity();
        return new GaussianPatchDescriptor<T>(
                options.margin,
                options.sigmaX,
                options.sigmaY,
                options.pointsX,
                options.pointsY,
                options.scale,
                options.pointsZ,
                type
        );
    }


}
