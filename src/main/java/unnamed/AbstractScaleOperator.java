package unnamed;

/**
 * Base of the element-wise operators that turn one value block of type T into another (scaling, activation).
 */
public abstract class AbstractScaleOperator<T> {
    /** The class of the blocks the operator works on. */
    public abstract Class<T> getElementClass();
}
