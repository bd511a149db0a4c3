package unnamed;

/**
 * A feature vector centred on its mean, with the mean and standard deviation it had: what normalized
 * cross-correlation compares.
 */
public class Sample {
    public double[] centered;
    public double mean;
    public double stdDev;

    public Sample(int size) {
        centered = new double[size];
    }

    public int size() {
        return centered.length;
    }
}
