package unnamed;

/**
 * A batch-normalization layer: each value is normalized by its mean and variance, and with the extra parameters
 * scaled by gamma and shifted by beta. epsilon is added to the variance before its square root is taken.
 */
public interface TrainableLayer<T> {
    /** True when each value has four parameters (mean, variance, gamma, beta) rather than two. */
    boolean isChannelsLast();

    void setEpsilon(double epsilon);

    double getEpsilon();
}
