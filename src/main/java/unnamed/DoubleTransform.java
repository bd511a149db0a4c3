/*
 * Interface for a PrimitiveTransform over double arrays, writing into a caller-supplied output
 * array.
 */
package unnamed;

public interface DoubleTransform extends PrimitiveTransform {
    void transform(double[] in, double[] out);
    double[] getValues();
}
