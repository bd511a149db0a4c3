/*
 * Exposes an Optimizer through the Estimator interface by forwarding each call to the wrapped
 * delegate. Only initialize and minimize reshape their arguments: initialize splits into a bounds
 * call and a start-vector call, and minimize packs the objective and an optional gradient into one
 * Problem.
 */
package unnamed;

import java.io.PrintStream;

public class EstimatorAdapter implements Estimator {
    Optimizer delegate;

    public EstimatorAdapter(Optimizer delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isConverged() throws ValidationException2 {
        return delegate.isConverged();
    }

    @Override
    public boolean isStarted() {
        return delegate.isStarted();
    }

    @Override
    public void initialize(double[] startVector, double minimum, double maximum) {
        delegate.setBounds(minimum, maximum);
        delegate.setParameters(startVector);
    }

    @Override
    public void minimize(Objective function, Differentiable gradient, double fraction) {
        Problem problem;
        // A null gradient selects a value-only problem, and any other gradient is paired with the
        // function. The fraction goes to optimize unchanged.
        if (gradient == null) {
            problem = new ValueProblem(function);
        } else {
            problem = new GradientProblem(function, gradient);
        }
        delegate.optimize(problem, fraction);
    }

    @Override
    public double getValue() {
        return delegate.getValue();
    }

    @Override
    public double[] getParameters() {
        return delegate.getParameters();
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public void printState(@Nullable2 PrintStream writer, int step) {
        delegate.printState(writer, step);
    }
}
