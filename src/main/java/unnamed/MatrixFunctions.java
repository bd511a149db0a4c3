package unnamed;

/**
 * Functions applied to each element of a matrix ({@link Matrix3#applyFunction}, {@link Matrix3#applyFunction2}).
 */
public final class MatrixFunctions {

    private MatrixFunctions() {
    }

    /** Gives an element's new value from its value. */
    public interface UnaryElementFunction {
        double apply(double value);
    }

    /** Gives an element's new value from the values at the same place in two matrices. */
    public interface BinaryElementFunction {
        double apply(double a, double b);
    }
}
