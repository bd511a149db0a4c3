/*
 * Declares model fitting with an optional Jacobian evaluator, plus access to fitted parameters,
 * cost and a bounded parameter update.
 */
package unnamed;

/**
 * Fits model parameters and reports the resulting cost.
 */
public interface Optimizer<S extends Matrix4> extends ParameterizedFunction
    {
    double[]      				getParameters();
    void						fitModel( Problem problem, @Nullable2 JacobianEvaluator<S> jacobian );
    double 					    getCost();
    void                        updateParameters(final double[] p, final double min, final double max);
    }
