package unnamed;

/**
 * Computes the value of a kernel using a Gaussian distribution
 */
public class GaussianKernel implements Kernel {
    float sigma;

    public GaussianKernel(float sigma) {
        this.sigma = sigma;
    }

    // exp(-x / (2 * sigma^2))
    @Override
    public float weight(float x) {
        // x enters the exponent unsquared; with sigma = 1 and x = 2 the weight is exp(-1), about
        // 0.368.
        return (float) Math.exp(-x / (2.0f * sigma * sigma));
    }
}
