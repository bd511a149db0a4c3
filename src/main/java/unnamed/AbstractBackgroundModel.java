package unnamed;

/**
 * A background model of a still camera: it learns each pixel's background value from the frames it is shown
 * ({@code learn}) and marks the pixels of a frame that do not fit it ({@code apply}: 1 = moving, 0 = background,
 * {@code background} where the model knows nothing yet).
 */
public abstract class AbstractBackgroundModel<T extends ImageBase<T>> {
    /** How fast the model follows new frames (0 to 1). */
    protected float learningRate;
    /** Smallest mean change per band for a pixel that misses the model to count as moving (0 = any miss counts). */
    protected float minChange;
    /** Largest variance-weighted squared distance from the model that still fits it. */
    protected float matchThreshold = 10;
    /** The variance a pixel's model starts with: one intensity step squared. */
    protected float variance = 1;
    /** Output value of pixels the model has not learned yet. */
    protected byte background = 0;
    protected final InputType<T> inputType;

    protected AbstractBackgroundModel(float learningRate, float minChange, InputType<T> inputType) {
        this.learningRate = learningRate;
        this.minChange = minChange;
        this.inputType = inputType;
    }

    /** Forgets what was learned. */
    public abstract void reset();

    /** Marks in output the pixels of input that do not fit the background. */
    public abstract void apply(T input, ByteImage output);

    /** Updates the background with input. */
    public abstract void learn(T input);
}
