package unnamed;

/**
 * A fully connected layer: each output is a weighted sum of all inputs plus a bias.
 */
public interface LinearLayer<T extends DenseTensor> {
    /** Number of outputs of one input. */
    int getOutputSize();
}
