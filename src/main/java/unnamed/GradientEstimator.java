package unnamed;

import java.util.List;

/**
 * Estimates the gradient of a function of tensors of type T: with respect to its input and to each of its parameters,
 * for a given gradient of the function's output.
 */
public interface GradientEstimator<T> {
    /** The function whose gradient is estimated. */
    void setEvaluator(BaseCombiner<T> evaluator);

    /** The step by which each value is moved to either side. */
    void setStep(double step);

    /**
     * @param input The input at which the gradient is taken.
     * @param parameters The function's parameters there.
     * @param outputGradient Gradient of the output: the weights of the output values that are summed.
     * @param inputGradient Written: gradient with respect to the input.
     * @param parameterGradients Written: gradient with respect to each parameter.
     */
    void compute(T input, List<T> parameters, T outputGradient, T inputGradient, List<T> parameterGradients);
}
