/*
 * Complex arithmetic on ComplexArray data stored as interleaved real and imaginary pairs. The two
 * dot products accumulate into a reusable Complex. The two multiplications fill C with products of
 * single elements of A and B. Each routine walks the raw data by index, so the caller must size
 * the arrays consistently.
 */
package unnamed;

public class ComplexVectorOps {

    /**
     * Sums X[k]*Y[k] over every complex element without conjugating. The count comes from X, so Y
     * must hold at least as many entries. A supplied ret is zeroed and reused, otherwise a new
     * Complex is returned.
     */
    public static Complex dot(ComplexArray X, ComplexArray Y , @Nullable2 Complex ret ) {
        if( ret == null )
            ret = new Complex();
        else {
            ret.real = 0.0;
            ret.imag = 0.0;
        }

        final int m = X.getDataLength();

        // i steps by 2 because the real part sits at i and the imaginary part at i+1.
        for( int i = 0; i < m; i += 2 ) {
            final double real = X.data[i];
            final double imag = X.data[i + 1];
            final double realV = Y.data[i];
            final double imagV = Y.data[i + 1];

            ret.real += real * realV - imag * imagV;
            ret.imag += real * imagV + imag * realV;
        }

        return ret;
    }

    /**
     * Same as dot, but each Y element is conjugated first. Example: X = 1+2i and Y = 3+4i gives
     * (1+2i)(3-4i) = 11+2i.
     */
    public static Complex dotC(ComplexArray X, ComplexArray Y , @Nullable2 Complex ret ) {
        if( ret == null )
            ret = new Complex();
        else {
            ret.real = 0.0;
            ret.imag = 0.0;
        }

        final int m = X.getDataLength();

        for( int i = 0; i < m; i += 2 ) {
            final double real = X.data[i];
            final double imag = X.data[i + 1];
            final double realV = Y.data[i];
            final double imagV = -Y.data[i + 1];

            ret.real += real * realV - imag * imagV;
            ret.imag += real * imagV + imag * realV;
        }

        return ret;
    }

    /**
     * Writes A[i]*B[j] row by row for the first C.numRows elements of A and the first C.numCols of
     * B, so C is the outer product of A and B read as flat vectors. Example: A = [i] and B = [1,
     * i] gives C = [i, -1].
     */
    public static void mult(ComplexArray A , ComplexArray B , ComplexArray C ) {
        final int rowA = C.numRows;
        final int colB = C.numCols;

        int indexC = 0;
        for( int i = 0; i < rowA; i++ ) {
            final double realA = A.data[i*2];
            final double imagA = A.data[i*2+1];

            // indexB restarts for every row because each row of C reuses the same elements of B.
            int indexB = 0;
            for( int j = 0; j < colB; j++ ) {
                final double realB = B.data[indexB++];
                final double imagB = B.data[indexB++];

                C.data[indexC++] = realA * realB - imagA * imagB;
                C.data[indexC++] =  imagB * realA + realB * imagA;
            }
        }
    }

    /**
     * Same outer product as mult, with each element of B conjugated before multiplying.
     */
    public static void multConjB(ComplexArray A , ComplexArray B , ComplexArray C ) {
        final int rowA = C.numRows;
        final int colB = C.numCols;

        int indexC = 0;
        for( int i = 0; i < rowA; i++ ) {
            final double realA = A.data[i*2];
            final double imagA = A.data[i*2+1];

            int indexB = 0;
            for( int j = 0; j < colB; j++ ) {
                final double realB = B.data[indexB++];
                final double imagB = -B.data[indexB++];

                C.data[indexC++] = realA * realB - imagA * imagB;
                C.data[indexC++] =  imagB * realA + realB * imagA;
            }
        }
    }
}
