package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the batch-normalization layers over double tensors (VectorData). initialize() works out, from the shape of
 * one input (without the mini-batch axis), the shapes of the parameters and of one output; process() runs a
 * mini-batch. The parameters hold, per normalized value, mean and variance (and with extended also gamma and beta);
 * setParameters() keeps 1/sqrt(variance + epsilon) in place of the variance.
 */
public abstract class Layer implements TrainableLayer<VectorData>, BaseCombiner<VectorData> {
    protected int[] inputShape;
    protected List<int[]> parameterShapes = new ArrayList<>();
    protected int[] outputShape;
    protected int batchSize;

    protected VectorData parameters = new VectorData(0);
    protected double epsilon = Math.ulp(1.0) * 0.1;
    protected boolean extended;

    /**
     * @param extended If true, each value has four parameters instead of two.
     */
    protected Layer(boolean extended) {
        this.extended = extended;
    }

    /** Fills parameterShapes and outputShape from inputShape. */
    public abstract void buildParameters();

    /** Runs the layer on a mini-batch of batchSize inputs. */
    public abstract void computeOutput(VectorData input, VectorData output);

    /** Sets the shape of one input, then works out the shapes of the parameters and of one output. */
    public void initialize(int... inputShape) {
        this.inputShape = inputShape.clone();
        parameterShapes.clear();
        buildParameters();
    }

    public void setParameters(List<VectorData> parameters) {
        this.parameters.setTo(parameters.get(0));

        int length = this.parameters.size();
        int stride = extended ? 4 : 2;
        for (int i = 1; i < length; i += stride) {
            this.parameters.data[i] = 1.0 / Math.sqrt(epsilon + this.parameters.data[i]);
        }
    }

    /** Runs a mini-batch: input's first axis counts the inputs, output is shaped to hold their outputs. */
    public void process(VectorData input, VectorData output) {
        if (input.shape.length != inputShape.length + 1) {
            throw new IllegalArgumentException("Input tensor needs the mini-batch axis and the layer's input shape");
        }
        for (int i = 0; i < inputShape.length; i++) {
            if (input.shape(i + 1) != inputShape[i]) {
                throw new IllegalArgumentException("Input tensor's shape does not match the layer's input shape");
            }
        }
        batchSize = input.shape(0);
        int[] shape = new int[outputShape.length + 1];
        shape[0] = batchSize;
        System.arraycopy(outputShape, 0, shape, 1, outputShape.length);
        output.reshape(shape);
        computeOutput(input, output);
    }

    @Override
    public void combine(VectorData input, VectorData output) {
        process(input, output);
    }

    @Override
    public void combineAll(List<VectorData> parameters) {
        setParameters(parameters);
    }

    @Override
    public int[] getDimension() {
        return outputShape.clone();
    }

    @Override
    public boolean isChannelsLast() {
        return extended;
    }

    @Override
    public void setEpsilon(double epsilon) {
        this.epsilon = epsilon;
    }

    @Override
    public double getEpsilon() {
        return epsilon;
    }
}
