package unnamed;

import java.util.Random;

public class RandomComplexMatrices
{
    private RandomComplexMatrices() { /* NO-OP */ }

    public static void fillRandomComplex(final ComplexFloatMatrix out, final float min, final float max, final Random gen) {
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

    public static void fillRandomVector(final ComplexFloatMatrix b, final float min, final float max, final Random gen) {
        final float [] data = b.data;
        final int n = b.numRows * b.numCols * 2;
        final float deltaInd = max - min;
        for(int i = 0; i < n; i++) {
            data[i] = deltaInd * gen.nextFloat() + min;
        }
    }

    public static void fillUniform(final ComplexFloatMatrix out, final Random gen) {
        RandomComplexMatrices.fillRandomVector(out, 0.0f, 1.0f, gen);
    }

    public static ComplexFloatMatrix randomSquare(final int n, final float min, final float max, final Random gen) {
        final ComplexFloatMatrix newMat = new ComplexFloatMatrix(n,n);
        RandomComplexMatrices.fillRandomComplex(newMat, min, max, gen);
        return newMat;
    }

    public static ComplexFloatMatrix randomWellConditioned(final int n, final Random gen) {
        final ComplexFloatMatrix w = RandomComplexMatrices.randomUniformMatrix(n, 1, gen);
        final ComplexFloatMatrix w_trans = new ComplexFloatMatrix(1,n);
        final ComplexFloatMatrix heptadiagonal = new ComplexFloatMatrix(n,n);
        VectorUtil.transpose(w, w_trans);
        VectorUtil.multiply(w, w_trans, heptadiagonal);
        for(int i = 0; i < n; i++) {
            heptadiagonal.data[(i*n + i)*2] += 1.0f;
        }
        return heptadiagonal;
    }

    public static ComplexFloatMatrix randomMatrix(final int numRows, final int numCols, final float min, final float max, final Random gen) {
        final ComplexFloatMatrix randomMat = new ComplexFloatMatrix(numRows,numCols);
        RandomComplexMatrices.fillRandomVector(randomMat,min,max,gen);
        return randomMat;
    }

    public static ComplexFloatMatrix randomUniformMatrix(final int numRows, final int numCols, final Random gen) {
        return RandomComplexMatrices.randomMatrix(numRows,numCols,-1.0f,1.0f,gen);
    }
}
