/*
 * Both methods reshape target to the dimensions of source and call applier.solve with an identity
 * matrix; only the size of source is read. applyTransform solves in place on target.
 * applyTransformPair reads from temp, which only has setIdentity called on it, so its shape must
 * already fit.
 */
package unnamed;

public class FloatInverseSolver {

    public static void applyTransform(Applier<FloatDenseMatrix> applier, FloatDenseMatrix source, FloatDenseMatrix target) {
        target.reshape(source.numRows, source.numCols);
        target.setIdentity();
        applier.solve(target, target);
    }

    public static void applyTransformPair(Applier<FloatDenseMatrix> applier, FloatDenseMatrix source, FloatDenseMatrix target, FloatDenseMatrix temp) {
        target.reshape(source.numRows, source.numCols);
        temp.setIdentity();
        applier.solve(temp, target);
    }
}
