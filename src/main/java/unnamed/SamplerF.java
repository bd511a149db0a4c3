package unnamed;

/**
 * A 1-D smoothing kernel of integer weights: 2*radius+1 taps, weights[radius] at the centre.
 */
public class SamplerF {
    public final int radius;
    public final int[] weights;

    public SamplerF(int radius, int[] weights) {
        this.radius = radius;
        this.weights = weights;
    }
}
