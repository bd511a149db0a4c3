package unnamed;

import java.util.Random;

public class am7
{
    private am7() { /* NO-OP */ }

    public static void fillRandomComplex(final Vector32 out, final float min, final float max, final Random gen) {
        if ( out.numRows != out.numCols ) {
            throw new IllegalArgumentException("A must be a square matrix");
        }
        final int n = out.numRows;
        final float deltaInd = max - min;
        for (int i = 0; i < n; i ++) {
            // Random real value on the diagonal
            final float a = deltaInd * gen.nextFloat() + min;
            out.set(i, i, a, 0);

            // Conjugate pairs mirrored across the diagonal
            for (int j = i + 1; j < n; j ++) {
                final float re = deltaInd * gen.nextFloat() + min;
                final float im = deltaInd * gen.nextFloat() + min;
                out.set(i, j, re, im);
                out.set(j, i, re, -im);
            }
        }
    }

    public static void fillRandomVector(final AbstractMatrix b, final float min, final float max, final Random gen) {
        final float [] data = b.getData();
        final int n = b.getDataLength();
        final float deltaInd = max - min;
        for(int i = 0; i < n; i++) {
            data[i] = deltaInd * gen.nextFloat() + min;
        }
    }

    public static void fillUniform(final Vector32 out, final Random gen) {
        am7.fillRandomVector(out, 0.0f, 1.0f, gen);
    }

    public static Vector32 randomSquare(final int n, final float min, final float max, final Random gen) {
        final Vector32 newMat = new Vector32(n,n);
        am7.fillRandomComplex(newMat, min, max, gen);
        return newMat;
    }

    public static Vector32 randomWellConditioned(final int n, final Random gen) {
        final Vector32 w = am7.randomUniformMatrix(n, 1, gen);
        final Vector32 w_trans = new Vector32(1,n);
        final Vector32 heptadiagonal = new Vector32(n,n);
        VectorUtil.transpose(w, w_trans);
        VectorUtil.multiply(w, w_trans, heptadiagonal);
        for(int i = 0; i < n; i++) {
            heptadiagonal.data[(i*n + i)*2] += 1.0f;
        }
        return heptadiagonal;
    }

    public static Vector32 randomMatrix(final int numRows, final int numCols, final float min, final float max, final Random gen) {
        final Vector32 randomMat = new Vector32(numRows,numCols);
        am7.fillRandomVector(randomMat,min,max,gen);
        return randomMat;
    }

    public static Vector32 randomUniformMatrix(final int numRows, final int numCols, final Random gen) {
        return am7.randomMatrix(numRows,numCols,-1.0f,1.0f,gen);
    }
}
