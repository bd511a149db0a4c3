package unnamed;

/**
 * A filter from one image type to another: process writes the filtered input into the output.
 */
public interface Stage<Input extends ImageBase<Input>, Output extends ImageBase<Output>> {

    void process(Input input, Output output);

    InputType<Input> getInputType();

    InputType<Output> getOutputType();

    /** The filter's window size in pixels (a sequence of filters reports its stages' largest). */
    int maxWindowSize();

    /** The filter's step size in pixels (a sequence of filters reports its stages' largest). */
    int maxStepSize();
}
