package unnamed;

/**
 * Where dense features are sampled: every periodX pixels along x and every periodY pixels along y.
 */
public class SamplingRate {
    public double periodX;
    public double periodY;

    public SamplingRate(double periodX, double periodY) {
        this.periodX = periodX;
        this.periodY = periodY;
    }

    public void copyFrom(SamplingRate other) {
        this.periodX = other.periodX;
        this.periodY = other.periodY;
    }
}
