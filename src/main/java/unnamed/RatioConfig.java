/*
 * package unnamed; Holds tuning values with defaults; copyFrom overwrites every field from another
 * instance and returns this for chaining.
 */
package unnamed;

public class RatioConfig implements Validatable2 {
    public boolean useDefault = true;
    public double ratio = 0.80000000000000004D;
    public double threshold = -1;
    public int maxCount = Integer.MAX_VALUE;

    public RatioConfig copyFrom(RatioConfig ratioConfig) {
        this.useDefault = ratioConfig.useDefault;
        this.ratio = ratioConfig.ratio;
        this.threshold = ratioConfig.threshold;
        this.maxCount = ratioConfig.maxCount;
        return this;
    }

    @Override
    public void checkValidity() {
        // Only ratio is checked, and zero or below fails; threshold, maxCount and useDefault
        // accept any value.
        if (ratio <= 0)
            throw new IllegalArgumentException("Ratio must be more than zero");

    }
}
