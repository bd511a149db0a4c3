package unnamed;

public class MatrixOps3 {

    public static void applyTransform(Applier<Vector32> applier, Vector32 source, Vector32 target) {
        target.resize(source.rowCount, source.columnCount);
        VectorUtil.zero(target);
        applier.apply(target, target);
    }

    public static void applyTransformPair(Applier<Vector32> applier, Vector32 source, Vector32 target, Vector32 temp) {
        target.resize(source.rowCount, source.columnCount);
        VectorUtil.zero(temp);
        applier.apply(temp, target);
    }
}
