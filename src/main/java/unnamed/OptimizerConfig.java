/*
 * Holds the settings of an iterative optimizer as public fields with defaults, each with a getter
 * and setter, and copyFrom copies all eleven fields from another instance. Only directionTol is
 * checked by checkValidity, and since the fields are public they can be changed again after the
 * check.
 */
package unnamed;

public class OptimizerConfig implements Validatable2 {

    /**
     * One run by default.
     */
    public int restarts = 1;

    public double functionTol = 0.05;
    public double positionTol = 1e-3;
    public int maxEvaluations = 100;
    public double gradientTol = 0.05;
    public double directionTol = 0.85;
    public double contractionFactor = 0.65;
    public double stepSize = 0.25;
    public int maxIterations = 20;
    /**
     * Double.MAX_VALUE by default, so the step length is effectively unbounded unless set.
     */
    public double maxStepLength = Double.MAX_VALUE;
    public boolean verbose = false;

    /**
     * @see #stepSize
     * @return size of step
     */
    public double getStepSize() {
        return stepSize;
    }

    public double getDirectionTol() {
        return directionTol;
    }

    public double getGradientTol() {
        return gradientTol;
    }

    @Override
    public void checkValidity() {
        // directionTol is the only field checked; its message names 0 to 1 as the allowed range,
        // and the default 0.85 falls inside it.
        Assertions.requireInRange(directionTol,"directionTol must be 0 to 1");
    }

    public double getMaxStepLength() {
        return maxStepLength;
    }

    public int getMaxIterations() {
        return maxIterations;
    }

    public double getContractionFactor() {
        return contractionFactor;
    }

    public int getRestarts() {
        return restarts;
    }

    public double getFunctionTol() {
        return functionTol;
    }

    public int getMaxEvaluations() {
        return maxEvaluations;
    }

    public double getPositionTol() {
        return positionTol;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setStepSize(double stepSize) {
        this.stepSize = stepSize;
    }

    public void setDirectionTol(double directionTol) {
        this.directionTol = directionTol;
    }

    public void setGradientTol(double gradientTol) {
        this.gradientTol = gradientTol;
    }

    public void setMaxStepLength(double maxStepLength) {
        this.maxStepLength = maxStepLength;
    }

    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    public void setContractionFactor(double contractionFactor) {
        this.contractionFactor = contractionFactor;
    }

    public void setRestarts(int restarts) {
        this.restarts = restarts;
    }

    public void setFunctionTol(double functionTol) {
        this.functionTol = functionTol;
    }

    public void setMaxEvaluations(int maxEvaluations) {
        this.maxEvaluations = maxEvaluations;
    }

    public void setPositionTol(double positionTol) {
        this.positionTol = positionTol;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Copies every field of m, verbose included, into this without changing m, and returns this so
     * the call can be chained.
     */
    public OptimizerConfig copyFrom( OptimizerConfig m ) {
        this.restarts = m.restarts;
        this.functionTol = m.functionTol;
        this.positionTol = m.positionTol;
        this.maxEvaluations = m.maxEvaluations;
        this.gradientTol = m.gradientTol;
        this.directionTol = m.directionTol;
        this.contractionFactor = m.contractionFactor;
        this.stepSize = m.stepSize;
        this.maxIterations = m.maxIterations;
        this.maxStepLength = m.maxStepLength;
        this.verbose = m.verbose;
        return this;
    }
}
