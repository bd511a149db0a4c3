/*
 * Averages 3x3 rotation matrices by summing them element by element, dividing by the count, and
 * turning the mean back into a rotation with the two factors checker produces. Both methods share
 * the tmpSum buffer and checker, so one instance must not be used by two threads at once. Each
 * throws IllegalArgumentException on an empty list or a null output and returns false when
 * checker.process fails.
 */
package unnamed;

import java.util.List;

/**
 * Computes the average rotation of a set of rotations.
 *
 */
public class MatrixAverager {
    FloatDenseMatrix tmpSum = new FloatDenseMatrix(3,3);
    FloatMatrix3x3 scratch = new FloatMatrix3x3();

    /**
     * Built for 3x3 input; process runs on tmpSum, and its first factor times the transpose of its
     * second gives the rotation.
     */
    FloatArrayProvider<FloatDenseMatrix> checker = DecomposerFactory.create(3, 3, true, true, true);

    public boolean averageSamples(List<FloatMatrix3x3> samples, FloatMatrix3x3 average) {
        if (samples.isEmpty())
            throw new IllegalArgumentException("Input list is empty");
        if (average == null)
            throw new IllegalArgumentException("average is null");

        VectorOps.fill(scratch,0);
        for (int i = 0; i < samples.size(); i++) {
            FloatMatrix3x3 R = samples.get(i);
            scratch.v0 += R.v0;
            scratch.v1 += R.v1;
            scratch.v2 += R.v2;
            scratch.v3 += R.v3;
            scratch.v4 += R.v4;
            scratch.v5 += R.v5;
            scratch.v6 += R.v6;
            scratch.v7 += R.v7;
            scratch.v8 += R.v8;
        }

        // Dividing by the count gives the element-wise mean; for example two samples with v0 of 1
        // and 0 give v0 = 0.5.
        VectorOps.divide(scratch,samples.size());

        MatrixConversions.toMatrix(scratch,tmpSum);

        // On failure average is left untouched and false is returned.
        if(!checker.process(tmpSum))
            return false;

        // find the rotation which describes this sum
        FloatMatrixOps.multiplyTransposed(checker.getFirst(null,false),checker.getSecond(null,false),tmpSum);
        // double check to make sure it's not a reflection
        if( FloatMatrixOps.determinant(tmpSum) < 0 )
            FloatMatrixOps.scale(-1,tmpSum);

        // Negating all nine entries earlier flips the sign of a 3x3 determinant, because (-1)^3 =
        // -1, so the copied result has a positive determinant.
        MatrixConversions.toVector(tmpSum,average);
        return true;
    }

    public boolean averageMatrices(List<FloatDenseMatrix> samples, FloatDenseMatrix average) {
        if (samples.isEmpty())
            throw new IllegalArgumentException("Input list is empty");
        if (average == null)
            throw new IllegalArgumentException("average is null");

        // tmpSum is shared with averageSamples, so it must be zeroed before accumulating.
        tmpSum.zero();
        for (int i = 0; i < samples.size(); i++) {
            FloatDenseMatrix R = samples.get(i);
            // Only data[0..8] is read, so every sample must hold at least nine entries in
            // row-major order.
            tmpSum.data[0] += R.data[0];
            tmpSum.data[1] += R.data[1];
            tmpSum.data[2] += R.data[2];
            tmpSum.data[3] += R.data[3];
            tmpSum.data[4] += R.data[4];
            tmpSum.data[5] += R.data[5];
            tmpSum.data[6] += R.data[6];
            tmpSum.data[7] += R.data[7];
            tmpSum.data[8] += R.data[8];
        }

        FloatMatrixOps.divideBy(tmpSum,samples.size());

        // Unlike averageSamples, the product is written straight into average, so average must be
        // 3x3; on failure it stays unchanged.
        if(!checker.process(tmpSum))
            return false;

        // find the rotation which describes this sum
        FloatMatrixOps.multiplyTransposed(checker.getFirst(null,false),checker.getSecond(null,false),average);
        // double check to make sure it's not a reflection
        if( FloatMatrixOps.determinant(average) < 0 )
            FloatMatrixOps.scale(-1,average);
        return true;
    }
}
