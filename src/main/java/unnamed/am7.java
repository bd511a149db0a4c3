package unnamed;

import java.util.Random;

public class am7
{
    private am7() { /* NO-OP */ }

    public static void fillRandomComplex(final sw out, final float min, final float max, final Random gen) {
        if ( out.b != out.c ) {
            throw new IllegalArgumentException("A must be a square matrix");
        }
        final int n = out.b;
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

    public static void fillRandomVector(final sw b, final float min, final float max, final Random gen) {
        final float [] data = b.a;
        final int n = b.b * b.c * 2;
        final float deltaInd = max - min;
        for(int i = 0; i < n; i++) {
            data[i] = deltaInd * gen.nextFloat() + min;
        }
    }

    public static void fillUniform(final sw out, final Random gen) {
        am7.fillRandomVector(out, 0.0f, 1.0f, gen);
    }

    public static sw randomSquare(final int n, final float min, final float max, final Random gen) {
        final sw newMat = new sw(n,n);
        am7.fillRandomComplex(newMat, min, max, gen);
        return newMat;
    }

    public static sw randomWellConditioned(final int n, final Random gen) {
        final sw w = am7.randomUniformMatrix(n, 1, gen);
        final sw w_trans = new sw(1,n);
        final sw heptadiagonal = new sw(n,n);
        VectorUtil.transpose(w, w_trans);
        VectorUtil.multiply(w, w_trans, heptadiagonal);
        for(int i = 0; i < n; i++) {
            heptadiagonal.a[(i*n + i)*2] += 1.0f;
        }
        return heptadiagonal;
    }

    public static sw randomMatrix(final int numRows, final int numCols, final float min, final float max, final Random gen) {
        final sw randomMat = new sw(numRows,numCols);
        am7.fillRandomVector(randomMat,min,max,gen);
        return randomMat;
    }

    public static sw randomUniformMatrix(final int numRows, final int numCols, final Random gen) {
        return am7.randomMatrix(numRows,numCols,-1.0f,1.0f,gen);
    }
}
