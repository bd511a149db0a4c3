package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a network layer over tensors of type T. initialize() works out, from the shape of one input (without the
 * mini-batch axis), the shapes of the parameters the layer needs and the shape of one output; forward() runs a
 * mini-batch of miniBatchSize inputs.
 */
public abstract class TensorLayerBase<T extends DenseTensor> {
    protected int[] inputShape;
    protected List<int[]> parameterShapes = new ArrayList<>();
    protected int[] outputShape;
    protected int miniBatchSize;

    public abstract Class<T> getTensorType();

    /** Fills parameterShapes and outputShape from inputShape. */
    public abstract void initialize();

    public abstract void setParameters(List<T> parameters);

    public abstract void forward(T input, T output);

    /** Sets the shape of one input, then works out the shapes of the parameters and of one output. */
    public void initialize(int... inputShape) {
        this.inputShape = inputShape.clone();
        parameterShapes.clear();
        initialize();
    }

    /** Runs a mini-batch: input's first axis counts the inputs, output is shaped to hold their outputs. */
    public void process(T input, T output) {
        if (input.getDimension() != inputShape.length + 1) {
            throw new IllegalArgumentException("Input tensor needs the mini-batch axis and the layer's input shape");
        }
        for (int i = 0; i < inputShape.length; i++) {
            if (input.shape[i + 1] != inputShape[i]) {
                throw new IllegalArgumentException("Input tensor's shape does not match the layer's input shape");
            }
        }
        miniBatchSize = input.shape[0];
        int[] shape = new int[outputShape.length + 1];
        shape[0] = miniBatchSize;
        System.arraycopy(outputShape, 0, shape, 1, outputShape.length);
        output.reshape(shape);
        forward(input, output);
    }
}
