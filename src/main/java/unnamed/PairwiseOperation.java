/*
 * Function2 callback that writes into dst a result taken from two operands of one Matrix4 type.
 */
package unnamed;

public interface PairwiseOperation<S extends Matrix4> extends Function2 {
    void evaluate(double[] dst, S a, S b);
}
