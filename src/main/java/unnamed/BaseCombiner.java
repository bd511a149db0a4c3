package unnamed;

import java.util.List;

/**
 * A function of tensors of type T: reads first and writes its result into second.
 */
public interface BaseCombiner<T> {
    void combine(T first, T second);

    /** Sets the shape of one input (without the mini-batch axis); the output's shape follows from it. */
    void initialize(int... shape);

    /** Sets the function's parameters. */
    void combineAll(List<T> parameters);

    /** The shape of one output (without the mini-batch axis). */
    int[] getDimension();
}
