package unnamed;

/**
 * Base of a decision tree that compares the samples around a pixel of a float image with the pixel's own value:
 * values[index + offsets[k]] is sample k around the pixel at data index index. prepare sets the two thresholds at
 * the pixel's value plus and minus threshold.
 */
public abstract class AbstractFloatTree implements Instantiator<FloatRaster> {
    protected final float threshold;
    protected float[] values;
    protected int[] offsets;
    protected float lowThreshold, highThreshold;

    protected AbstractFloatTree(float threshold) {
        this.threshold = threshold;
    }

    /** 1 if the samples are brighter than the pixel, -1 if they are darker, 0 otherwise. */
    public abstract int evaluate(int index);

    protected void prepare(int index) {
        float center = values[index];
        lowThreshold = center - threshold;
        highThreshold = center + threshold;
    }
}
