/*
 * Holds the gradient operator, threshold and normalize flag for an edge step; copyFrom copies all
 * three fields and returns this, so calls can be chained.
 */
package unnamed;

public class EdgeConfig implements Validatable2 {

    /**
     * Image gradient operator
     */
    public GradientOperator gradientType = GradientOperator.PREWITT;

    public float threshold = 30;

    public boolean normalize = true;

    public EdgeConfig copyFrom( EdgeConfig original) {
        this.gradientType = original.gradientType;
        this.threshold = original.threshold;
        this.normalize = original.normalize;
        return this;
    }

    /**
     * Validation accepts every combination of values, including negative thresholds.
     */
    @Override
    public void checkValidity() {

    }
}
