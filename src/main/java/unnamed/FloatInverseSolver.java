package unnamed;

public class FloatInverseSolver {

    public static void applyTransform(Applier<Matrix32> applier, Matrix32 source, Matrix32 target) {
        target.reshape(source.numRows, source.numCols);
        target.setIdentity();
        applier.solve(target, target);
    }

    public static void applyTransformPair(Applier<Matrix32> applier, Matrix32 source, Matrix32 target, Matrix32 temp) {
        target.reshape(source.numRows, source.numCols);
        temp.setIdentity();
        applier.solve(temp, target);
    }
}
