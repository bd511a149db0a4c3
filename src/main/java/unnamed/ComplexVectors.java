/*
 * Computes the Euclidean norm of a complex matrix stored as interleaved real and imaginary floats,
 * dividing every component by the largest magnitude before squaring.
 */
package unnamed;

public class ComplexVectors {
    private ComplexVectors() {}

    public static float scaledNorm(ComplexFloatMatrix vect) {
        // dividing by the largest magnitude keeps the squares from overflowing
        float scale = VectorUtil.maxMagnitude(vect);
        if (scale == 0)
            return 0;
        // There are two floats per element, so a 2×3 matrix spans 12 data entries.
        int size = vect.numRows * vect.numCols * 2;
        float res = 0;
        for (int i = 0; i < size; i += 2) {
            float re = vect.data[i] / scale, im = vect.data[i + 1] / scale;
            res += re * re + im * im;
        }
        return scale * (float) Math.sqrt(res);
    }

}
