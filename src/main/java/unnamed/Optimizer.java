/*
 * Declares model fitting with an optional Jacobian evaluator, plus access to fitted parameters,
 * cost and a bounded parameter update.
 */
package unnamed;

import org.ddogleg.optimization.IterativeOptimization;

/**
 * Fits model parameters and reports the resulting cost.
 */
public interface Optimizer<S extends Matrix4> extends IterativeOptimization
    {
    double[]      				getParameters();
    void						fitModel( Problem problem, @Nullable2 JacobianEvaluator<S> jacobian );
    double 					    getCost();
    void                        updateParameters(final double[] p, final double min, final double max);
    }
