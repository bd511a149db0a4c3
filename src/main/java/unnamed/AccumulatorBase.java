package unnamed;

/**
 * Base of the census transforms: filters that describe each pixel by how the pixels of a window around it compare
 * with it. radius is the window's reach; pixels outside the image are read through the border rule sum, and without
 * one the outer radius pixels of the image are not processed.
 */
public abstract class AccumulatorBase<In extends Copyable<In>, Out extends ImageBase<Out>> implements Stage<In, Out> {
    protected final int radius;
    /** The border rule, or null. */
    protected final ImageListener<In> sum;
    protected final InputType<In> inputType;
    protected final InputType<Out> outputType;

    protected AccumulatorBase(int radius, ImageListener<In> border, Class<In> type, InputType<Out> outputType) {
        this.radius = radius;
        this.sum = border;
        this.inputType = InputType.of(type);
        this.outputType = outputType;
    }

    @Override
    public InputType<In> getInputType() {
        return inputType;
    }

    @Override
    public InputType<Out> getOutputType() {
        return outputType;
    }

    /** How many pixels along each image edge are left unprocessed. */
    @Override
    public int maxWindowSize() {
        return sum == null ? radius : 0;
    }

    @Override
    public int maxStepSize() {
        return sum == null ? radius : 0;
    }
}
