package unnamed;

/**
 * An image operation that turns an In image into an Out image (forward), with the types of both, the border rule
 * it reads outside the image with, the counts it reports for its inputs and outputs, and the number of threads it
 * may use.
 */
public interface Operator<In extends ImageBase<In>, Out extends ImageBase<Out>> {
    InputType<In> getInputType();

    InputType<Out> getOutputType();

    BorderMode getLayout();

    int getInputCount();

    int getOutputCount();

    void setParallelism(int processors);

    int getParallelism();

    void forward(In input, Out output);
}
