/*
 * Builds a 3x3 result as [R|t] * Q * [R|t]^T from a Snapshot's rotation and translation and a 4x4
 * matrix Q, then scales it so the bottom-right element is 1. computeTransform reuses three scratch
 * matrices held as fields, so concurrent calls on one instance would overwrite each other's
 * intermediates.
 */
package unnamed;

import java.util.List;

public class TransformHelper {

    public static class Snapshot {
        protected MatrixBase rotation = new MatrixBase();
        protected DoublePoint3D translation = new DoublePoint3D();
    }

    int count;
    ObjectPool<Snapshot> pool = new ObjectPool<>(Snapshot::new);
    /**
     * Scratch buffers for computeTransform: transformA holds the packed 3x4 [R|t], transformB the
     * input 4x4, and transformC their 3x4 product.
     */
    DoubleDenseMatrix transformA = new DoubleDenseMatrix(3, 4);
    DoubleDenseMatrix transformB = new DoubleDenseMatrix(4, 4);
    DoubleDenseMatrix transformC = new DoubleDenseMatrix(3, 4);

    /**
     * Writes row-major: each of the three rows holds a rotation row followed by one translation
     * component, so the translation lands at indices 3, 7 and 11.
     */
    static void packSnapshot(Snapshot snapshot, DoubleDenseMatrix out) {
        var data = out.data;
        var rotation = snapshot.rotation;
        var translation = snapshot.translation;
        data[0] = rotation.m00;
        data[1] = rotation.m01;
        data[2] = rotation.m02;
        data[3] = translation.x;
        data[4] = rotation.m10;
        data[5] = rotation.m11;
        data[6] = rotation.m12;
        data[7] = translation.y;
        data[8] = rotation.m20;
        data[9] = rotation.m21;
        data[10] = rotation.m22;
        data[11] = translation.z;
    }

    /**
     * Fills a symmetric 4x4 matrix from its ten upper-triangle values, row by row.
     *
     * @param mat out param
     * @param floatArray upper-triangle values to be loaded
     */
    public static void loadFromArray(Matrix4x4 mat, double[] floatArray) {
        // Indices run row by row over the upper triangle: row 0 takes 0..3, row 1 takes 4..6, row
        // 2 takes 7..8 and row 3 takes 9; m12 and m21, for instance, both read index 5.
        mat.m00 = floatArray[0];
        mat.m10 = floatArray[1];
        mat.m20 = floatArray[2];
        mat.m30 = floatArray[3];
        mat.m01 = floatArray[1];
        mat.m11 = floatArray[4];
        mat.m21 = floatArray[5];
        mat.m31 = floatArray[6];
        mat.m02 = floatArray[2];
        mat.m12 = floatArray[5];
        mat.m22 = floatArray[7];
        mat.m32 = floatArray[8];
        mat.m03 = floatArray[3];
        mat.m13 = floatArray[6];
        mat.m23 = floatArray[8];
        mat.m33 = floatArray[9];
    }

    public void applyTo(DoubleDenseMatrix value) {
        // Each call acquires a Snapshot from the pool and passes its rotation and translation with
        // value to Geometry.applyRigid.
        var snapshot = pool.acquire();
        Geometry.applyRigid(value, snapshot.rotation, snapshot.translation);
    }

    public void applyAll(List<DoubleDenseMatrix> values) {
        for (int i = 0; i < values.size(); i++) {
            applyTo(values.get(i));
        }
    }

    public void computeTransform(Snapshot snapshot, Matrix4x4 input, DoubleDenseMatrix result) {
        // transformB must be filled before the multiply; transformA is then used twice, once as
        // the left factor and once transposed as the right factor.
        FixedMatrixConversions.toDense(input, transformB);
        packSnapshot(snapshot, transformA);
        LinearAlgebra.mult(transformA, transformB, transformC);
        LinearAlgebra.multTransB(transformC, transformA, result);
        // result(2,2) is read before the call, so every element is divided by that one value and
        // it ends as 1.
        LinearAlgebra.divide(result, result.get(2, 2), result);
    }

    public int getCount() {
        return count;
    }

}
