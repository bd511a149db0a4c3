package unnamed;

import java.util.List;

/**
 * Base of the element-wise operators that turn one value block of type T into another (scaling, activation). Such an
 * operator takes no parameters, and its output has the shape of its input.
 */
public abstract class AbstractScaleOperator<T> {
    protected int[] shape;

    /** The class of the blocks the operator works on. */
    public abstract Class<T> getElementClass();

    /** Sets the shape of one input (without the mini-batch axis). */
    public void initialize(int... shape) {
        this.shape = shape.clone();
    }

    /** An element-wise operator has no parameters: there are none to set. */
    public void combineAll(List<T> parameters) {
    }

    /** The shape of one output: the input's. */
    public int[] getDimension() {
        return shape.clone();
    }
}
