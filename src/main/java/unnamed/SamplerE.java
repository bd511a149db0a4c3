package unnamed;

/**
 * A 1-D convolution kernel of float weights (the float twin of {@link SamplerF}): 2*radius+1 taps, weights[radius]
 * at the centre.
 */
public class SamplerE {
    public final int radius;
    public final float[] weights;

    public SamplerE(int radius, float[] weights) {
        this.radius = radius;
        this.weights = weights;
    }
}
