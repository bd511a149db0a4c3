/*
 * Factors a complex matrix, stored as interleaved real and imaginary doubles, through an
 * IndexBuffer, then solves systems against that factor. solveFor must succeed before solve is
 * called, because solve reads the factored matrix and the diagonal that solveFor keeps. For each
 * column of the right-hand side, solve applies the stored reflectors, back-substitutes with the
 * upper triangle and writes the first numCols entries into b. The two scratch arrays are reused
 * across calls and grow only when a taller matrix arrives.
 */
package unnamed;

public class ComplexDecomposition extends AbstractMatrixSolver {
    /**
     * Scratch column of length 2 * size, holding the right-hand side being transformed as (re, im)
     * pairs.
     */
    private double[] realParts;
    /**
     * Scratch column of length 2 * size, holding the reflector vector for the current column as
     * (re, im) pairs.
     */
    private double[] imagParts;
    private ComplexArray matrix;
    private final IndexBuffer buffer = new IndexBuffer();
    /**
     * Row capacity of the scratch arrays. It starts at -1 so that the first solveFor always
     * allocates.
     */
    private int size = -1;

    @Override
    public double getNorm() {
        return MathUtils.norm( matrix );
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public boolean isSparse() {
        return false;
    }

    /**
     * Per-column scale factors from the decomposition. solve multiplies each reflector's dot
     * product by diagonal[i].
     */
    private double[] diagonal;

    @Override
    public Collection2< ComplexArray > getResult() {
        return buffer;
    }

    /**
     * Decomposes the given matrix; returns false if the decomposition fails.
     */
    @Override
    public boolean solveFor( ComplexArray matrix ) {
        int rows = matrix.numRows;

        // The buffers only grow. A 5-row call after a 10-row call reuses the 20-double arrays.
        if( rows > size )
            allocate( rows );

        setMatrix( matrix );

        // On failure, diagonal and this.matrix keep their previous values, so solve must not be
        // used after a false return.
        if( !buffer.decompose( matrix ) )
            return false;

        diagonal = buffer.getDiagonal();
        this.matrix = buffer.getMatrix();

        return true;
    }

    public void allocate( int rows ) {
        size = rows;

        int n = rows * 2;

        realParts = new double[ n ];
        imagParts = new double[ n ];
    }

    /**
     * Solves one system per column of a. Element (r, c) of a column-major-free, row-major
     * interleaved array sits at (r * cols + c) * 2. With cols = 3, row 1, column 2 gives index 10
     * for the real part and 11 for the imaginary part.
     */
    @Override
    public void solve( ComplexArray a, ComplexArray b ) {
        Copier.checkShapes( this.numRows , this.numCols , a , b );

        final int cols = a.numCols;

        // Each column n of a is handled independently, reusing the same scratch arrays.
        for( int n = 0 ; n < cols ; n++ ) {

            for( int i = 0 ; i < this.numRows ; i++ ) {
                int k = ( i * cols + n ) * 2;
                int j = i * 2;

                realParts[ j ] = a.data[ k ];
                realParts[ j + 1 ] = a.data[ k + 1 ];
            }

            // Applies reflector i as x -= v * (diagonal[i] * conj(v) . x), one column of the
            // factor at a time and in increasing order.
            for( int i = 0 ; i < this.numCols ; i++ ) {
                int ja = i * 2;
                // The reflector's leading entry is implicitly 1 + 0i. Only the entries below the
                // diagonal are stored in the factored matrix.
                imagParts[ ja ] = 1;
                imagParts[ ja + 1 ] = 0;

                double real = realParts[ ja ];
                double imag = realParts[ ja + 1 ];

                // Starting real and imag at x_i covers the implicit leading 1 of the dot product.
                int j = i + 1;

                for( ; j < this.numRows ; j++ ) {
                    int ix = j * this.matrix.numCols + i;

                    ix *= 2;

                    int ibi = j * 2;

                    imagParts[ ibi ] = this.matrix.data[ ix ];
                    imagParts[ ibi + 1 ] = this.matrix.data[ ix + 1 ];

                    // Accumulates conj(v_j) * x_j: the real part is vr*xr + vi*xi and the
                    // imaginary part is vr*xi - vi*xr.
                    real += this.matrix.data[ ix ] * realParts[ ibi ] + this.matrix.data[ ix + 1 ] * realParts[ ibi + 1 ];

                    imag += this.matrix.data[ ix ] * realParts[ ibi + 1 ] - this.matrix.data[ ix + 1 ] * realParts[ ibi ];
                }

                final double div = diagonal[ i ];

                real *= div;
                imag *= div;

                // Starts at i, not i + 1, so the implicit unit entry at row i is also updated.
                for( j = i ; j < this.numRows ; j++ ) {
                    final int index = j * 2;

                    realParts[ index ] -= imagParts[ index ] * real - imagParts[ index + 1 ] * imag;

                    realParts[ index + 1 ] -= imagParts[ index ] * imag + imagParts[ index + 1 ] * real;
                }
            }

            // Back-substitution with the upper-triangular part of the factored matrix. It uses
            // only the first numCols entries of realParts.
            DoubleComplexTriangularSolver.solveUpper( this.matrix.data , realParts , this.numCols );

            // Copies the solution back into column n of b, using b's own column count for the
            // interleaved index.
            for( int i = 0 ; i < numCols ; i++ ) {

                final int index = ( i * b.numCols + n ) * 2;

                b.data[ index ] = realParts[ i * 2 ];
                b.data[ index + 1 ] = realParts[ i * 2 + 1 ];
            }

        }
    }

}
